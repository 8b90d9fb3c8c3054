/*
 * Shows exam subject subcategories, each with a done/total count and a progress bar, and marks one
 * selected row. selectItem stores the selected position and rebinds every row. Each row then
 * compares its own position with that value to show the check icon and a grey background.
 * getItemHolder supplies the same holder type for every view type, and initView and refreshView
 * implement the BaseViewHolder hooks.
 */
package gwy.lorratix.app.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.ui.BaseViewHolder;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.Exam;
import gwy.lorratix.app.utils.CommonUtil;

public class TopicListAdapter extends BaseRecyclerAdapter<Exam.ExamData.SubjectInfo> {
    private OnItemClickLitener mOnItemClickLitener;
    private int choisePos = 0;

    public TopicListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Only one row is highlighted at a time, and position 0 is selected by default.
     */
    public void selectItem(int choisePos){
        this.choisePos= choisePos;
        notifyDataSetChanged();
    }
    
    @Override
    public BaseViewHolder<Exam.ExamData.SubjectInfo> getItemHolder(int type, ViewGroup parent) {
        return new ViewHolderContent(CommonUtil.inflateView(parent, R.layout.list_item_topic_subject_subcategory));
    }

    private class ViewHolderContent extends BaseViewHolder<Exam.ExamData.SubjectInfo> {
        TextView name;//名称
        TextView number;//数量
        ProgressBar progressBar;
        RelativeLayout rl_subjectChild_root;
        ImageView state;//选中的状态

        public ViewHolderContent(View view) {
            super(view);
        }

        @Override
        public void refreshView() {
            // The listener is read when the row is refreshed, and the click reports
            // getLayoutPosition at tap time so the index follows the row's current place.
            if (mOnItemClickLitener != null) {
                rl_subjectChild_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(rl_subjectChild_root, pos);
                    }
                });
            }
            name.setText(tData.subTypeName);
            number.setText(String.valueOf(tData.doNums) + "/" + String.valueOf(tData.subjectNums));
            // Casting doNums to double keeps the fraction before scaling: 3 of 8 gives 37.5, which
            // the int cast truncates to 37. If subjectNums is 0, the division yields Infinity or
            // NaN, and the cast turns those into Integer.MAX_VALUE or 0.
            progressBar.setProgress((int)((double) tData.doNums/tData.subjectNums*100.0));
            // Both branches set the icon and the background, so a recycled row never keeps the
            // selected look from an earlier position.
            if(position==choisePos){
                state.setVisibility(View.VISIBLE);
                rl_subjectChild_root.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }  else{
                state.setVisibility(View.GONE);
                rl_subjectChild_root.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

        /**
         * Looks up the child views that refreshView writes to, so it has to run before
         * refreshView.
         */
        @Override
        public void initView(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.pb_topicSubjectChild);
            name = (TextView) view.findViewById(R.id.tv_topicSubjectChild_name);
            number = (TextView) view.findViewById(R.id.tv_topicSubjectChild_number);
            rl_subjectChild_root = (RelativeLayout) view.findViewById(R.id.rl_subjectChild_root);
            state = (ImageView) view.findViewById(R.id.iv_topicSubjectChild_childChoise);
        }
    }
}
