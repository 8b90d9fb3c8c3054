/*
 * Shows search keywords in a RecyclerView, one TextView per CommonType entry, with the text taken
 * from its name. One row is drawn highlighted in orange with white text and the others get a grey
 * outline with grey text. The highlighted row is the position passed to onChoise, or, while no
 * position has been chosen, the entry whose id matches tag_id. Taps go to the listener set through
 * setOnItemClickLitener, which can call onChoise back to move the highlight.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonType;

import java.util.ArrayList;

/**
 * 搜索关键字适配器
 */

public class SearchKeyListAdapter extends RecyclerView.Adapter<SearchKeyListAdapter.ViewHolder> {
       private ArrayList<CommonType> keys;
       private Activity context;
       /**
        * -1 means no row has been chosen yet, so binding falls back to matching tag_id against
        * each entry's id.
        */
       private int choisePos = -1;
       private String tag_id;

       public  SearchKeyListAdapter(Activity context, ArrayList<CommonType> keys,String tag_id) {
           this.context = context;
           this.keys = keys;
           this.tag_id = tag_id;
       }

    /**
     * Redraws every row, since both the old and the new highlighted rows must change their look;
     * passing -1 returns to tag_id matching.
     */
    public void onChoise(int pos) {
        choisePos = pos;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_search_key, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The click handler is attached only if the listener was set before this row was bound;
        // rows bound earlier get no handler until they are rebound.
        if (mOnItemClickLitener != null) {

            holder.key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens rather than using the bound
                    // position, which can be stale once items move.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.key, pos);
                }

            });
        }

        holder.key.setText(keys.get(position).name);

        if(choisePos!=-1){
            if(position==choisePos){
                holder.key.setBackgroundResource(R.drawable.bak_rectangle_corner_2_orange_ffbc42);
                holder.key.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.key.setBackgroundResource(R.drawable.bak_rectangle_corner_2_stroke_05_a4a4a4);
                holder.key.setTextColor(Color.parseColor("#6f6f6f"));
            }
        }else{

            // Ids are compared as text, so an entry with id 5 is highlighted when tag_id is "5"; a
            // null tag_id would throw here.
            if(tag_id.equals(String.valueOf(keys.get(position).id))){
                holder.key.setBackgroundResource(R.drawable.bak_rectangle_corner_2_orange_ffbc42);
                holder.key.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.key.setBackgroundResource(R.drawable.bak_rectangle_corner_2_stroke_05_a4a4a4);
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
                key = (TextView) view.findViewById(R.id.tv_searchList_key);
            }
        }


}
