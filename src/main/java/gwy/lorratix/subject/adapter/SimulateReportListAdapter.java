/*
 * Feeds the mock-exam diagnosis report into an expandable list. Each group is one entry of
 * subTypeResultList and shows its name, a right-over-total count, an accuracy bar and the summed
 * answer time. Expanding a group reveals a single child row holding a grid of that group's
 * subjects. Tapping a grid cell opens AnalysisActivity for just that subject. The report object
 * passed to the constructor is held by reference and read on every call.
 */
package gwy.lorratix.subject.adapter;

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

import gwy.lorratix.app.utils.TimeUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 模考诊断报告适配器
 */

public class SimulateReportListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private SimulateReport.SimulateReportData simulateReportData;
    private NumberFormat numberFormat;

    public SimulateReportListAdapter(Activity con, SimulateReport.SimulateReportData simulateReportData) {
        context = con;
        this.simulateReportData = simulateReportData;

        //设置保留一位小数
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
    }

    @Override
    public int getGroupCount() {
        return simulateReportData.subTypeResultList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        ViewHolderGroup viewHolder = null;
        // Views are inflated once and their widgets cached in a ViewHolderGroup tag; recycled
        // views take the holder back from the tag.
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

        // Convert views are reused across groups, so both branches set the background, hint text
        // and arrow; otherwise a row could keep another group's look.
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
        viewHolder.number.setText(String.valueOf(simulateReportData.subTypeResultList.get(groupPosition).rightNum)+"/"+String.valueOf(simulateReportData.subTypeResultList.get(groupPosition).totalNum));
        // A group with no right answers shows progress 1 rather than 0.
        if (simulateReportData.subTypeResultList.get(groupPosition).rightNum < 1) {
            viewHolder.progress.setProgress(1);
        } else {
            // Casting to double before dividing keeps the fraction: 7 right out of 20 gives 0.35
            // times 100, so progress 35, where integer division would give 0.
            viewHolder.progress.setProgress((int)((double)simulateReportData.subTypeResultList.get(groupPosition).rightNum / simulateReportData.subTypeResultList.get(groupPosition).totalNum*100));
        }
        // Sums costTime over the group's subjects, for example 30, 45 and 25 give 100, and
        // TimeUtils.change then formats the total for display.
        int time = 0;
        for(int i = 0; i < simulateReportData.subTypeResultList.get(groupPosition).subjectList.size(); i++) {
            time += simulateReportData.subTypeResultList.get(groupPosition).subjectList.get(i).costTime;
        }
        viewHolder.time.setText(TimeUtils.change(time));



        return convertView;

    }


    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild = null;

        if (convertView == null) {
            viewHolderChild = new ViewHolderChild();
            convertView = View.inflate(context, R.layout.list_item_ture_subject_report_subcategory, null);
            viewHolderChild.gv_report_list = (MyGridView) convertView.findViewById(R.id.gv_report_list);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        //设置答题卡对应的适配器
        viewHolderChild.gv_report_list.setAdapter(new AnswerCardList3Adapter(context, simulateReportData.subTypeResultList.get(groupPosition).subjectList));

        // The click handler captures this call's groupPosition, so the listener of a reused row is
        // replaced here to point at the right group.
        viewHolderChild.gv_report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The analysis screen receives a list holding only the tapped subject's id, under
                // the subjectIds extra.
                ArrayList<String> subjectIds = new ArrayList<>();
                subjectIds.add(simulateReportData.subTypeResultList.get(groupPosition).subjectList.get(position).subjectId);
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

    /**
     * Caches the group row's widgets so that rebinding a recycled view skips the findViewById
     * lookups.
     */
    class ViewHolderGroup {
        TextView number;
        ProgressBar progress;
        RelativeLayout layout;
        TextView groupTitle;
        TextView state;
        TextView time;
        ImageView arrow;
    }

    class ViewHolderChild {
        MyGridView gv_report_list;
    }
}
