/*
 * Delivers a parameter request result: the bean, a coded failure with a tip, or a network error.
 */
package com.lorratix.audiolib.callback;

import com.lorratix.audiolib.bean.TXCloudParamsBean;

public interface TXUploadParamsCallback {
    void onSuc(TXCloudParamsBean outParam);

    void onRequestFailed(String errCode, String tip);

    void onNetError();
}
