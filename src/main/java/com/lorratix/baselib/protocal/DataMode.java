package com.lorratix.baselib.protocal;

/** Where a request's data comes from: the network, the local cache, or the network refreshing the cache. */
public enum DataMode {
    DATA_FROM_NET, DATA_FROM_CACHE, DATA_UPDATE_CACHE
}
