/*
 * Shows a web page inside a lazy tab. The url passed to the one-argument constructor is kept in
 * eData and loaded into the web view created in onCreateView.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratix.baselib.base.ILazyTabFragment;

import gwy.lorratix.app.views.WLWebView;

/**
 * A study tab whose category is a web page: the page at its url in a WLWebView.
 */
@SuppressLint("ValidFragment")
public class WebFragment extends ILazyTabFragment<String> {

    private WLWebView webView;

    public WebFragment() {
    }

    /**
     * The empty constructor leaves eData unset, and onCreateView then loads nothing.
     */
    public WebFragment(String url) {
        eData = url;
    }

    @Override
    protected void recoverParams() {

    }

    @Override
    protected void saveInstance() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new web view is built each time, so the page loads again whenever the view is
        // recreated.
        webView = new WLWebView(getActivity());
        if (!TextUtils.isEmpty(eData)) {
            webView.loadUrl(eData);
        }
        return webView;
    }
}
