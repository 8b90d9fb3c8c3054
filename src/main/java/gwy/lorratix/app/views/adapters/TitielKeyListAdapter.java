/*
 * Shows a list of keys as clickable text and colors the entry whose id matches tag_id in the
 * highlight color, with every other entry in grey. An empty tag_id skips coloring, so all entries
 * keep the text color from the layout. Clicks go to the listener set through
 * setOnItemClickLitener.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonType;

import java.util.ArrayList;

public class TitielKeyListAdapter extends RecyclerView.Adapter<TitielKeyListAdapter.ViewHolder> {

    private Activity context;
    private ArrayList<CommonType> keys;
    private String tag_id = "";

    public TitielKeyListAdapter(Activity context, ArrayList<CommonType> keys,String tag_id) {
        this.context = context;
        this.keys = keys;
        this.tag_id =tag_id;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_choise_key, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is read at bind time, so rows bound before it was set have no click
        // handling until they are rebound. The holder's layout position is read at click time, so
        // the reported index matches the row's current place.
        if (mOnItemClickLitener != null) {
            holder.key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.key, pos);
                }
            });
        }
        holder.key.setText(keys.get(position).name);
        if(!TextUtils.isEmpty(tag_id)){
            // ids are compared as text, so tag_id must hold the id's decimal form; for example, id
            // 7 matches "7".
            if(tag_id.equals(String.valueOf(keys.get(position).id))){
                holder.key.setTextColor(Color.parseColor("#FFBC42"));
            }else{
                holder.key.setTextColor(Color.parseColor("#6f6f6f"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView key;

        public ViewHolder(View view) {
            super(view);
            key = (TextView) view.findViewById(R.id.tv_choiseKey_key);
        }
    }
}
