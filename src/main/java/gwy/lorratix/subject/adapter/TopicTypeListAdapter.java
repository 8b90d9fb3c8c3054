/*
 * Shows top-level subject types as rows with a circular progress bar, percentage text, name and
 * done/total count, and marks one selected row. select moves the mark and, for the redraw it
 * triggers, decides whether bars animate up from 0 or jump straight to their value. A registered
 * click callback receives the tapped row's current position.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.view.CircleProgressBar;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.Exam;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TopicTypeListAdapter extends RecyclerView.Adapter<TopicTypeListAdapter.ViewHolder>
{
    private Activity mContext;
    private ArrayList<Exam.ExamData.SubjectInfo> userSubjectTree;
    /**
     * -1 means nothing is selected, so the first select call with any real position always
     * redraws.
     */
    private int selectPosition = -1;
    /**
     * Kept after the redraw, so it also governs rows bound later, for example while scrolling,
     * until a select call with a new position changes it.
     */
    private boolean isRefresh = false;
    private OnProgressClickLitener mOnProgressClickLitener;
    private NumberFormat numberFormat;

    public TopicTypeListAdapter(Activity context, ArrayList<Exam.ExamData.SubjectInfo> userSubjectTree)
    {
        this.mContext = context;
        this.userSubjectTree = userSubjectTree;
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
    }

    public void select(int position, boolean isRefresh){
        // Selecting the current position again does nothing, and a different isRefresh value
        // passed with it is ignored.
        if (position != selectPosition) {
            this.selectPosition = position;
            this.isRefresh = isRefresh;
            notifyDataSetChanged();
        }
    }

    public void setOnProgressClickLitener(OnProgressClickLitener mOnProgressClickLitener)
    {
        this.mOnProgressClickLitener = mOnProgressClickLitener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_topic_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {

        if (mOnProgressClickLitener != null)
        {
            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Position read at click time, so it tracks the row's current place rather
                    // than the one it had when bound.
                    int pos = holder.getLayoutPosition();
                    mOnProgressClickLitener.onItemClick(holder.layout, pos);
                }
            });
        }
        // Float ratio formatted with no fraction digits; NumberFormat rounds half-even, so 3 of 8
        // gives 37.5, shown as "38%", while the bar below truncates to 37.
        holder.progress.setLoadingText(numberFormat.format(((float)userSubjectTree.get(position).doNums/userSubjectTree.get(position).subjectNums)*100) + "%");
        // When false, each bound bar animates from 0 up to its value; when true, the value is set
        // directly with no animation.
        if(!isRefresh)
            holder.progress.animationToProgress(0, (int) ((double)userSubjectTree.get(position).doNums / userSubjectTree.get(position).subjectNums * 100));
        else
            holder.progress.setProgress((int) ((double)userSubjectTree.get(position).doNums / userSubjectTree.get(position).subjectNums * 100));

        holder.name.setText(userSubjectTree.get(position).subTypeName);
        holder.number.setText(String.valueOf(userSubjectTree.get(position).doNums) + "/" + String.valueOf(userSubjectTree.get(position).subjectNums));
        // Both branches set background and marker, so recycled holders lose any earlier highlight.
        if(selectPosition == position)
        {
            holder.layout.setBackgroundColor(Color.parseColor("#f9f9f9"));
            holder.state.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.state.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount()
    {
        return userSubjectTree.size();
    }



    /**
     * Looks up the row's views once at creation, so binding only fills in values.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {

        RelativeLayout layout;
        CircleProgressBar progress;
        TextView name;
        TextView number;
        ImageView state;

        public ViewHolder(View view)
        {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.rl_topicType_layout);
            progress = (CircleProgressBar) view.findViewById(R.id.cbp_topicType_progress);
            name = (TextView) view.findViewById(R.id.tv_topicType_name);
            number = (TextView) view.findViewById(R.id.tv_topicType_number);
            state = (ImageView)view.findViewById(R.id.iv_topicType_groupChoise);
        }
    }


    public interface OnProgressClickLitener
    {
        void onItemClick(View view, int position);
    }
}
