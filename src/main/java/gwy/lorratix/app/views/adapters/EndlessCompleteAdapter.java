/*
 * Builds an expandable score report: one group per entry in score_info, each with one child. A
 * group header shows the entry's subTypeName, the right/total count, a percentage bar, the summed
 * costTime of its subjects and an expand or collapse hint. The child holds a grid of that group's
 * subjects. Tapping a grid cell opens AnalysisActivity with the id of the tapped subject.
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
import gwy.lorratix.app.bean.EndlessComleteBean;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.subject.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;

public class EndlessCompleteAdapter extends BaseExpandableListAdapter {
    private EndlessComleteBean simulateReportData;
    private Activity context;
    private NumberFormat numberFormat;

    public EndlessCompleteAdapter(Activity context,EndlessComleteBean simulateReportData) {
        this.context = context;
        this.simulateReportData = simulateReportData;
        numberFormat = NumberFormat.getInstance();
        // 设置精确到小数点后1位
        numberFormat.setMaximumFractionDigits(1);
    }

    @Override
    public int getGroupCount() {
        return simulateReportData.score_info.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child, the grid that lists all of the group's subjects.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return simulateReportData.score_info.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return simulateReportData.score_info.get(groupPosition).subjectList.get(groupPosition);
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
        // Group and child ids are just their positions, so they do not identify data.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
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
        // The expanded state picks the background, the hint text and the arrow direction.
        if (isExpanded) {
            viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim2);
            viewHolder.state.setText("点击收起");
            viewHolder.arrow.setImageResource(R.mipmap.arrow_up_gray_small);
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim);
            viewHolder.state.setText("点击展开");
            viewHolder.arrow.setImageResource(R.mipmap.arrow_down_gray_small);
        }
        viewHolder.groupTitle.setText(simulateReportData.score_info.get(groupPosition).subTypeName);
        viewHolder.number.setText(String.valueOf(simulateReportData.score_info.get(groupPosition).rightNum) + "/" + String.valueOf(simulateReportData.score_info.get(groupPosition).totalNum));
        // A group with no right answers gets progress 1 rather than 0. Otherwise the bar is the
        // right share as a percentage, truncated: 7 right of 20 gives 0.35 × 100 = 35.
        if (simulateReportData.score_info.get(groupPosition).rightNum < 1) {
            viewHolder.progress.setProgress(1);
        } else {
            viewHolder.progress.setProgress((int) (((double) simulateReportData.score_info.get(groupPosition).rightNum / (double) simulateReportData.score_info.get(groupPosition).totalNum) * 100));
        }
        // The group's time is the sum of costTime over its subjects, formatted by Utils.change.
        int time = 0;
        for (int j = 0; j < simulateReportData.score_info.get(groupPosition).subjectList.size(); j++) {
            time += simulateReportData.score_info.get(groupPosition).subjectList.get(j).costTime;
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
        // A new grid adapter over the group's subjectList is set on each bind, including on a
        // reused child view.
        viewHolderChild.gv_report_list.setAdapter(new AnswerCardList3Adapter(context, simulateReportData.score_info.get(groupPosition).subjectList));
        viewHolderChild.gv_report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same subjectList the grid adapter was built from, and only
                // the tapped subject's id is sent.
                ArrayList<String> subjectIds = new ArrayList<String>();
                subjectIds.add(simulateReportData.score_info.get(groupPosition).subjectList.get(position).subjectId);
                Intent intent = new Intent(context, AnalysisActivity.class);
                intent.putStringArrayListExtra("subjectIds", subjectIds);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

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
