/*
 * Keeps one process-wide PushManager that registers the device with XGPushManager under a user id,
 * installs a custom notification style and caches the returned device token. getManager builds the
 * instance from the first Context it receives; later calls return that instance and ignore their
 * argument. init configures the notification builder before registering.
 */
package gwy.lorratix.app.push;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.push.receiver.WLMessageReceiver;
import gwy.lorratix.app.utils.CacheUtils;

/**
 * 推送管理器
 *
 */
public class PushManager {
    private Context context;
    /**
     * Style id under which initNotifytion registers its builder with XGPushManager.
     */
    public static final int NOTIFY_STYLE = 10;

    private static PushManager mManager;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getManager(Context context) {
        // Double-checked creation, so concurrent first calls still produce a single instance.
        if (mManager == null) {
            synchronized (PushManager.class) {
                if (mManager == null) {
                    mManager = new PushManager(context);
                }
            }
        }
        return mManager;
    }


    public void init(String userId) {
        // A null or empty userId skips configuration and registration entirely.
        if (!TextUtils.isEmpty(userId)) {
            XGPushConfig.enableDebug(context, false);
            initNotifytion();
            XGPushManager.registerPush(context, userId, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    // The token is stored under "dev_token"; any exception from the cast or the
                    // save is swallowed, leaving the previous value in place.
                    try {
                        String token = (String) o;
                        CacheUtils.putString(context, "dev_token", token);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(Object o, int i, String s) {

                }
            });
        }
    }

    private void initNotifytion() {
        XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();//先new出自定义的样式类
        // The second setSound in the chain replaces the alarm ringtone with getSoundUri's value.
        builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(MyApplication.getContext(), RingtoneManager.TYPE_ALARM))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(getSoundUri())
                .setFlags(Notification.FLAG_AUTO_CANCEL);
        builder.setLayoutId(R.layout.layout_notifytion);
        builder.setLayoutTextId(R.id.tv_notify_body);
        builder.setLayoutTitleId(R.id.tv_notify_title);
        builder.setLayoutIconId(R.id.iv_notify_icon);
        builder.setLayoutIconDrawableId(R.mipmap.icon_logo_new);
        builder.setIcon(R.mipmap.icon_logo_new);
        builder.setNotificationLargeIcon(R.mipmap.icon_logo_new);
        builder.setSmallIcon(R.drawable.ic_push_icon);
        XGPushManager.setPushNotificationBuilder(MyApplication.getContext(), NOTIFY_STYLE, builder);
    }


    /**
     * Calls registerPush with "*" as the account.
     */
    public void unBundPushUser() {
        //注销所有账号
        XGPushManager.registerPush(context, "*");
    }

    public void doUnhandleAction() {
        WLMessageReceiver.doUnhandleAction();
    }

    /**
     * 设置铃声
     * @return
     */
    public Uri getSoundUri() {
        // Builds an android.resource URI from this app's package name and a fixed numeric path
        // segment.
        String path = "android.resource://" + context.getPackageName() + "/2131230720";
        Uri uri = Uri.parse(path);
        return uri;
    }
}
