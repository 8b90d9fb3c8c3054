/*
 * Shows a row of answer tabs built from a list of CommonType titles and highlights the tab at
 * choisePos. A caller hears taps through OnItemClickLitener and moves the highlight by calling
 * setChoisePos, which redraws every tab; a tap alone never moves it. setClickble switches between
 * a tappable mode and a locked mode that has no click handling and paler unselected text. Each
 * bind also sets margins so the row has wider space at its two ends.
 */
package gwy.lorratix.quiz.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.ScreenUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonType;

import java.util.List;

/**
 * 答题标签
 */

public class AnswerTypeAdapter extends RecyclerView.Adapter<AnswerTypeAdapter.ViewHolder>{

    private Activity activity;
    private List<CommonType> commonTypes;
    /**
     * Index into commonTypes of the highlighted tab; a value outside the list highlights nothing,
     * because no position can match it.
     */
    private int choisePos = 0;   //选中的标签
    private boolean clickble = true;

    /**
     * Only stores the flag; tabs take the new mode on their next bind, since no refresh is
     * triggered here.
     */
    public void setClickble(boolean clickble) {
        this.clickble = clickble;
    }


    public void setChoisePos(int choisePos) {
        this.choisePos = choisePos;
        // Redraws all tabs so both the old and the new selection change colour.
        notifyDataSetChanged();
    }

    public AnswerTypeAdapter(Activity activity, List<CommonType> commonTypes){
        this.activity = activity;
        this.commonTypes = commonTypes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_answer_tab,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.type.setText(commonTypes.get(position).title);
        // Both modes paint the selected tab the same way; they differ only in the unselected text
        // colour and in whether taps are handled.
        if (clickble) {
            if (choisePos == position) {
                holder.type.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                holder.type.setBackgroundResource(R.drawable.bak_rectangle_corner_2_orange_ffbc42);
            } else {
                holder.type.setTextColor(activity.getResources().getColor(R.color.gray_333333));
                holder.type.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_f9f9f9);
            }

            // Reports the position this holder was bound with; the highlight moves only when the
            // caller answers with setChoisePos.
            holder.type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickLitener != null) {
                        int pos = position;
                        mOnItemClickLitener.onItemClick(holder.type, pos);
                    }
                }
            });
        } else {
            // Cleared so that a holder recycled from tappable mode does not keep its old listener.
            holder.type.setOnClickListener(null);
            if (choisePos == position) {
                holder.type.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
                holder.type.setBackgroundResource(R.drawable.bak_rectangle_corner_2_orange_ffbc42);
            } else {
                holder.type.setTextColor(activity.getResources().getColor(R.color.gray_CCCCCC));
                holder.type.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_f9f9f9);
            }
        }

        // The cast holds only while the tab's parent in list_item_answer_tab is a RelativeLayout;
        // any other parent makes it throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.type.getLayoutParams();
        //第一个控件margin左值为15、右值为5，最后一个控件margin右值为15，其他右值为5
        if(position ==0){
            // With a single tab only this branch runs, so that tab gets a right margin of 5dp
            // rather than 15dp.
            lp.setMargins(ScreenUtils.dp2px(MyApplication.getContext(), 15), 0, ScreenUtils.dp2px(MyApplication.getContext(), 5), 0);
            holder.type.setLayoutParams(lp);
        }else if(position==commonTypes.size()-1){
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 15), 0);
            holder.type.setLayoutParams(lp);
        }else {
            lp.setMargins(0, 0, ScreenUtils.dp2px(MyApplication.getContext(), 5), 0);
            holder.type.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference from the constructor, so the count follows the caller's
        // list once the adapter is notified.
        return commonTypes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;

        public ViewHolder(View view) {
            super(view);
            type = (TextView) view.findViewById(R.id.tv_answer_type);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View itemView, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
