// Stand-in for Tencent XG push's XGIOperateCallback (3.x API): the result of registerPush.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
