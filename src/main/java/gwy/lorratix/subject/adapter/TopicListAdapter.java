/*
 * Lists subject subcategories as rows with a name, a done/total count and a progress bar, and
 * marks one selected row. selectItem stores the chosen index and redraws every row so the mark
 * moves. When a click callback is registered before rows are bound, tapping a row reports that
 * row's position to it.
 */
package gwy.lorratix.subject.adapter;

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
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.subject.bean.Exam;

public class TopicListAdapter extends BaseRecyclerAdapter<Exam.ExamData.SubjectInfo> {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is marked before any
     * selection is made.
     */
    private int choisePos = 0;
    private OnItemClickLitener mOnItemClickLitener;

    public TopicListAdapter(Context context, MODE mode, OnLoadMoreCallBack loadMoreCallback) {
        super(context, mode, loadMoreCallback);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void selectItem(int choisePos){
        this.choisePos = choisePos;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<Exam.ExamData.SubjectInfo> getItemHolder(int type,ViewGroup parent) {
        return new ViewHolderContent(CommonUtil.inflateView(parent,R.layout.list_item_topic_subject_subcategory));
    }

    private class ViewHolderContent extends BaseViewHolder<Exam.ExamData.SubjectInfo>
    {

        ProgressBar progressBar;
        TextView name;
        TextView number;
        RelativeLayout rl_subjectChild_root;
        ImageView state;
        public ViewHolderContent(View view)
        {
            super(view);
        }

        @Override
        public void refreshView()
        {
            // The listener is attached during each refresh and only if one is registered at that
            // moment; rows bound before setOnItemClickLitener get no click handler until they are
            // refreshed again.
            if (mOnItemClickLitener != null)
            {
                rl_subjectChild_root.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Read at click time, not bind time, so the reported index follows the row
                        // if items shift.
                        int pos = getLayoutPosition();
                        mOnItemClickLitener.onItemClick(rl_subjectChild_root, pos);
                    }
                });
            }

            name.setText(tData.subTypeName);
            number.setText(String.valueOf(tData.doNums)+"/"+String.valueOf(tData.subjectNums));
            // Double division keeps the fraction: 3 done of 8 gives 0.375 × 100 = 37.5, truncated
            // to 37. With 0 questions and 0 done, 0/0 is NaN and the cast gives 0.
            progressBar.setProgress((int)((double)tData.doNums/tData.subjectNums*100));
            // Both branches set visibility and background, so a recycled row does not keep the
            // previous row's highlight.
            if(position == choisePos){
                state.setVisibility(View.VISIBLE);
                rl_subjectChild_root.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }else {
                state.setVisibility(View.GONE);
                rl_subjectChild_root.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

        public void initView(View view) {

            progressBar = (ProgressBar) view.findViewById(R.id.pb_topicSubjectChild);
            name = (TextView) view.findViewById(R.id.tv_topicSubjectChild_name);
            number = (TextView) view.findViewById(R.id.tv_topicSubjectChild_number);
            rl_subjectChild_root = (RelativeLayout) view.findViewById(R.id.rl_subjectChild_root);
            state = (ImageView)view.findViewById(R.id.iv_topicSubjectChild_childChoise);
        }
    }


    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
}
