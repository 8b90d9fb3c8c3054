package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.Simulate;

import java.util.ArrayList;

/**
 * Mock-exam list of SimulateTestFragment (practiceExamList): a row opens the exam, the left button
 * is the buy button, the right button opens the report.
 */
public class SimulateTestListAdapter extends RecyclerView.Adapter<SimulateTestListAdapter.ViewHolder> {

    private ArrayList<Simulate.SimulateData.PracticeExam> practiceExamList;
    private Activity mContext;
    private OnItemClickLitener onItemClickLitener;
    private OnLeftItemClickLitener onLeftItemClickLitener;
    private OnRightItemClickLitener onRightItemClickLitener;

    public SimulateTestListAdapter(Activity context, ArrayList<Simulate.SimulateData.PracticeExam> practiceExamList) {
        this.mContext = context;
        this.practiceExamList = practiceExamList == null ? new ArrayList<Simulate.SimulateData.PracticeExam>() : practiceExamList;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public void setOnLeftItemClickLitener(OnLeftItemClickLitener onLeftItemClickLitener) {
        this.onLeftItemClickLitener = onLeftItemClickLitener;
    }

    public void setOnRightItemClickLitener(OnRightItemClickLitener onRightItemClickLitener) {
        this.onRightItemClickLitener = onRightItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_simulate_test, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (onLeftItemClickLitener != null) {
            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftItemClickLitener.onItemClick(holder.buy, holder.getLayoutPosition());
                }
            });
        }
        if (onRightItemClickLitener != null) {
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightItemClickLitener.onItemClick(holder.report, holder.getLayoutPosition());
                }
            });
        }

        Simulate.SimulateData.PracticeExam exam = practiceExamList.get(position);
        holder.title.setText(exam.paperName);
        holder.subjectNumber.setText(String.valueOf(exam.subjectNum));
        holder.time.setText(String.valueOf(exam.examDuration));
        holder.difficulty.setText(String.valueOf(exam.difficulty));
        holder.number.setText(String.valueOf(exam.joinNum));
        // Dates arrive as yyyy-MM-dd...: characters 5-7 are the month, 8-10 the day.
        if (exam.startTime != null && exam.startTime.length() >= 10) {
            holder.month1.setText(exam.startTime.substring(5, 7));
            holder.day1.setText(exam.startTime.substring(8, 10));
        }
        if (exam.endTime != null && exam.endTime.length() >= 10) {
            holder.month2.setText(exam.endTime.substring(5, 7));
            holder.day2.setText(exam.endTime.substring(8, 10));
            holder.endTime.setText(exam.endTime);
        }
    }

    @Override
    public int getItemCount() {
        return practiceExamList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subjectNumber;
        TextView time;
        TextView difficulty;
        TextView month1;
        TextView day1;
        TextView month2;
        TextView day2;
        TextView join;
        TextView number;
        TextView endTime;
        TextView buy;
        TextView report;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_simulateListItem_title);
            subjectNumber = (TextView) view.findViewById(R.id.tv_simulateListItem_subjectNumber);
            time = (TextView) view.findViewById(R.id.tv_simulateListItem_time);
            difficulty = (TextView) view.findViewById(R.id.tv_simulateListItem_difficulty);
            month1 = (TextView) view.findViewById(R.id.tv_simulateListItem_month1);
            day1 = (TextView) view.findViewById(R.id.tv_simulateListItem_day1);
            month2 = (TextView) view.findViewById(R.id.tv_simulateListItem_month2);
            day2 = (TextView) view.findViewById(R.id.tv_simulateListItem_day2);
            join = (TextView) view.findViewById(R.id.tv_simulateListItem_join);
            number = (TextView) view.findViewById(R.id.tv_simulateListItem_number);
            endTime = (TextView) view.findViewById(R.id.tv_simulateListItem_end);
            buy = (TextView) view.findViewById(R.id.tv_item_simulateListItem_buy);
            report = (TextView) view.findViewById(R.id.tv_item_simulateListItem_report);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnLeftItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnRightItemClickLitener {
        void onItemClick(View view, int position);
    }
}
