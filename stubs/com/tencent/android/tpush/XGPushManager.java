// Stand-in for Tencent XG push's XGPushManager (3.x API): no network; registration succeeds with a device token derived from the account.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class XGPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, XGCustomPushNotificationBuilder> BUILDERS =
            new HashMap<Integer, XGCustomPushNotificationBuilder>();
    private static volatile String account;

    /**
     * Binds the device to the account; the callback gets, on the main Looper, onSuccess with a
     * 40-hex-digit token that is the same for the same account.
     */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        XGPushManager.account = account;
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.length() == 0) {
                    callback.onFail(null, -1, "empty account");
                } else {
                    callback.onSuccess(tokenFor(account), 0);
                }
            }
        });
    }

    /** The 3.x way to bind (or, with "*", unbind) an account without a callback. */
    public static void registerPush(Context context, String account) {
        XGPushManager.account = "*".equals(account) ? null : account;
    }

    public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
                                                  XGCustomPushNotificationBuilder builder) {
        synchronized (BUILDERS) {
            BUILDERS.put(notificationBuilderId, builder);
        }
    }

    /** The style registered under this id, or a plain one. */
    static XGCustomPushNotificationBuilder builderFor(int notificationBuilderId) {
        synchronized (BUILDERS) {
            XGCustomPushNotificationBuilder builder = BUILDERS.get(notificationBuilderId);
            return builder != null ? builder : new XGCustomPushNotificationBuilder();
        }
    }

    private static String tokenFor(String account) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(("xg-device:" + account).getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, sha1));
        } catch (Exception e) {
            return Integer.toHexString(account.hashCode());
        }
    }
}
