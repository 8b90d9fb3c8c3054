/*
 * Backs an answer-card grid in which each cell shows a question number and a background marking
 * whether that question is answered. The number is the start offset plus the position plus one.
 * The cell's colour comes from the caller's state list, where 0 means unanswered.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gwy.lorratix.app.R;

import java.util.ArrayList;

public class AnswerCardList2Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<String> examDetailInfo;
    private ArrayList<Integer> state;
    /**
     * Offset added to every cell number, so one adapter can show a slice of a longer exam.
     */
    private int potisions;

    public AnswerCardList2Adapter(Activity context, ArrayList<String> examDetailInfo, int potisions, ArrayList<Integer> state) {
        this.context = context;
        this.examDetailInfo = examDetailInfo;
        this.potisions = potisions;
        this.state = state;
    }

    /**
     * Redraws every cell from the shared state list, so callers must update that list before
     * calling.
     */
    public void setAnswerState(int position, int answerState) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return examDetailInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_answer, null);
            viewHolder = new ViewHolder();
            viewHolder.answer = (TextView) convertView.findViewById(R.id.tv_answerCardItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With potisions 20, the cell at position 0 shows "21".
        viewHolder.answer.setText(String.valueOf(potisions + position + 1));
        // state needs at least as many entries as examDetailInfo; any value other than 0 counts as
        // answered, and a null entry throws on unboxing.
        if (state.get(position) == 0) {//未答
            viewHolder.answer.setBackgroundResource(R.drawable.circle_answer);
        } else {                    //已答
            viewHolder.answer.setBackgroundResource(R.drawable.circle_yewllow);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView answer;
    }
}
