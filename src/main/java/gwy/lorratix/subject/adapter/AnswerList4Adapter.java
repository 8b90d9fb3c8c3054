/*
 * Draws a strip of numbered answer-card circles, one per item in the base adapter's list, and
 * colours each by a three-way rule: the selected position is red, positions marked 1 in
 * choiseStates are orange, and all others are gray. choiseItem and showAnswerState change that
 * shared state and redraw every visible item, and taps go out through the optional
 * OnItemClickLitener.
 */
package gwy.lorratix.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.SubjectInfo;

import java.util.ArrayList;

public class AnswerList4Adapter extends BaseRecyclerAdapter<SubjectInfo>
{

    /**
     * choiseStates is read by position in refreshView, so a non-empty list needs an entry for
     * every position the list shows.
     */
    public AnswerList4Adapter(Context context, ArrayList<Integer> choiseStates, MODE mode, OnLoadMoreCallBack loadMoreCallback)
    {
        super(context, mode, loadMoreCallback);
        this.choiseStates = choiseStates;
    }


    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Starts at 0, so the first circle is drawn as selected until choiseItem is called.
     */
    private int choisePos = 0;
    private ArrayList<Integer> choiseStates = new ArrayList<>();

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Redraws every item, not just the old and new positions, so the previously selected circle
     * goes back to its orange or gray colour.
     */
    public void choiseItem(int position)
    {
        choisePos = position;
        notifyDataSetChanged();
    }

    public void showAnswerState(ArrayList<Integer> choiseStates)
    {
        this.choiseStates = choiseStates;
        notifyDataSetChanged();
    }
    @Override
    public BaseViewHolder<SubjectInfo> getItemHolder(int type, ViewGroup parent) {
        return  new ViewHolderContent(CommonUtil.inflateView(parent, R.layout.list_item_answer2));
    }

    private class ViewHolderContent extends BaseViewHolder<SubjectInfo>
    {
        TextView item;

        public ViewHolderContent(View itemView) {
            super(itemView);
        }

        @Override
        public void refreshView() {
            // Shows a 1-based number, so position 0 reads "1".
            item.setText(String.valueOf(position + 1));
            // The selected check comes first, so a selected position stays red even when its state
            // is 1.
            if (choisePos == position)
            {
                item.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                item.setBackgroundResource(R.drawable.circle_red_e37d28);
            }
            else
            {
                // An empty state list makes every unselected item gray. Otherwise get(position)
                // runs, so a shorter list throws for later positions.
                if (choiseStates.size() > 0 && choiseStates.get(position) == 1) {
                    item.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                    item.setBackgroundResource(R.drawable.circle_orange_ffbc42);
                } else {
                    item.setTextColor(context.getResources().getColor(R.color.gray_333333));
                    item.setBackgroundResource(R.drawable.bak_circle_gray_f9f9f9);
                }
            }
            //回调点击事件
            if (mOnItemClickLitener != null)
            {
                item.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Reads the holder's current layout position at click time instead of the
                        // position it was bound with, so it stays correct after items shift.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(item, pos);
                    }
                });
            }
        }

        @Override
        public void initView(View v) {
            item = (TextView) v.findViewById(R.id.tv_answerCardItem);
        }
    }
}
