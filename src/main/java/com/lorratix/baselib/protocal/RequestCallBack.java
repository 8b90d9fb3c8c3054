/*
 * Three ways a request ends: parsed data, a failure code with a message, or a network error.
 */
package com.lorratix.baselib.protocal;

import com.lorratix.baselib.domain.BaseResponseData;

public interface RequestCallBack<T extends BaseResponseData> {
    void onSuccess(T data);

    void onFail(int code, String msg);

    void onNetError();
}
