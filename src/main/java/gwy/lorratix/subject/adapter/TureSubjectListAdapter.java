/*
 * Feeds an ExpandableListView with exam categories as groups and each category's exams as
 * children. Group rows show the category name, a paper count and an arrow that follows the
 * expanded state. Child rows show a date, a paper name and a difficulty. Both view methods reuse
 * recycled rows through a holder kept in the view tag, and every value is read straight from the
 * list given to the constructor.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.TureSubject;

import java.util.ArrayList;

public class TureSubjectListAdapter extends BaseExpandableListAdapter{

	private Activity context;
	/**
	 * The outer list has one entry per group, and each entry's exams list supplies that group's
	 * children, so group and child positions index these two lists directly.
	 */
	private ArrayList<TureSubject.SubjectData.SubjectInfo> examListInfo;

	public TureSubjectListAdapter(Activity context, ArrayList<TureSubject.SubjectData.SubjectInfo> examListInfo) {
		this.context = context;
		this.examListInfo = examListInfo;
	}

	public int getGroupCount() {
		return examListInfo.size();
	}

	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's exams list, and getGroupView shows that same
		// size as the paper count.
		return examListInfo.get(groupPosition).exams.size();
	}

	public Object getGroup(int groupPosition) {
		return examListInfo.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return examListInfo.get(groupPosition).exams.get(childPosition);
	}

	/**
	 * Ids are only positions and hasStableIds returns false, so the list view cannot follow a row
	 * by id when the data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}
	
	
	/**
	 * Caches a group row's sub-views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolderGroup {
		TextView name;
		TextView number;
		ImageView arrow;
	}
	
	class ViewHolderChild {
		TextView time;
		TextView name;
		TextView level;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolder;
		// convertView is null only when no recycled row is available. In that case the layout is
		// inflated and the holder is attached; otherwise the holder is read back from the tag.
		if(convertView == null){
			viewHolder = new ViewHolderGroup();
			convertView = View.inflate(context, R.layout.list_item_ture_subject_category, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_tureSubject_name);	
			viewHolder.number = (TextView) convertView.findViewById(R.id.tv_tureSubject_number);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_tureSubject_arrow);
			// The else branch casts the tag back to the holder, so every row this adapter inflates
			// must carry its holder.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		viewHolder.name.setText(examListInfo.get(groupPosition).examTypeName);
		// A group with 3 exams shows "3" followed by the fixed suffix text.
		viewHolder.number.setText(examListInfo.get(groupPosition).exams.size()+"套真题");
		// The arrow is set in both states because a recycled row may still show the icon of the
		// group it displayed before.
		if(isExpanded) {
			viewHolder.arrow.setImageResource(R.mipmap.arrow_down_gray);
		} else {
			viewHolder.arrow.setImageResource(R.mipmap.arrow_right_gray);
		}
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolderChild;
		if(convertView == null) {
			viewHolderChild = new ViewHolderChild();
			convertView = View.inflate(context, R.layout.list_item_ture_subject_subcategory, null);
			viewHolderChild.time = (TextView) convertView.findViewById(R.id.tv_tureSubjectChild_time);
			viewHolderChild.name = (TextView) convertView.findViewById(R.id.tv_tureSubjectChild_name);	
			viewHolderChild.level = (TextView) convertView.findViewById(R.id.tv_tureSubjectChild_level);	
			convertView.setTag(viewHolderChild);
		}else{
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// Uses examTime when it is non-empty and falls back to createTime otherwise. In both cases
		// only the first ten characters are shown.
		if(!TextUtils.isEmpty(examListInfo.get(groupPosition).exams.get(childPosition).examTime)){
			viewHolderChild.time.setText(examListInfo.get(groupPosition).exams.get(childPosition).examTime.substring(0, 10));
		}else{
			viewHolderChild.time.setText(examListInfo.get(groupPosition).exams.get(childPosition).createTime.substring(0, 10));
		}
		// Uses the same fallback for the name: paper_name when it is non-empty, else paperName.
		if(!TextUtils.isEmpty(examListInfo.get(groupPosition).exams.get(childPosition).paper_name)){
			viewHolderChild.name.setText(examListInfo.get(groupPosition).exams.get(childPosition).paper_name);
		}else{
			viewHolderChild.name.setText(examListInfo.get(groupPosition).exams.get(childPosition).paperName);
		}
		// The difficulty value is appended to a fixed prefix label by string concatenation.
		viewHolderChild.level.setText("难度"+examListInfo.get(groupPosition).exams.get(childPosition).difficulty);
		return convertView;
	}

	/**
	 * Returning true makes child rows selectable, so a child click listener on the list can fire.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
