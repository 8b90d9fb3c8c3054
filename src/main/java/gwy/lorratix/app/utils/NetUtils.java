/*
 * Builds the parameter maps the app sends to its server and wraps the app's server calls, plus a
 * blocking APK download. Most request methods first ask InitApiManager.getTimeStamp for a server
 * time, then add it as "_t_" to a map started by one of the builders and send it through
 * HttpHelper with ThreadType.MAIN_THREAD. The builders read the device token, user id, name and
 * token that CacheUtils holds; login writes that cache and loginError clears it. Failures mostly
 * end in a toast, and netFail turns error code 100 into a forced logout through loginError.
 */
package gwy.lorratix.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.EncryptUtils;
import com.example.utils.LogUtils;
import com.example.utils.SystemUtils;
import com.example.view.CodeCountDownTimer;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.IndexAcitivity;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.Collecet;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.EventParamter;
import gwy.lorratix.app.bean.User;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.manager.EventManager;
import gwy.lorratix.app.push.PushManager;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.app.bean.LessonUserState;
import gwy.lorratix.mine.manager.UnReadMsgManager;
import gwy.lorratix.subject.bean.SubjectInfomation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only static methods and no fields, so each call reads the cache and MyApplication's
 * context at the moment it runs rather than any saved copy.
 */
public class NetUtils {

    /** True when a network is connected; a null context means the application's. */
    public static boolean checkConnected(Context context) {
        return SystemUtils.checkConnected(context != null ? context : MyApplication.getContext());
    }

    /** True when connected over Wi-Fi; a null context means the application's. */
    public static boolean checkWifiState(Context context) {
        return SystemUtils.checkWifiState(context != null ? context : MyApplication.getContext());
    }


    /**
     * 基础参数
     */
    public static Map<String, String> getBaseParamsMap() {
        // A new TreeMap is built on each call, so callers may add keys freely, and iteration
        // yields the keys in sorted order, unlike the HashMap builders below.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("from", "android");
        paramsMap.put("platform", "2");
        // The empty default makes the check below leave out both "pid" and "guid" when no device
        // token is cached; they are never sent blank.
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        //设备标识
        if (!TextUtils.isEmpty(devToken)) {
            paramsMap.put("pid", devToken);
            paramsMap.put("guid", devToken);
        }
        paramsMap.put("app_type", "2");

        paramsMap.put("device", "phone");
        // "ver" is the installed package's version name, read again on every call.
        paramsMap.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        return paramsMap;
    }

    /**
     * 公共参数
     */
    public static Map<String, String> getCommonParamsMap() {
        // A single clock reading feeds both "timestamp" and "sign", so the two agree; it is
        // divided down to whole seconds, e.g. 1234567 ms gives "1234".
        long timeStamp = System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("from", "android");
        paramsMap.put("platform", "2");
        paramsMap.put("timestamp", String.valueOf(timeStamp / 1000));
        // The sign is computed from the same seconds string placed under "timestamp"; computing it
        // from a different reading would make the pair disagree.
        paramsMap.put("sign", EncryptUtils.getSign(String.valueOf(timeStamp / 1000)));
        // "mac" takes a second clock reading in milliseconds, not seconds, so it is a separate
        // value from "timestamp" and may differ by a few milliseconds from timestamp times 1000.
        paramsMap.put("mac", String.valueOf(System.currentTimeMillis()));
        // When nobody is logged in, the cache defaults make "username", "userid" and "token" empty
        // strings, so these keys are present on every call.
        paramsMap.put("username", CacheUtils.getString(MyApplication.getContext(), "User_Name", ""));
        paramsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        paramsMap.put("token", CacheUtils.getString(MyApplication.getContext(), "Token", ""));
        return paramsMap;
    }

    /**
     * 公共参数
     */
    public static Map<String, String> getCommonParamsMapNew() {
        // Carries the same device fields as getBaseParamsMap plus "user_id", and keeps the sorted
        // TreeMap ordering.
        Map<String, String> map = new TreeMap<>();
        //设备标识
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        if (!TextUtils.isEmpty(devToken)) {
            map.put("guid", devToken);
            map.put("pid", devToken);
        }
        map.put("app_type", "2");
        map.put("platform", "2");
        map.put("device", "phone");
        map.put("from", "android");
        map.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        map.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        return map;
    }

    /**
     * 公用参数
     */
    public static Map<String, String> getCommonParamsMapWithoutUnderLine() {
        // Same values as getCommonParamsMapNew, but the user id goes under "userid" and the map is
        // an unordered HashMap.
        Map<String, String> map = new HashMap<>();
        //设备标识
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        if (!TextUtils.isEmpty(devToken)) {
            map.put("guid", devToken);
            map.put("pid", devToken);
        }
        map.put("app_type", "2");
        map.put("platform", "2");
        map.put("device", "phone");
        map.put("from", "android");
        map.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        map.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        return map;
    }

    /**
     * 公用参数
     */
    public static Map<String, String> getCommonParamsWithoutUnderLine() {
        // In this builder "from" is "2" and "platform" is "android", the reverse of the builders
        // above, so each endpoint has to be paired with the builder whose values it expects.
        Map<String, String> map = new HashMap<>();
        map.put("from", "2");
        //设备标识
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");

        if (!TextUtils.isEmpty(devToken)) {
            map.put("pid", devToken);
            map.put("guid", devToken);
        }
        map.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        //平台类型(1:PC，2:app)
        map.put("app_type", "2");
        map.put("platform", "android");
        map.put("device", "phone");
        map.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        return map;
    }

    /**
     * Same fields and values as getCommonParamsWithoutUnderLine, minus any user id, for calls that
     * send no user.
     */
    public static Map<String, String> getCommonParamsMapNew3() {
        Map<String, String> map = new HashMap<>();
        map.put("from", "2");
        //设备标识
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");

        if (!TextUtils.isEmpty(devToken)) {
            map.put("pid", devToken);
            map.put("guid", devToken);
        }
        //平台类型(1:PC，2:app)
        map.put("app_type", "2");
        map.put("platform", "android");
        map.put("device", "phone");
        map.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        return map;
    }

    /**
     * For update checks it sends no "from", "app_type" or user fields, only "type", the device
     * token pair, "platform", "device" and "ver".
     */
    public static Map<String, String> getUpdateParams() {
        Map<String, String> map = new HashMap<>();
        //用于区分是app升级（1）还是plugin升级（2）
        map.put("type", "1");
        //设备标识
        String devToken = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        if (!TextUtils.isEmpty(devToken)) {
            map.put("pid", devToken);
            map.put("guid", devToken);
        }
        //客户端类型(1桌面,2手机,3IPAD)
        map.put("platform", "2");
        map.put("device", "phone");
        map.put("ver", SystemUtils.getVersionName(MyApplication.getContext()));
        return map;
    }

    /**
     * Shows a fixed network-failure toast and stops the pull-to-refresh spinner; a null layout
     * only skips the spinner step.
     */
    public static void netError(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        CustomToast.showToast(context, "网络连接失败，请检查网络状态！");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only error code 100 acts, ending the session through loginError; every other code returns
     * with no effect and no toast.
     */
    public static void netFail(int errorCode, Activity activity, String msg) {
        if (errorCode == 100) {
            NetUtils.loginError(activity);
        }
    }

    /**
     * Opens the connection and copies the stream on the caller's thread, so it has to run off the
     * main thread, where Android rejects network access. Any I/O failure propagates to the caller
     * through the throws clause.
     */
    public static void downloadApk(String apkUrl, File apkFile, ProgressDialog pd) throws Exception {
        URL url = new URL(apkUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // A 3-second connect timeout and a 10-second timeout on each read; a stalled server
        // surfaces as an exception to the caller rather than a hang.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.connect();
        if (connection.getResponseCode() == 200) {
            // The dialog's maximum comes from Content-Length, which HttpURLConnection reports as
            // -1 when the server does not send it.
            pd.setMax(connection.getContentLength());
            FileOutputStream fos = new FileOutputStream(apkFile);
            InputStream is = connection.getInputStream();
            // Copies in 2048-byte chunks, advancing the dialog by each chunk's size; a 5000-byte
            // body, for example, might arrive as 2048, 2048 and 904, and the progress reaches
            // 5000.
            byte[] buffer = new byte[2048];
            while (true) {
                int len = is.read(buffer);
                // read returns -1 at end of stream, and the len <= 0 test ends the loop on that
                // value.
                if (len <= 0)
                    break;
                fos.write(buffer, 0, len);
                pd.incrementProgressBy(len);
            }
            is.close();
            fos.close();
            connection.disconnect();
            return;
        }
        // Any status other than 200, redirects included, ends here with a RuntimeException, and no
        // file is written.
        throw new RuntimeException("连接失败!");
    }

    public static void getCode(final Context context, final String phoneNumber, TextView tv) {
        // The countdown on tv, built with 60000 ms and 1000 ms, starts before the timestamp
        // request, so it runs whether or not the code request later succeeds.
        CodeCountDownTimer timer = new CodeCountDownTimer(60000, 1000, tv);
        timer.start();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // A fresh base map is built inside the callback, with the phone number under
                // "username" and the server time under "_t_".
                Map<String, String> paramsMap = getBaseParamsMap();
                paramsMap.put("username", phoneNumber);
                paramsMap.put("_t_", time);
                // The caller's context is used both to build the task and for the toasts below, so
                // it should still be valid when the response arrives.
                HttpHelper.newTaskBuilder(context).
                        url("http://api.host.example/user/get/phone/verify_code").
                        params(paramsMap).
                        clazz(BaseResponseData.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                // Success shows the server's message and failure shows the failure
                                // message; a network error shows nothing.
                                CustomToast.showToast(context, baseResponseData.getMsg());
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(context, msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", getBaseParamsMap());
    }


    /**
     * Submits a course share for the cached user; only a success shows a toast, and failures and
     * network errors are silent.
     */
    public static void postCourseShare(final CourseInfo.CourseShare courseShare) {
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                Map<String, String> map = getBaseParamsMap();
                map.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                map.put("course_id", courseShare.course_id);
                // The share's id is turned into text with String.valueOf, while course_id is put
                // in as it is.
                map.put("share_id", String.valueOf(courseShare.id));
                map.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).url("http://api.host.example/course/share/submit").
                        params(map).
                        clazz(BaseResponseData.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                CustomToast.showToast(MyApplication.getContext(), baseResponseData.getMsg());
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", getBaseParamsMap());
    }

    /**
     * A null or finishing activity makes this a no-op, so a second call while the first is tearing
     * the screen down does not open a second login screen.
     */
    public static void loginError(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The cached user is cleared before the login screen starts, so that screen finds no
            // stored credentials.
            CacheUtils.clearUserInfo(activity);
            //移除用户信息
            PushManager.getManager(MyApplication.getContext()).unBundPushUser();
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            // Finishing the static MainActivity instance, when one is set, removes it from the
            // back stack, so Back from the login screen cannot return to it.
            if (MainActivity.mainActivity != null) {
                MainActivity.mainActivity.finish();
            }

            activity.finish();
        }
    }

    /**
     * 收藏查询
     */
    public static void getCollectState(final String id, final ImageView imageView) {
        // The map is final so the callback can add "_t_" to it; the same object, already holding
        // objectId, is also passed to getTimeStamp.
        final Map<String, String> paramsMap = getCommonParamsMapWithoutUnderLine();
        paramsMap.put("objectId", id);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url("http://api.host.example/api/bskgk/collect/status").
                        params(paramsMap).
                        clazz(Collecet.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<Collecet>() {

                            @Override
                            public void onSuccess(Collecet t) {
                                // An isCollected of 0 selects the empty icon and tag "0"; any
                                // other value, such as 1 or 2, selects the filled icon and tag
                                // "1", so the view's tag records the state as a string.
                                int isCollected = t.result.isCollected;
                                if (isCollected == 0) {
                                    imageView.setImageResource(R.mipmap.icon_collection_black);
                                    imageView.setTag("0");
                                } else {
                                    imageView.setImageResource(R.mipmap.icon_collection_black_on);
                                    imageView.setTag("1");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // On failure the icon and tag are left as they were and only the
                                // message is shown.
                                CustomToast.showToast(MyApplication.getContext(), msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    /** getCollectState called from a screen (same request). */
    public static void getCollectState(Activity activity, String id, ImageView imageView) {
        getCollectState(id, imageView);
    }

    /** collect called from a screen (same request). */
    public static void collect(Activity activity, String id, ImageView imageView, boolean show,
                               RelativeLayout add_collection_layout, boolean isSubject) {
        collect(id, imageView, show, add_collection_layout, isSubject);
    }

    /**
     * Adds the item to favorites or removes it depending on show. Each of onSuccess, onFail and
     * onNetError turns the layout back on, so after any outcome it is usable again.
     */
    public static void collect(final String id, final ImageView imageView, final boolean show, final RelativeLayout add_collection_layout, final boolean isSubject) {
        if (add_collection_layout != null) {
            // Turned off before the request so repeated taps cannot send duplicate requests while
            // one is in flight.
            add_collection_layout.setEnabled(false);
        }
        final Map<String, String> paramsMap = getCommonParamsMapWithoutUnderLine();
        //收藏操作（0：取消收藏，1：收藏）
        if (show) {
            // show true sends collectAction "1" and false sends "0"; the same flag decides below
            // whether the success toast appears.
            paramsMap.put("collectAction", "1");
        } else {
            paramsMap.put("collectAction", "0");
        }
        //收藏对象类型（1：题目，2：习题/套卷，3：知识点）
        paramsMap.put("collectType", "1");
        //收藏对象（收藏对象类型为1时，填写题号；收藏对象类型为2时，填写paper_id）
        paramsMap.put("objectId", id);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url("http://api.host.example/api/bskgk/collect").
                        params(paramsMap).
                        clazz(BaseResponseData.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData t) {
                                // Only adding shows a toast; a successful removal is silent.
                                if (show) {
                                    CustomToast.showToast(MyApplication.getContext(), "收藏成功");
                                }
                                if (isSubject) {
                                    // For subjects the icon is not flipped locally but refreshed
                                    // by a getCollectState request, so it shows the server's
                                    // state; otherwise imageView is not touched here.
                                    getCollectState(id, imageView);
                                }
                                if (add_collection_layout != null) {
                                    add_collection_layout.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(MyApplication.getContext(), msg);
                                if (add_collection_layout != null) {
                                    add_collection_layout.setEnabled(true);
                                }
                            }

                            @Override
                            public void onNetError() {
                                if (add_collection_layout != null) {
                                    add_collection_layout.setEnabled(true);
                                }
                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    public static void onEvent(String eventId, String label_id, EventParamter paramter) {
        // The event is dropped silently unless eventId and label_id are non-empty and paramter is
        // non-null.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label_id) || paramter == null) {
            return;
        }
        EventManager.onEeven(eventId, label_id, paramter);

    }

    /**
     * 获取基础类型数据
     */
    public static void getBaseData(final Map<String,String> paramsMap, final String httpUrl, final OnGetBaseDataSucListener onGetBaseDataSucListener) {
        // The caller's map gets "_t_" added and is also passed to getTimeStamp. The listener may
        // be null, as addArticalReadNumber passes; failures are logged and toasted, and network
        // errors are silent.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // Writes into the caller's map, so reusing one map for a second call overwrites
                // the earlier "_t_".
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url(httpUrl).
                        params(paramsMap).
                        clazz(BaseResponseData.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                if (onGetBaseDataSucListener != null) {
                                    onGetBaseDataSucListener.onSuccess(baseResponseData);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                LogUtils.LogPrint("请求失败！"+String.valueOf(errorCode)+msg);
                                CustomToast.showToast(MyApplication.getContext(),msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    /**
     * 资讯阅读数量加一
     */
    public static void addArticalReadNumber(String aid){
        Map<String,String> paramsMap = getCommonParamsMapNew();
        // The call passes a null listener, so a success goes unnoticed and only a failure
        // surfaces, as a toast.
        paramsMap.put("aid",aid);
        getBaseData(paramsMap,"http://api.host.example/info/article/read",null);
    }

    /**
     * 返回列表类型数据接口
     */
    public interface OnGetCommonDataSucListener{
        /**
         * getCommonListData calls this only on success with a non-null listener; upLoadImg calls
         * it only when the result holds a non-empty filePath.
         */
        public void onSuccess(CommonList commonList);
    }

    /**
     * 得到基础类型数据接口
     */
    public interface OnGetBaseDataSucListener {
        /**
         * getBaseData and postArticleCollectState call this only on success, and only when a
         * listener was given.
         */
        void onSuccess(BaseResponseData baseResponseData);
    }

    /**
     * Works like getBaseData but parses the body as CommonList; failure shows a toast without
     * logging, and a network error is silent.
     */
    public static void getCommonListData(final Map<String,String> paramsMap, final String httpUrl, final OnGetCommonDataSucListener onGetCommonDataSucListener){
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url(httpUrl).
                        params(paramsMap).
                        clazz(CommonList.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<CommonList>() {
                            @Override
                            public void onSuccess(CommonList commonList) {
                                if (onGetCommonDataSucListener != null) {
                                    onGetCommonDataSucListener.onSuccess(commonList);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(MyApplication.getContext(),msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    public static void postArticleCollectState(final int hasCollected, final String aid, final OnGetBaseDataSucListener onGetBaseDataSucListener){
        final Map<String, String> paramsMap = getCommonParamsMapNew();
        String url = null;
        // A hasCollected of 1 picks the delete endpoint and any other value picks the post
        // endpoint, e.g. 1 removes the article from favorites and 0 adds it.
        if(hasCollected==1){
            url = "http://api.host.example/info/article/collect/del";
        }else{
            url = "http://api.host.example/info/article/collect/post";
        }
        paramsMap.put("aid", aid);
        // The copy is needed because url is assigned more than once, so it is not effectively
        // final and the anonymous callback cannot capture it.
        final String finalUrl = url;
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url(finalUrl).
                        params(paramsMap).
                        clazz(BaseResponseData.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                if (onGetBaseDataSucListener != null) {
                                    onGetBaseDataSucListener.onSuccess(baseResponseData);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Uses the toast overload that takes no context.
                                CustomToast.showToast(msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    /**
     * 提交评论
     */
    public static void commitComment(String commentId, String latestCommentId, String content, String picUrl, final OnGetBaseDataSucListener onGetBaseDataSucListener){
        // Builds the comment request and sends it through getBaseData. The parent is
        // latestCommentId when non-empty, otherwise the comment id itself: commentId "42" with
        // latestCommentId "" gives parentCommentId "42", while latestCommentId "57" gives "57".
        // reviewPic is added only for a non-empty picUrl.
        final Map<String,String> paramsMap = getBaseParamsMap();

        paramsMap.put("userid",CacheUtils.getString(MyApplication.getContext(),"User_Id",""));
        //对象id
        paramsMap.put("customId",commentId);
        //回复评论id
        if(!TextUtils.isEmpty(latestCommentId)){
            paramsMap.put("parentCommentId",latestCommentId);
        }else{
            paramsMap.put("parentCommentId",commentId);
        }
        //评论内容
        paramsMap.put("reviewContent",content);
        //评论图片
        if(!TextUtils.isEmpty(picUrl)){
            paramsMap.put("reviewPic",picUrl);
        }
        getBaseData(paramsMap,"http://api.host.example/api/bskgk/v2/question/comment",onGetBaseDataSucListener);
    }

    public static void upLoadImg(String path, final OnGetCommonDataSucListener onGetCommonDataSucListener) {
        // A null or empty path sends nothing and never calls the listener.
        if (!TextUtils.isEmpty(path)) {
            final Map<String, String> paramsMap = getBaseParamsMap();
            paramsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
            List<String> paths = new ArrayList<>();
            paths.add(path);
            // Unlike the other requests, this one skips the timestamp step and goes out at once,
            // sending the file path through paths with HttpMethod.UPDATE.
            HttpHelper.newTaskBuilder(MyApplication.getContext()).url("http://203.0.113.82/file/upload/").
                    params(paramsMap).clazz(CommonList.class).
                    method(HttpMethod.UPDATE).paths(paths).threadType(ThreadType.MAIN_THREAD).
                    dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<CommonList>() {
                @Override
                public void onSuccess(CommonList t) {

                    // The listener is called only when a non-null result has a non-empty filePath,
                    // so a response without a path is dropped silently; the listener is called
                    // without a null check, so callers must pass one.
                    if (t.result != null && !TextUtils.isEmpty(t.result.filePath)) {
                        onGetCommonDataSucListener.onSuccess(t);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    CustomToast.showToast(MyApplication.getContext(), "上传失败！");
                }


                @Override
                public void onNetError() {
                    CustomToast.showToast(MyApplication.getContext(), "网络连接失败，请检查网络状态！");
                }
            }).build().execute();
        }
    }

    /**
     * The button is disabled and relabelled before any request, and each failure path below
     * re-enables it. The map built here goes only to getTimeStamp; the login request itself uses a
     * second map built in the callback.
     */
    public static void login(final Activity activity, final TextView loginButton, final String userName, final String password){
        if(loginButton!=null){
            loginButton.setBackgroundResource(R.drawable.bak_login_on);
            loginButton.setEnabled(false);
            loginButton.setText("登录中");
        }
        Map<String,String> paramsMap = NetUtils.getBaseParamsMap();
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // The password is passed through StringUtils.getMD5 and lowercased before it goes
                // into the map, so the plain text never enters the request parameters.
                Map<String,String> logInParamsMap = NetUtils.getBaseParamsMap();
                //用户名
                logInParamsMap.put("username",userName);
                //密码
                logInParamsMap.put("password",StringUtils.getMD5(password).toLowerCase());
                logInParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url("http://api.host.example/user/login").
                        params(logInParamsMap).
                        clazz(User.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<User>() {

                            @Override
                            public void onSuccess(User t) {
                                //存储用户信息
                                CacheUtils.saveUserInfo(t);
                                // After the user is saved, a true Index_State opens MainActivity
                                // and otherwise IndexAcitivity opens, so the false default sends a
                                // first login to IndexAcitivity; the login screen then finishes.
                                if (CacheUtils.getBoolean(activity, "Index_State", false)) {
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                } else {
                                    activity.startActivity(new Intent(activity, IndexAcitivity.class));
                                }
                                activity.finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // The button is restored only while the activity is alive and the
                                // button exists, so a closed screen gets no toast.
                                if (activity != null && !activity.isFinishing() && loginButton != null) {
                                    CustomToast.showToast(activity, msg);
                                    // setBackground exists only from API 16, so older devices keep
                                    // the background set when the request began.
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bak_login_on));
                                    }
                                    loginButton.setText("登录");
                                    loginButton.setEnabled(true);
                                }
                            }

                            @Override
                            public void onNetError() {
                                if (activity != null && !activity.isFinishing() && loginButton != null) {
                                    // A network error while the device still reports a connection
                                    // is shown as a wrong username or password; with no connection
                                    // it is shown as a network failure.
                                    if (SystemUtils.checkConnected(activity)) {
                                        CustomToast.showToast(activity, "用户名或者密码错误");
                                    } else {
                                        CustomToast.showToast(activity, "网络连接失败");
                                    }
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bak_login_on));
                                    }
                                    loginButton.setText("登录");
                                    loginButton.setEnabled(true);
                                }
                            }
                        }).build().execute();
            }
        },"http://api.host.example/initial",paramsMap);
    }

    public static void updateMessageReadStatus(String msgId){
        // Uses the signed builder, with timestamp, sign and token. The local unread count is
        // lowered only on success, so a failed update leaves it unchanged.
        Map<String,String> paramsMap = getCommonParamsMap();
        paramsMap.put("msgId",msgId);
        getBaseData(paramsMap, "http://api.host.example/api/bskgk/message/status/update", new OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                UnReadMsgManager.getManager(MyApplication.getContext()).decreamentCount();

            }
        });
    }

    /**
     * Fetches the paper's brief and on success hands paperId and the returned paperInfo to
     * IntentUtils.commonToTureSubject; failures and network errors give the user no feedback.
     */
    public static void getTureSubjectInfo(final String paperId){
        final Map<String,String> paramsMap = getCommonParamsMapWithoutUnderLine();
        paramsMap.put("paper_id",paperId);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url("http://api.host.example/api/bskgk/subject/exam/brief").
                        params(paramsMap).
                        clazz(SubjectInfomation.class).
                        method(HttpMethod.POST).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<SubjectInfomation>() {
                            @Override
                            public void onSuccess(SubjectInfomation tData) {
                                IntentUtils.commonToTureSubject(paperId,tData.result.paperInfo);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {

                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);
    }

    public interface OnCourseDataSucListener{
        /**
         * Keys are course ids and values the matching LessonState entries from the response.
         */
        public void onSuccess(HashMap<String,LessonUserState.LessonState> lessonStateHashMap);
    }

    /**
     * 根据物品列表获得用户的订单状态
     */
    public static void getUserCoursesPayState(final List<String> course_ids,final OnCourseDataSucListener onCourseDataSucListener){
        final Map<String,String> paramsMap = getCommonParamsMapNew();
        if (paramsMap.containsKey("userid")) {
            paramsMap.remove("userid");
        }
        // The user id is put again from the cache under "user_id", overwriting what the builder
        // placed there.
        paramsMap.put("user_id", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // List.toString gives "[a, b]", and stripping the brackets and spaces leaves a comma list,
        // e.g. ["12", "34"] becomes "12,34" and an empty list becomes "". Ids that contain spaces
        // or brackets would be changed too, and a null list throws before any request.
        String ids = course_ids.toString().replace("[","");
        ids = ids.replace("]","");
        ids= ids.replace(" ","");
        paramsMap.put("course_ids", ids);
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                paramsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext()).
                        url("http://api.host.example/user/course/list/by_id").
                        params(paramsMap).
                        clazz(LessonUserState.class).
                        method(HttpMethod.GET).
                        threadType(ThreadType.MAIN_THREAD).
                        dataMode(DataMode.DATA_FROM_NET).
                        callback(new RequestCallBack<LessonUserState>() {
                            @Override
                            public void onSuccess(LessonUserState lessonUserState) {
                                if (lessonUserState!=null&&lessonUserState.push!=null){
                                    // The push payload is posted to CommentBus whether or not any
                                    // course list follows.
                                    CommentBus.getInstance().post(lessonUserState.push);
                                }
                                // The listener is called only for a non-empty list; if two entries
                                // share a course_id, the later one replaces the earlier in the
                                // map.
                                if (lessonUserState.user_course_list!=null&&lessonUserState.user_course_list.size()>0){
                                    HashMap<String,LessonUserState.LessonState> lessonStateHashMap = new HashMap<>();
                                    for (int i =0;i< lessonUserState.user_course_list.size();i++){
                                        lessonStateHashMap.put(lessonUserState.user_course_list.get(i).course_id,lessonUserState.user_course_list.get(i));
                                    }
                                    if (onCourseDataSucListener!=null){
                                        onCourseDataSucListener.onSuccess(lessonStateHashMap);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(MyApplication.getContext(), msg);
                            }

                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();
            }
        }, "http://api.host.example/initial", paramsMap);


    }

}
