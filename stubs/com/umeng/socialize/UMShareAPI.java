// Stand-in for UMeng Share's UMShareAPI: sign-in completes locally (no network) with an identity derived from the platform, or one a test sets.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * getPlatformInfo answers on the main Looper through the listener: onComplete with the keys
 * "uid", "name" and "iconurl".
 */
public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String testUid;
    private static volatile String testName;
    private static volatile String testIconUrl;

    /** Test hook: the identity every later sign-in returns; a null uid goes back to the derived one. */
    public static void setTestIdentity(String uid, String name, String iconUrl) {
        testUid = uid;
        testName = name;
        testIconUrl = iconUrl;
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data = new HashMap<String, String>();
        if (testUid != null) {
            data.put("uid", testUid);
            data.put("name", testName);
            data.put("iconurl", testIconUrl);
        } else {
            String p = platform == null ? "unknown" : platform.name().toLowerCase(Locale.US);
            String uid = p + "-openid-10001";
            data.put("uid", uid);
            data.put("name", p + " user");
            data.put("iconurl", "http://avatar.social.example/" + p + "/" + uid + ".png");
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * This does nothing in this stub; the real API passes the result on to the platform SDK to
     * finish a QQ or Sina sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
