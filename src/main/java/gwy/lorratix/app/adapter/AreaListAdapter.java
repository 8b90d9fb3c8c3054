/*
 * Feeds the area picker's list: each row is a single TextView showing the area name, and
 * setListData swaps the whole list and refreshes the rows.
 */
package gwy.lorratix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gwy.lorratix.app.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区选择弹窗的列表，每行显示一个地区名
 */
public class AreaListAdapter extends BaseAdapter {

    private List<AreaInfo> listData = new ArrayList<>();

    public void setListData(List<AreaInfo> listData) {
        // Keeps the caller's list itself, not a copy, so later changes to it show after the next
        // refresh.
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The platform layout's root is a TextView, which
        // is why the cast in the next step works.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).name);
        return convertView;
    }
}
