/*
 * Base holder that keeps its root view, bound item and position; the constructor calls initView,
 * and setData stores the item before calling refreshView.
 */
package com.lorratix.baselib.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public View rootView;
    public int position;
    public T tData;
    public RecyclerView.Adapter mAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // initView runs before subclass field initializers, so a subclass field with an
        // initializer is reset after initView sets it.
        initView(rootView);
    }

    public void bindAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setData(T t,int position) {
        this.tData = t;
        this.position = position;
        refreshView();
    }

    /**
     * 成员变量初始化
     * @param rootView
     */
    public abstract void initView(View rootView);

    /**
     * 设置tDAta之后需要的UI操作
     */
    public abstract void refreshView();
}
