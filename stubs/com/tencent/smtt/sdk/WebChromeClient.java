// Stand-in for Tencent X5's WebChromeClient: an android.webkit.WebChromeClient whose callbacks are handed on with the X5 WebView type.
package com.tencent.smtt.sdk;

import android.os.Message;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        if (view instanceof WebView) {
            onProgressChanged((WebView) view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        if (view instanceof WebView) {
            onReceivedTitle((WebView) view, title);
        }
    }

    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        if (window instanceof WebView) {
            onCloseWindow((WebView) window);
        }
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        if (view instanceof WebView) {
            return onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
        }
        return false;
    }
}
