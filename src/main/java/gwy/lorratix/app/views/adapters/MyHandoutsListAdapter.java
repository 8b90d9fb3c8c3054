/*
 * Lists handouts by course name and adds one footer row after them. getItemCount reports the list
 * size plus one, and getItemViewType marks that last position as the footer. onCreateViewHolder
 * inflates the footer layout or the handout layout from that type. Only content rows are bound;
 * the footer keeps its inflated layout unchanged. An optional click callback, if set before
 * binding, gets the tapped row's current position.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Handouts;

import java.util.ArrayList;

/**
 * 课程讲义列表
 */
public class MyHandoutsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;           //上下文
    private ArrayList<Handouts.HandoutsData.HandoutsInfo> handoutsList;        //讲义列表
    private OnItemClickLitener mOnItemClickLitener;       //监听事件
    /**
     * View-type codes returned by getItemViewType and checked by onCreateViewHolder and
     * onBindViewHolder.
     */
    static final public int ITEM_TYPE_CONTENT = 1;    //每个条目的类型
    static final public int ITEM_TYPE_BOTTOM = 2;

    public MyHandoutsListAdapter(Activity context,ArrayList<Handouts.HandoutsData.HandoutsInfo> handoutsList){
        this.mContext = context;
        this.handoutsList = handoutsList;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position == handoutsList.size()) {
            // A position equal to the list size is the extra slot from getItemCount: 3 handouts
            // give content at positions 0–2 and the footer at 3, and an empty list shows only the
            // footer.
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        if (viewType == ITEM_TYPE_BOTTOM) {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_notify_footer,parent,false);
            holder = new ViewHolderFoot(layout);
        } else {
            layout = LayoutInflater.from(mContext).inflate(R.layout.list_item_handouts,parent,false);
            holder = new ViewHolderContent(layout);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast holds because content positions are always created as ViewHolderContent; the
        // footer is skipped, so the list is never read at an index equal to its size.
        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            final ViewHolderContent holderContent = (ViewHolderContent) holder;
            if (mOnItemClickLitener!=null){
                holderContent.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Read at click time, this position equals the handout index as long as
                        // the footer stays last.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holderContent.layout, pos);
                    }
                });
            }

            holderContent.title.setText(handoutsList.get(position).courseName);

        }

        }



    @Override
    public int getItemCount() {
        // The extra 1 is the footer slot.
        return handoutsList.size()+1;
    }

    /**
     * Footer holder with no views to bind.
     */
    class ViewHolderFoot extends RecyclerView.ViewHolder {
        public ViewHolderFoot(View view) {
            super(view);
        }
    }

    class ViewHolderContent extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView title;

        public ViewHolderContent(View view) {
            super(view);
            layout = (LinearLayout)view.findViewById(R.id.ll_handoutsListItem_layout);
            title = (TextView) view.findViewById(R.id.tv_handoutsListItem_title);

        }
    }

    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
    }
}
