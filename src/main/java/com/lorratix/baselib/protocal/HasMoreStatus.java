/*
 * Three outcomes of a paged load: more pages, none left, or failed.
 */
package com.lorratix.baselib.protocal;

public enum HasMoreStatus {
    HAS_MORE, NO_MORE, LOAD_FAILED
}
