/*
 * Shows the user's mock exams, each with its name, question count, duration, difficulty and start
 * and end month and day. Each row has two action views: taps on the buy view go to the left
 * callback, and taps on the report view go to the right callback. Each callback gets the row's
 * position at tap time. The date fields are cut from fixed character positions of the start and
 * end values, and three views of the item layout are hidden on every bind.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.MySimulate;

import java.util.ArrayList;

/**
 * 我的模拟练习
 */
public class MySimulateTestListAdapter extends RecyclerView.Adapter<MySimulateTestListAdapter.ViewHolder>{

    /**
     * Must be non-null; getItemCount and every bind read it directly.
     */
    private ArrayList<MySimulate.SimulateData.SimulateInfo> MyPracticeExamList;      //我的模拟练习列表
    private Activity mContext;
    /**
     * Two independent optional callbacks, each checked at bind time, so setting one later only
     * affects rows bound afterwards.
     */
    private OnLeftItemClickLitener onLeftItemClickLitener;
    private OnRightItemClickLitener onRightItemClickLitener;
    public MySimulateTestListAdapter(Activity context,ArrayList<MySimulate.SimulateData.SimulateInfo> MyPracticeExamList){

        this.mContext = context;
        this.MyPracticeExamList = MyPracticeExamList;
    }
    public void setOnLeftItemClickLitener(MySimulateTestListAdapter.OnLeftItemClickLitener onLeftItemClickLitener) {
        this.onLeftItemClickLitener = onLeftItemClickLitener;
    }
    public void setOnRightItemClickLitener(MySimulateTestListAdapter.OnRightItemClickLitener onRightItemClickLitener) {
        this.onRightItemClickLitener = onRightItemClickLitener;
    }       //监听事件

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_simulate_test,parent,false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The buy view reports to the left callback, with the holder's layout position read when
        // tapped.
        if(onLeftItemClickLitener!=null){
            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onLeftItemClickLitener.onItemClick(holder.buy,pos);
                }
            });
        }
        // The report view reports to the right callback in the same way.
        if (onRightItemClickLitener!=null){
            /**
             * 点击进入报告
             */
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onRightItemClickLitener.onItemClick(holder.report,pos);
                }
            });

        }

        holder.title.setText(MyPracticeExamList.get(position).paperName);
        // Numeric fields are shown as bare numbers through String.valueOf, with no units added.
        holder.subjectNumber.setText(String.valueOf(MyPracticeExamList.get(position).subjectNum));
        holder.time.setText(String.valueOf(MyPracticeExamList.get(position).examDuration));
        holder.difficulty.setText(String.valueOf(MyPracticeExamList.get(position).difficulty));

        //日期格式化
        holder.month1.setText(String.valueOf(MyPracticeExamList.get(position).startTime).substring(5,7));
        // These date cuts assume a "yyyy-MM-dd..." layout, where characters 5–6 hold the month and
        // 8–9 the day. Text shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        holder.day1.setText(String.valueOf(MyPracticeExamList.get(position).startTime).substring(8,10));
        holder.month2.setText(String.valueOf(MyPracticeExamList.get(position).endTime).substring(5,7));
        holder.day2.setText(String.valueOf(MyPracticeExamList.get(position).endTime).substring(8,10));

        //以下属性隐藏
        holder.endTime.setVisibility(View.GONE);
        // These three views are hidden on every bind, so this list never shows the join, count or
        // end-time fields of the item layout.
        holder.number.setVisibility(View.GONE);
        holder.join.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return MyPracticeExamList.size();
    }

    /**
     * Holds all thirteen child views; join, number and endTime are looked up only so binding can
     * hide them.
     */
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
            title = (TextView)view.findViewById(R.id.tv_simulateListItem_title);
            subjectNumber = (TextView)view.findViewById(R.id.tv_simulateListItem_subjectNumber);
            time= (TextView)view.findViewById(R.id.tv_simulateListItem_time);
            difficulty = (TextView)view.findViewById(R.id.tv_simulateListItem_difficulty);
            month1 = (TextView)view.findViewById(R.id.tv_simulateListItem_month1);
            day1 = (TextView)view.findViewById(R.id.tv_simulateListItem_day1);
            month2 = (TextView)view.findViewById(R.id.tv_simulateListItem_month2);
            day2 = (TextView)view.findViewById(R.id.tv_simulateListItem_day2);
            join = (TextView)view.findViewById(R.id.tv_simulateListItem_join);
            number = (TextView)view.findViewById(R.id.tv_simulateListItem_number);
            endTime = (TextView)view.findViewById(R.id.tv_simulateListItem_end);
            buy = (TextView) view.findViewById(R.id.tv_item_simulateListItem_buy);
            report = (TextView)view.findViewById(R.id.tv_item_simulateListItem_report);

        }

    }

    /**
     * 加入监听事件
     */

    public interface OnLeftItemClickLitener{
        /**
         * Left callback, fired from the buy view.
         */
        void onItemClick(View view,int position);
    }
    public interface OnRightItemClickLitener{
        /**
         * Right callback, fired from the report view.
         */
        void onItemClick(View view,int position);
    }
}
