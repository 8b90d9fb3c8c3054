/*
 * Builds an expandable score report in which each group is one category from score_info, with its
 * right/total count, a progress bar and the summed answer time. Each group has exactly one child:
 * a grid of that category's subjects, built by AnswerCardList3Adapter. Tapping a subject in the
 * grid opens AnalysisActivity for that single subject. Every method reads the same
 * EndlessComleteBean given to the constructor.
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
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.bean.EndlessComleteBean;
import gwy.lorratix.subject.view.MyGridView;

import java.text.NumberFormat;
import java.util.ArrayList;

public class EndlessCompleteAdapter extends BaseExpandableListAdapter{

	private Activity context;
	private EndlessComleteBean simulateReportData;
	private NumberFormat numberFormat;
		
	public EndlessCompleteAdapter(Activity activity,EndlessComleteBean simulateReportData) {
		context = activity;
		this.simulateReportData = simulateReportData;
		this.numberFormat = NumberFormat.getInstance();  
		numberFormat.setMaximumFractionDigits(1);  
	}

	
	@Override
	public int getGroupCount()
	{
		// The group count is the size of score_info. A null score_info throws here.
		return simulateReportData.score_info.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child row, which holds the whole subject grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return simulateReportData.score_info.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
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
	public boolean hasStableIds()
	{
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolder;
		// Inflates the layout and looks up its views only for a new row. A recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolderGroup();
			convertView = View.inflate(context,
					R.layout.list_item_ture_subject_report_category, null);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_tureReportItem_layout);
			viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.tv_tureReportItem_title);
			viewHolder.number = (TextView) convertView.findViewById(R.id.tv_tureReportItem_number);
			viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.pb_tureReportItem_progress);
			viewHolder.state = (TextView) convertView.findViewById(R.id.tv_tureReportItem_state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_tureReportItem_time);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_tureReportItem_arrow);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		// Both branches set the background, label and arrow, so a recycled row never keeps the
		// look of its previous expanded state.
		if (isExpanded) {
			viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim2);
			viewHolder.state.setText("点击收起");
			viewHolder.arrow.setImageResource(R.mipmap.arrow_up_gray_small);
		}else {
			viewHolder.layout.setBackgroundResource(R.drawable.circle_line_slim);
			viewHolder.state.setText("点击展开");
			viewHolder.arrow.setImageResource(R.mipmap.arrow_down_gray_small);
		}
		viewHolder.groupTitle.setText(simulateReportData.score_info.get(groupPosition).subTypeName);
		// Shows the score as right/total, for example "3/10".
		viewHolder.number.setText(String.valueOf(simulateReportData.score_info.get(groupPosition).rightNum)+"/"+String.valueOf(simulateReportData.score_info.get(groupPosition).totalNum));
		// A score below 1 still shows progress 1, so a sliver stays visible. Otherwise the bar
		// shows the percentage: 3 right out of 10 gives (int)(0.3 * 100) = 30.
		if (simulateReportData.score_info.get(groupPosition).rightNum < 1) {
			viewHolder.progress.setProgress(1);
		}else {
			viewHolder.progress.setProgress((int)((double)simulateReportData.score_info.get(groupPosition).rightNum/(double)simulateReportData.score_info.get(groupPosition).totalNum * 100));	
		}
		// Sums costTime over every subject in the category and formats it with TimeUtils.change.
		// An empty subject list gives 0.
		int time = 0;
		for (int i = 0; i < simulateReportData.score_info.get(groupPosition).subjectList.size(); i++) {
			time += simulateReportData.score_info.get(groupPosition).subjectList.get(i).costTime;
		}
		viewHolder.time.setText(TimeUtils.change(time));
		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition,
			int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolderChild viewHolderChild;
		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			convertView = View.inflate(context, R.layout.list_item_ture_subject_report_subcategory, null);
			viewHolderChild.gv_report_list = (MyGridView) convertView.findViewById(R.id.gv_report_list);
			convertView.setTag(viewHolderChild);
		}else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// Each time the child binds, it builds a new grid adapter over this category's
		// subjectList.
		AnswerCardList3Adapter adapter = new AnswerCardList3Adapter(context, simulateReportData.score_info.get(groupPosition).subjectList);
		viewHolderChild.gv_report_list.setAdapter(adapter);
		// The grid's tap position indexes this category's subjectList. groupPosition is captured
		// as a final variable, so the listener keeps the group it was bound for.
		viewHolderChild.gv_report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<String> subject = new ArrayList<String>();
				// Sends a one-element list under "subjectIds", so the analysis screen shows only
				// the tapped subject.
				subject.add(simulateReportData.score_info.get(groupPosition).subjectList.get(position).subjectId);
				Intent intent = new Intent(context,AnalysisActivity.class);
				intent.putStringArrayListExtra("subjectIds", subject);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the grid row to take part in the list's click handling.
		return true;
	}

	class ViewHolderGroup{
		RelativeLayout layout;
		TextView groupTitle;
		TextView number;
		ProgressBar progress;
		TextView state;
		TextView time;
		ImageView arrow;
	}
	
	class ViewHolderChild{
		MyGridView gv_report_list;
	}
}
