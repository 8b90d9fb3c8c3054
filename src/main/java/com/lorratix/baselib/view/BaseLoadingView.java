package com.lorratix.baselib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows a spinner while loading, a retry text on error, and the success view when data arrives. */
public abstract class BaseLoadingView extends FrameLayout {
    private final View loadingView;
    private final TextView errorView;
    private View successView;

    public BaseLoadingView(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText("加载失败，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorClick();
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showLoadingView();
    }

    public abstract View getSuccessView();

    protected abstract void onErrorClick();

    public void showLoadingView() {
        show(loadingView);
    }

    public void showErrorView() {
        show(errorView);
    }

    /**
     * Asks for the success view every time data arrives (screens that keep their view hand the same
     * one back, and it stays; a new one replaces the old), so a reload shows the new data.
     */
    public void showSuccessView() {
        View view = getSuccessView();
        if (view != successView) {
            if (successView != null) {
                removeView(successView);
            }
            successView = view;
            if (successView != null) {
                addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        show(successView);
    }

    private void show(View shown) {
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
        if (successView != null) {
            successView.setVisibility(shown == successView ? VISIBLE : GONE);
        }
    }
}
