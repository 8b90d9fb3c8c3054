// Stand-in for UMeng Share's ShareAction (6.x API): keeps what is set; share() reports success to the listener without any network.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        content.mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        content.mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        content.mMedia = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareContent getShareContent() {
        return content;
    }

    /** Reports onResult for the chosen platform on the main Looper. */
    public void share() {
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        // Without a callback, share() does nothing at all, whereas the real share() still opens
        // the chosen platform's share screen.
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(p);
            }
        });
    }
}
