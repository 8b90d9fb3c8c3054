/*
 * Binds a list of one report section's question records to a grid of numbered cells. Each cell is
 * styled by whether the recorded choice matches the correct item. The adapter keeps the caller's
 * list by reference, so changes to it appear once the grid redraws. getView reuses inflated cells
 * through a holder kept in the view's tag.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.SimulateReport;

import java.util.ArrayList;

/**
 * Answer grid of one report section: one numbered cell per question, white when the chosen item
 * equals the correct item, red when it is wrong or unanswered.
 */
public class AnswerCardList3Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<SimulateReport.SimulateReportData.SimulateReportInfo.SubjectInfo> subjectList;

    public AnswerCardList3Adapter(Activity context, ArrayList<SimulateReport.SimulateReportData.SimulateReportInfo.SubjectInfo> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView index the list directly, and the
        // grid asks only for positions below this count.
        return subjectList == null ? 0 : subjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_answer_card, null);
            viewHolder = new ViewHolder();
            viewHolder.answer = (TextView) convertView.findViewById(R.id.tv_answerCardItem);
            // The holder is stored on the view, so a recycled cell skips the findViewById lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SimulateReport.SimulateReportData.SimulateReportInfo.SubjectInfo subjectInfo = subjectList.get(position);
        // Cells are numbered from 1, so position 0 shows "1".
        viewHolder.answer.setText(String.valueOf(position + 1));
        // A null or empty choice always counts as wrong, even when the correct item is also empty.
        // Each branch sets both the background and the text colour, so a recycled cell never keeps
        // the look of the other state.
        if (!TextUtils.isEmpty(subjectInfo.choseItem) && subjectInfo.choseItem.equals(subjectInfo.correctItem)) {
            viewHolder.answer.setBackgroundResource(R.drawable.bak_circle_white_f9f9f9);
            viewHolder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_666666));
        } else {
            viewHolder.answer.setBackgroundResource(R.drawable.circle_red);
            viewHolder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView answer;
    }
}
