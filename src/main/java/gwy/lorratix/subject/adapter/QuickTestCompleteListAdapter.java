/*
 * Turns a list of per-question result codes into a grid of numbered cells coloured by outcome. The
 * list is kept by reference and read again on every getView. Cells are recycled through a holder
 * stored as the view's tag, so each one is looked up only once.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;

import java.util.ArrayList;

/**
 * Result grid of a quick test: one numbered cell per question, red when the answer was wrong
 * (state 0), white when it was right (state 1).
 */
public class QuickTestCompleteListAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Integer> errorStates;

    public QuickTestCompleteListAdapter(Activity context, ArrayList<Integer> errorStates) {
        this.context = context;
        this.errorStates = errorStates;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells instead of failing.
        return errorStates == null ? 0 : errorStates.size();
    }

    @Override
    public Object getItem(int position) {
        return errorStates.get(position);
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
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is position + 1, so the code at index 2 shows as "3".
        viewHolder.answer.setText(String.valueOf(position + 1));
        // Only 0 picks the red style, so any non-zero code, not just 1, is drawn as right. Both
        // branches set the background and the text colour, which resets a recycled cell fully.
        if (errorStates.get(position) == 0) {
            viewHolder.answer.setBackgroundResource(R.drawable.circle_red);
            viewHolder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.white_ffffff));
        } else {
            viewHolder.answer.setBackgroundResource(R.drawable.bak_circle_white_f9f9f9);
            viewHolder.answer.setTextColor(MyApplication.getContext().getResources().getColor(R.color.gray_666666));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView answer;
    }
}
