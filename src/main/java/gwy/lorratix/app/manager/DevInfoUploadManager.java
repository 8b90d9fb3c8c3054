/*
 * Reports device identity and app launches to the server. Both methods first fetch a server
 * timestamp through InitApiManager and send their GET request from inside its callback.
 * uploadDevInfo sends the stored device token together with the IMEI and Android ID, and stops
 * trying once a request succeeds, which it records in the "devcode_init" preference flag.
 * uploadUserLaunch sends the common parameters on every call and ignores the outcome.
 */
package gwy.lorratix.app.manager;

import android.content.Context;
import android.text.TextUtils;

import com.example.utils.SystemUtils;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Show：设备信息上传管理器
 */
public class DevInfoUploadManager {
        public static void uploadDevInfo(final Context context) {
            InitApiManager.getTimeStamp(context, new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(final String times) {
                    // The flag is read inside the callback, after the timestamp arrives, and is
                    // set only in onSuccess. A failed or unreachable request leaves it false, so
                    // the next call tries again.
                    boolean isSend = CacheUtils.getBoolean(context, "devcode_init", false);
                    if (!isSend) {
                        Map<String, String> map = new HashMap<>();
                        map.put("_t_", times);
                        map.put("guid", CacheUtils.getString(MyApplication.getContext(), "dev_token", ""));
                        String imeicode = SystemUtils.getImei(context);
                        String androidId = SystemUtils.getAndroidId(context);
                        // Nothing is sent when both the IMEI and the Android ID are empty; either
                        // one is enough to send.
                        if ((!TextUtils.isEmpty(imeicode))||(!TextUtils.isEmpty(androidId))) {
                            // The hash is computed before androidId is checked, but it is put into
                            // the map only when androidId is non-empty.
                            String aandroid = StringUtils.getMD5(androidId);
                            if (!TextUtils.isEmpty(imeicode)) {
                                map.put("imei", imeicode);
                            }
                            if (!TextUtils.isEmpty(androidId)) {
                                // The Android ID is sent twice: raw under "aandroidid1" and as its
                                // MD5 under "aandroidid".
                                map.put("aandroidid1", androidId);
                                map.put("aandroidid", aandroid);
                            }
                            // This request carries only the map built above, not the common
                            // parameter set, and is built with needSecretKey(true) and
                            // DataMode.DATA_FROM_NET.
                            HttpHelper.newTaskBuilder(context)
                                    .method(HttpMethod.GET)
                                    .url("http://api.exam-service.example/app/active")
                                    .dataMode(DataMode.DATA_FROM_NET)
                                    .clazz(BaseResponseData.class)
                                    .callback(new RequestCallBack() {
                                        @Override
                                        public void onSuccess(BaseResponseData baseResponseData) {
                                            CacheUtils.putBoolean(context, "devcode_init", true);
                                        }

                                        @Override
                                        public void onFail(int errorCode, String msg) {
                                        }

                                        @Override
                                        public void onNetError() {
                                        }
                                    })
                                    .needSecretKey(true)
                                    .params(map)
                                    .build()
                                    .execute();
                        }
                    }
                }
            }, "http://api.exam-service.example/initial", NetUtils.getCommonParamsMapNew3());

        }
    /**
     * Has no once-only flag, so it sends on every call; success, failure and network errors are
     * all ignored.
     */
    public static void uploadUserLaunch(final Context context) {
        InitApiManager.getTimeStamp(context, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String times) {
                Map<String, String> commonParamsMapNew2 = NetUtils.getCommonParamsMapNew();
                // The common parameters plus "_t_" make up the whole payload.
                commonParamsMapNew2.put("_t_", times);
                HttpHelper.newTaskBuilder(context)
                        .url("http://api.exam-service.example/stat_api/open_app")
                        .method(HttpMethod.GET)
                        .clazz(BaseResponseData.class)
                        .params(commonParamsMapNew2)
                        .callback(new RequestCallBack() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {

                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.exam-service.example/initial", NetUtils.getCommonParamsMapNew3());
    }
}
