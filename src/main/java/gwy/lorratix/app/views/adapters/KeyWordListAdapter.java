/*
 * Lists CommonType names as keywords and shows one of them in orange, the rest in gray. The orange
 * row is the one whose name equals the cached Area_Name; if no area name is cached, it is the
 * first row.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonType;
import gwy.lorratix.app.utils.CacheUtils;

import java.util.ArrayList;

public class KeyWordListAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<CommonType> commonTypes;

    public KeyWordListAdapter(Activity context, ArrayList<CommonType> commonTypes) {
        this.context = context;
        this.commonTypes = commonTypes;
    }

    @Override
    public int getCount() {
        return commonTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null, so items are reached only through the list passed to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.list_item_key_word, null);
            holder = new ViewHolder();
            holder.keyWord = (TextView) view.findViewById(R.id.tv_keyWordList_keyWord);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.keyWord.setText(commonTypes.get(position).name);
        // The cached area name is read on each bind. If several rows share that name, they all
        // turn orange. A name with no match leaves every row gray.
        if (!TextUtils.isEmpty(CacheUtils.getString(context, "Area_Name", ""))) {
            // equals is called on the row's name, so each CommonType here needs a non-null name.
            if (commonTypes.get(position).name.equals(CacheUtils.getString(context, "Area_Name", ""))) {
                holder.keyWord.setTextColor(context.getResources().getColor(R.color.orange_FFBC42));
            } else {
                holder.keyWord.setTextColor(context.getResources().getColor(R.color.gray_333333));
            }
        } else {
            // With no area name cached, position 0 is the default highlight.
            if (position == 0) {
                holder.keyWord.setTextColor(context.getResources().getColor(R.color.orange_FFBC42));
            } else {
                holder.keyWord.setTextColor(context.getResources().getColor(R.color.gray_333333));
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView keyWord;
    }
}
