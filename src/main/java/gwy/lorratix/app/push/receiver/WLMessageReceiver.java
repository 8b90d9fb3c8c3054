/*
 * Receives callbacks from the push SDK and turns a notification click into in-app navigation.
 * Registration, unregistration and tag results are only logged. A click with action type 0 goes to
 * handleMessage, which requires a cached user id. It then either routes the payload at once
 * through PushContentParser or, when ActivityManager's queue holds no activity, parks it in a
 * static field until doUnhandleAction replays it.
 */
package gwy.lorratix.app.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.manager.ActivityManager;
import gwy.lorratix.app.utils.CacheUtils;

/**
 * Push服务的实现 <BR>
 * 处理推送的各类回调。
 */
public class WLMessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Holds at most one pending payload. A second click before replay overwrites the first, and an
     * empty string marks that nothing is pending.
     */
    private static String unHandleMessage;

    private void show(Context context, String text) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text, and the same
        // pattern is used for tag results.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Only action type 0 leads to navigation; every other type, including 2, ends here with no
        // effect.
        if (message.getActionType() == 0L) {
            handleMessage(message);
        } else if (message.getActionType() == 2L) {

            // 通知删除
        }
    }

    private void handleMessage(XGPushClickedResult message) {
        // Clicks are dropped while no user id is cached, and they are not stored for later either.
        if (TextUtils.isEmpty(CacheUtils.getString(MyApplication.getContext(), "User_Id", ""))) {
            return;
        }
        if (message != null && !TextUtils.isEmpty(message.getCustomContent())) {
            String jsonPayload = message.getCustomContent();
            if (!TextUtils.isEmpty(jsonPayload)) {
                // An empty activity queue defers the payload instead of routing it; otherwise it
                // is parsed at once on this call.
                if (ActivityManager.getManager().getAcitivityQueueSize() == 0) {
                    unHandleMessage = jsonPayload;
                } else {
                    PushContentParser.parseContent(jsonPayload);
                }
            }
        }

    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The result object is joined into the log text through its toString.
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        System.out.println(111);
    }

    /**
     * Replays the parked payload once and then clears it, so a second call does nothing until
     * another click is parked. It is static, so it can be called without a receiver instance.
     */
    public static void doUnhandleAction() {
        if (!TextUtils.isEmpty(unHandleMessage)) {
            PushContentParser.parseContent(unHandleMessage);
            unHandleMessage = "";
        }
    }
}
