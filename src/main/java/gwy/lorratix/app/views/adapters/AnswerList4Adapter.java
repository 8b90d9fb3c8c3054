/*
 * Fills an answer card in which each SubjectInfo item is a circle showing its 1-based number. The
 * selected position is drawn red, positions whose choiseStates entry is 1 are drawn orange, and
 * all others are drawn gray. choiseItem and showAnswerState change that state and redraw every
 * row, and a tap reports the row's layout position to the registered listener.
 */
package gwy.lorratix.app.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SubjectInfo;
import gwy.lorratix.app.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 答题卡的列表适配器
 */
public class AnswerList4Adapter extends BaseRecyclerAdapter<SubjectInfo> {

    /**
     * When no listener is set, refreshView attaches no click handler to the rows.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Starts at 0, so the first question is highlighted until choiseItem moves the selection.
     */
    private int choisePos = 0;
    /**
     * choiseStates holds one entry per position, where 1 means answered; when it is non-empty, it
     * must have at least as many entries as there are rows.
     */
    private ArrayList<Integer> choiseStates = new ArrayList<>();

    public AnswerList4Adapter(Context context, ArrayList<Integer> choiseStates, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
        this.choiseStates = choiseStates;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void choiseItem(int pos) {
        this.choisePos = pos;
        // Every row is redrawn because both the old and the new selected row change colour.
        notifyDataSetChanged();
    }

    public void showAnswerState(ArrayList<Integer> choiseStates) {
        this.choiseStates = choiseStates;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<SubjectInfo> getItemHolder(int type, ViewGroup parent) {
        // Every row uses the same holder, whatever the view type.
        return new ViewHolderContent(CommonUtil.inflateView(parent, R.layout.list_item_answer2));
    }

    private class ViewHolderContent extends BaseViewHolder<SubjectInfo> {
        TextView item;

        public ViewHolderContent(View mrootView) {
            super(mrootView);
        }

        @Override
        public void refreshView() {
            //序号从1开始
            item.setText(String.valueOf(position + 1));
            // Selection takes priority over answered state: if position 2 is selected and
            // choiseStates.get(2) is 1, it is still drawn red.
            if (choisePos == position) {
                item.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                item.setBackgroundResource(R.drawable.circle_red_e37d28);
            } else {
                // An empty state list shows every unselected row as unanswered without indexing
                // into the list.
                if (choiseStates.size() > 0 && choiseStates.get(position) == 1) {   //做完的题目
                    item.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                    item.setBackgroundResource(R.drawable.circle_orange_ffbc42);
                } else {    //未做的题目
                    item.setTextColor(context.getResources().getColor(R.color.gray_333333));
                    item.setBackgroundResource(R.drawable.bak_circle_gray_f9f9f9);
                }
            }
            //  点击答题卡item
            if (mOnItemClickLitener != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, so it reflects the row's
                        // current place in the layout.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(item, pos);
                    }
                });
            }
        }

        @Override
        public void initView(View mrootView) {
            // refreshView writes to item, so this lookup has to have run before any refresh.
            item = (TextView) mrootView.findViewById(R.id.tv_answerCardItem);
        }
    }
}
