// Stand-in for Tencent X5's WebView: a plain android.webkit.WebView, so pages load through the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * getSettings, addJavascriptInterface, loadUrl, setWebViewClient, setWebChromeClient and
 * setDownloadListener are the platform ones; this package's client classes extend the platform
 * clients and hand their callbacks on with this view type.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
