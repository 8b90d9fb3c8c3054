/*
 * Builds an expandable report with one group per entry of SimulateReportData.subTypeResultList,
 * showing the type name, the right/total count, a progress bar of the share answered right and the
 * summed time spent on its questions. Each group has a single child, a grid that lists the group's
 * questions through AnswerCardList3Adapter. Tapping a grid cell opens AnalysisActivity with a
 * one-item list holding that question's subjectId. Group and child rows reuse their inflated views
 * through a holder kept in each view's tag.
 */
package gwy.lorratix.app.views.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.AnalysisActivity;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.subject.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 真题模考报告列表适配器
 */

public class SimulateReportListAdapter extends BaseExpandableListAdapter {
    private Activity context;
    private SimulateReport.SimulateReportData simulateReportData;
    private NumberFormat numberFormat;

    public SimulateReportListAdapter(Activity context, SimulateReport.SimulateReportData simulateReportData) {
        this.context = context;
        this.simulateReportData = simulateReportData;
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
    }

    @Override
    public int getGroupCount() {
        return simulateReportData.subTypeResultList.size();//结果
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group: the child is one grid holding all of that group's questions, not
        // one row per question.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return simulateReportData.subTypeResultList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return simulateReportData.subTypeResultList.get(groupPosition).subjectList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag, so every field below must be set again on each call.
        if (convertView == null) {
            viewHolder = new ViewHolderGroup();
            convertView = View.inflate(context, R.layout.list_item_ture_subject_report_category, null);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_tureReportItem_layout);
            viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.tv_tureReportItem_title);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_tureReportItem_number);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.pb_tureReportItem_progress);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_tureReportItem_state);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_tureReportItem_time);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_tureReportItem_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }

        // Background, hint text and arrow follow the expanded state and are set in both branches,
        // otherwise a recycled row would keep the look of its previous state.
        if (isExpanded) {
            viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim2);
            viewHolder.state.setText("点击收起");
            viewHolder.arrow.setImageResource(R.mipmap.arrow_up_gray_small);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim);
            viewHolder.state.setText("点击展开");
            viewHolder.arrow.setImageResource(R.mipmap.arrow_down_gray_small);
        }

        viewHolder.groupTitle.setText(simulateReportData.subTypeResultList.get(groupPosition).subTypeName);
        viewHolder.number.setText(String.valueOf(simulateReportData.subTypeResultList.get(groupPosition).rightNum) + "/" + String.valueOf(simulateReportData.subTypeResultList.get(groupPosition).totalNum));

        // With no right answers the bar still shows a progress of 1 so it is not blank; otherwise
        // the share is computed in double to avoid integer division, e.g. 3 right of 4 gives 0.75
        // * 100 = 75.
        if (simulateReportData.subTypeResultList.get(groupPosition).rightNum < 1) {
            viewHolder.progress.setProgress(1);
        } else {
            viewHolder.progress.setProgress((int) (simulateReportData.subTypeResultList.get(groupPosition).rightNum / (double) simulateReportData.subTypeResultList.get(groupPosition).totalNum * 100));
        }

        // Sums costTime over every question of this type and lets Utils.change turn the total into
        // the shown text; an empty subjectList gives 0.
        int time = 0;

        for (int j = 0; j < (simulateReportData.subTypeResultList.get(groupPosition).subjectList.size()); j++) {
            time += simulateReportData.subTypeResultList.get(groupPosition).subjectList.get(j).costTime;
        }

        viewHolder.time.setText(Utils.change(time));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = View.inflate(context, R.layout.list_item_ture_subject_report_subcategory, null);
            viewHolderChild.gv_report_list = (MyGridView) convertView.findViewById(R.id.gv_report_list);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // A new grid adapter is set on every bind because a recycled child row may last have shown
        // another group.
        viewHolderChild.gv_report_list.setAdapter(new AnswerCardList3Adapter(context, simulateReportData.subTypeResultList.get(groupPosition).subjectList));
        viewHolderChild.gv_report_list.setOnItemClickListener(new MyGridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // groupPosition is final so the listener keeps the group this row was bound for;
                // position is the tapped cell's index within that group's subjectList.
                ArrayList<String> subjectIds = new ArrayList<>();
                subjectIds.add(simulateReportData.subTypeResultList.get(groupPosition).subjectList.get(position).subjectId);
                Intent it = new Intent(context, AnalysisActivity.class);
                it.putStringArrayListExtra("subjectIds", subjectIds);
                context.startActivity(it);

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Kept in the group row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolderGroup {
        RelativeLayout layout;
        TextView groupTitle;
        TextView number;
        ProgressBar progress;
        TextView state;
        TextView time;
        ImageView arrow;
    }

    class ViewHolderChild {
        MyGridView gv_report_list;
    }

}
