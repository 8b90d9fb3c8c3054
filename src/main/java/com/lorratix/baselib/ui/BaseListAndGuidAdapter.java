/*
 * Recycles rows through the view tag. The first time a row is needed, a holder is created and
 * stored as the tag of its root view; later calls reuse that holder and only rebind its data.
 * Subclasses supply each item through getHolderData and each holder through getHolder, and getItem
 * also goes through getHolderData.
 */
package com.lorratix.baselib.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Adapter for a ListView or GridView whose rows are BaseListViewHolders. */
public abstract class BaseListAndGuidAdapter<T> extends BaseAdapter {
    protected List<T> data;
    protected Activity mActivity;

    public BaseListAndGuidAdapter(Activity activity, List<T> data) {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return getHolderData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder<T> holder;
        if (convertView == null) {
            holder = getHolder(position);
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else {
            holder = (BaseListViewHolder<T>) convertView.getTag();
        }
        holder.setData(getHolderData(position));
        return convertView;
    }

    public abstract T getHolderData(int position);

    public abstract BaseListViewHolder<T> getHolder(int position);
}
