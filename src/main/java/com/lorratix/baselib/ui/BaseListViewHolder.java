package com.lorratix.baselib.ui;

import android.app.Activity;
import android.view.View;

/** A ListView row: its view is built once by initView() and refreshed for each item. */
public abstract class BaseListViewHolder<T> {
    protected Activity mActivity;
    protected T mData;
    View rootView;

    public BaseListViewHolder(Activity activity) {
        this.mActivity = activity;
        // initView runs inside this constructor, before the subclass's own fields are initialised,
        // so it must not rely on them.
        rootView = initView();
    }

    public void setData(T data) {
        mData = data;
        refreshView();
    }

    public abstract View initView();

    public abstract void refreshView();
}
