/*
 * Sends form-encoded POST requests through OkHttp and hands results to an HttpCallback on the main
 * thread, with an optional SwipeRefreshLayout shown while the request runs. post builds the form
 * from the caller's params plus common fields, turns the indicator on, and enqueues the call.
 * OkHttp's background callback routes to onSuccess or onError, and both post their work to the
 * main-looper handler. onSuccess parses the body as Common and passes the raw body on only when
 * its code is "200". getCommonParams gives other request paths the same common fields as a String
 * map.
 */
package gwy.lorratix.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.example.utils.LogUtils;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.Common;
import gwy.lorratix.app.views.CustomToast;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final int TIMEOUT = 1000 * 60;
    private OkHttpClient client;
    private Activity activity;
    /**
     * OkHttp's Callback runs on a background thread, so UI updates and HttpCallback calls are
     * posted through this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * isDebug is private and never reassigned, so debug logs every params map and every response
     * body.
     */
    private static boolean isDebug = true;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The activity is used only in onSuccess, for toasts and NetUtils.loginError.
     */
    public OkHttpUtils(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        client = new OkHttpClient();
        client.newBuilder().connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public void post(final String TAG, final String url, Map<String, Object> params, boolean hasToken, final SwipeRefreshLayout srl, final HttpCallback callback) {
        final FormBody.Builder builder = new FormBody.Builder();
        // With null params, only the common fields are sent. Each value's toString is used, so
        // values must be non-null.
        if (params != null) {
            Set<Map.Entry<String, Object>> set = params.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                builder.add(entry.getKey(), entry.getValue().toString());
            }
            // Only the caller's params are logged, not the common fields added next.
            debug(TAG, params.toString());
        }
        // Common fields are appended after the caller's params. FormBody.Builder appends rather
        // than replaces, so a caller key such as timestamp would be sent twice.
        commonMapInit(builder, hasToken);
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The indicator is turned on here, on the calling thread, and is turned off later on the
        // main thread by onSuccess or onError. This only happens when both callback and srl are
        // non-null.
        onStart(callback, srl);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(callback, e.getMessage(), srl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes to onError with the HTTP reason phrase. A 2xx body is read
                // to a string here, on the OkHttp thread, before hopping to the main thread.
                if (response.isSuccessful()) {
                    onSuccess(TAG, callback, response.body().string(), srl);
                } else {
                    onError(callback, response.message(), srl);
                }
            }
        });
    }

    private void commonMapInit(FormBody.Builder builder, boolean hasToken) {
        // The same millisecond timestamp is sent as both timestamp and mac, and it is the only
        // input to the sign.
        String serverTimeStr = String.valueOf(System.currentTimeMillis());
        builder.add("from", "android");
        builder.add("platform", "2");
        builder.add("timestamp", serverTimeStr);
        builder.add("sign", Utils.getSign(serverTimeStr));
        builder.add("mac", serverTimeStr);
        if (hasToken) {
            // With hasToken and no cached user, empty strings are sent, as in getCommonParams.
            builder.add("userid", CacheUtils.getString(MyApplication.getContext(),
                    "User_Id", ""));
            builder.add("username", CacheUtils.getString(MyApplication.getContext(),
                    "User_Name", ""));
            builder.add("token", CacheUtils.getString(MyApplication.getContext(),
                    "Token", ""));
        }
    }

    /**
     * Fills the given map in place and returns it, and a null map is returned as null. Unlike
     * commonMapInit, the user id, name and token are always added. put overwrites any caller value
     * under the same key.
     */
    public static Map<String, String> getCommonParams(Map<String, String> map) {
        if (map != null) {
            String serverTimeStr = String.valueOf(System.currentTimeMillis());
            map.put("from", "android");
            map.put("platform", "2");
            map.put("timestamp", serverTimeStr);
            map.put("sign", Utils.getSign(serverTimeStr));
            map.put("mac", serverTimeStr);
            map.put("userid", CacheUtils.getString(MyApplication.getContext(),
                    "User_Id", ""));
            map.put("username", CacheUtils.getString(MyApplication.getContext(),
                    "User_Name", ""));
            map.put("token", CacheUtils.getString(MyApplication.getContext(),
                    "Token", ""));
        }
        return map;
    }

    private void debug(String TAG, String msg) {
        if (isDebug) {
            if (msg == null) {
                LogUtils.LogPrint(TAG, "params is null");
            } else {
                LogUtils.LogPrint(TAG, msg);
            }
        }
    }

    private void onStart(HttpCallback callback, SwipeRefreshLayout srl) {
        if (callback != null) {
            if (srl != null) {
                srl.setRefreshing(true);
            }
        }
    }

    /**
     * If callback is null, the body is only logged and then dropped.
     */
    private void onSuccess(String TAG, final HttpCallback callback, final String result, final SwipeRefreshLayout srl) {
        debug(TAG, result);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty or non-JSON body, or a missing code field, is reported as a failure.
                    Common common = null;
                    try {
                        common = MyApplication.gson.fromJson(result, Common.class);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (common == null || common.code == null) {
                        if (srl != null) {
                            srl.setRefreshing(false);
                        }
                        callback.onFailed();
                        return;
                    }
                    // For example, a body with code "200" reaches callback.onSuccess as the raw
                    // string, which the caller parses again into its own type. Code "100" calls
                    // NetUtils.loginError and shows msg, and any other code, such as "500", only
                    // shows msg. In neither case is onFailed called.
                    if (common.code.equals("200")) {
                        callback.onSuccess(result);
                    } else {
                        if (common.code.equals("100")) {
                            NetUtils.loginError(activity);
                            CustomToast.showToast(activity, common.msg);
                        } else {
                            CustomToast.showToast(activity, common.msg);
                        }
                    }
                    // The indicator is cleared on every path that parsed a code, whichever branch
                    // ran above.
                    if (srl != null) {
                        srl.setRefreshing(false);
                    }
                }
            });
        }
    }

    private void onError(final HttpCallback callback, final String msg, final SwipeRefreshLayout srl) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (srl != null) {
                        srl.setRefreshing(false);
                    }
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });

        }
    }


    /**
     * onSuccess must be implemented, and onFailed defaults to doing nothing. onFailed is called
     * for transport errors, non-2xx statuses and unparseable bodies, but not for a parsed code
     * other than "200".
     */
    public static abstract class HttpCallback {
        public abstract void onSuccess(String response);

        public void onFailed() {

        }
    }
}
