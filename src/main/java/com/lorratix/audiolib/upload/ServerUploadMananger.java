/*
 * Sends audio comment data and signature requests to the app server through UploadHttpBulder. It
 * is a singleton built with the first Context passed to getManager. uploadAudioInfo posts the
 * caller's params to the comment endpoint and hands results straight to the caller's callback.
 * requestTXParams posts to the signing endpoint and passes each outcome on to a
 * TXUploadParamsCallback. Both callbacks run on the main thread, as set in the shared builder.
 */
package com.lorratix.audiolib.upload;

import android.content.Context;

import com.lorratix.audiolib.bean.CloudAudioBean;
import com.lorratix.audiolib.bean.TXCloudParamsBean;
import com.lorratix.audiolib.callback.TXUploadParamsCallback;
import com.lorratix.audiolib.db.UploadAudioDbManager;
import com.lorratix.audiolib.http.UploadHttpBulder;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.RequestCallBack;

import java.util.Map;

public class ServerUploadMananger {
    private Context context;
    private UploadAudioDbManager dbManager;

    private static ServerUploadMananger mMananger;
    private ServerUploadMananger(Context context){
        this.context = context;
        this.dbManager = UploadAudioDbManager.getDbMananger(context);

    }

    /**
     * Double-checked locking; later Contexts are ignored.
     */
    public static ServerUploadMananger getManager(Context context){
        if(mMananger == null){
            synchronized (ServerUploadMananger.class){
                if(mMananger == null){
                    mMananger = new ServerUploadMananger(context);
                }
            }
        }

        return mMananger;
    }

    /**
     * 上传音频信息至服务器
     *
     * @param bean
     * @param callBack
     * @param params
     */
    public void uploadAudioInfo(CloudAudioBean bean, RequestCallBack<BaseResponseData> callBack, Map<String, String> params) {
        // The request body comes only from params, and the response is parsed as BaseResponseData.
        UploadHttpBulder.getCommonBulder(context, BaseResponseData.class).params(params).url("https://api.platform.example/api/bskgk/v2/question/comment").callback(callBack).build().execute();
    }

    public void requestTXParams(final TXUploadParamsCallback callback, Map<String, String> params) {
        // The response is parsed as TXCloudParamsBean. A failure's numeric code is passed on as
        // text, and network errors are forwarded unchanged.
        UploadHttpBulder.getCommonBulder(context, TXCloudParamsBean.class).params(params).url("https://api.platform.example/api/bskgk/v2/bucket/sign").callback(new RequestCallBack<TXCloudParamsBean>() {
            @Override
            public void onSuccess(TXCloudParamsBean data) {
                callback.onSuc(data);
            }

            @Override
            public void onFail(int code, String err) {
                callback.onRequestFailed(String.valueOf(code), err);
            }

            @Override
            public void onNetError() {
                callback.onNetError();
            }
        }).build().execute();

    }
}
