/*
 * Backs an expandable list in which each group is a subject category and each child a subcategory,
 * each showing a name, a done/total count and a progress bar. Group and child rows reuse their
 * views through holders kept in the view tag. Group and child selections are tracked separately:
 * groupChoiseItem marks one group, childChoiseItem marks one child by its group and child index,
 * and each call redraws the list, so both marks can show at once. setData replaces the categories
 * and tip icons and redraws.
 */
package gwy.lorratix.subject.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.bean.Exam;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TopicSubjectListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    /**
     * Groups come straight from this list and children from each entry's children list; it is held
     * by reference, so edits by the caller show up at the next redraw.
     */
    private ArrayList<Exam.ExamData.SubjectInfo.ChildrenInfo> childrenInfos ;
    private int type;
    /**
     * Icon resources for the group tip: index 0 is used for a collapsed group that has children,
     * index 1 for an expanded group or a group without children, so at least two entries are
     * needed.
     */
    private int[] tipColors;
    /**
     * -1 means no group is selected, since list positions start at 0.
     */
    private int groupChoisePostion = -1;
    /**
     * Group index of the selected child, paired with childChoisePostion because a child index
     * alone repeats in every group.
     */
    private int childChoisePostion1 = -1;
    private int childChoisePostion = -1;

    private NumberFormat numberFormat;

    public TopicSubjectListAdapter(Activity context, ArrayList<Exam.ExamData.SubjectInfo.ChildrenInfo> infos, int[] colors, int type) {
        super();
        this.context = context;
        childrenInfos = infos;
        tipColors = colors;
        this.type = type;

        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
    }

    public void setData(ArrayList<Exam.ExamData.SubjectInfo.ChildrenInfo> infos, int[] colors, int type) {
        childrenInfos = infos;
        tipColors = colors;
        this.type = type;
        // Keeps the stored selections, so indices chosen against the old data stay in place after
        // the swap.
        notifyDataSetChanged();
    }

    public void groupChoiseItem(int groupChoisePostion){
        this.groupChoisePostion = groupChoisePostion;
        notifyDataSetChanged();
    }

    /**
     * Does not clear the group selection, so a previously marked group stays marked alongside the
     * child.
     */
    public void childChoiseItem(int groupChoisePostion, int childChoisePostion){
        this.childChoisePostion1 = groupChoisePostion;
        this.childChoisePostion = childChoisePostion;
        notifyDataSetChanged();
    }


    /**
     * 获取组的个数
     *
     * @return
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return childrenInfos.size();
    }


    /**
     * 获取指定组中的子元素个数
     *
     * @param groupPosition
     * @return
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each entry's children list must be non-null; an empty list yields a group with nothing
        // to expand.
        return childrenInfos.get(groupPosition).children.size();
    }


    /**
     * 获取指定组中的数据
     *
     * @param groupPosition
     * @return
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return childrenInfos.get(groupPosition);
    }


    /**
     * 获取指定组中的指定子元素数据。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenInfos.get(groupPosition).children.get(childPosition);
    }


    /**
     * 获取指定组的ID，这个组ID必须是唯一的
     *
     * @param groupPosition
     * @return
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * 获取子元素ID，这个组ID必须是唯一的
     *
     * @param groupPosition
     * @param childPosition
     * @return
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child index is returned, so the first child of every group gets id 0.
        return childPosition;
    }

    /**
     * 获取组是否具有稳定的ID,表明底层基础的数据子项为每个ID返回相同的
     *
     * @return
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * 获取组视图，即每个组对应的视图
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolder;
        // On first use the row is inflated and its views looked up once; the holder stored as the
        // tag spares those lookups when the row is recycled.
        if (null == convertView) {
            viewHolder = new ViewHolderGroup();
            convertView = View.inflate(context, R.layout.list_item_topic_subject_category, null);
            viewHolder.rl_topic_bak = (RelativeLayout) convertView.findViewById(R.id.rl_topic_bak);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_topicSubject);
            viewHolder.tip = (ImageView) convertView.findViewById(R.id.tv_topicSubject_tip);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_topicSubject_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tv_topicSubject_number);

            viewHolder.choiseState = (ImageView) convertView.findViewById(R.id.iv_topicSubject_groupChoise);

            viewHolder.switchImg = (ImageView) convertView.findViewById(R.id.iv_topicSubject_switch);
            viewHolder.switchText = (TextView) convertView.findViewById(R.id.tv_topicSubject_switch);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderGroup) convertView.getTag();
        }

        viewHolder.name.setText(childrenInfos.get(groupPosition).subTypeName);//大类名
        viewHolder.number.setText(String.valueOf(childrenInfos.get(groupPosition).doNums)+"/"+String.valueOf(childrenInfos.get(groupPosition).subjectNums));
        // The double cast avoids integer division: 4 done of 10 gives 0.4 × 100 = 40 instead of 0;
        // 0/0 turns into NaN and is cast to 0.
        viewHolder.progressBar.setProgress((int)((double)childrenInfos.get(groupPosition).doNums/childrenInfos.get(groupPosition).subjectNums*100));

        // A group without children acts as a leaf: the expand toggle is hidden, the tip always
        // uses tipColors[1], and the selection mark decides the background.
        if(childrenInfos.get(groupPosition).children.size() == 0)
        {
            viewHolder.switchImg.setVisibility(View.GONE);
            viewHolder.switchText.setVisibility(View.GONE);
            viewHolder.tip.setImageResource(tipColors[1]);
            if(groupPosition == groupChoisePostion){
                viewHolder.choiseState.setVisibility(View.VISIBLE);
                viewHolder.rl_topic_bak.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }else {
                viewHolder.choiseState.setVisibility(View.GONE);
                viewHolder.rl_topic_bak.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        else
        {
            viewHolder.switchImg.setVisibility(View.VISIBLE);
            viewHolder.switchText.setVisibility(View.VISIBLE);
            // The toggle shows what a tap will do next: an expanded group reads "tap to collapse",
            // a collapsed one "tap to expand".
            if (isExpanded)
            {
                viewHolder.switchImg.setImageResource(R.mipmap.icon_plus_off);
                viewHolder.switchText.setText("点击收起");
            }
            else
            {
                viewHolder.switchImg.setImageResource(R.mipmap.icon_plus_on);
                viewHolder.switchText.setText("点击展开");
            }
            viewHolder.tip.setVisibility(View.VISIBLE);
            viewHolder.choiseState.setVisibility(View.GONE);
            // The tip icon follows expansion; the background set here is overwritten by the
            // selection block that follows, so the final background depends only on whether the
            // group is selected.
            if(isExpanded){
                viewHolder.tip.setImageResource(tipColors[1]);
                viewHolder.rl_topic_bak.setBackgroundColor(context.getResources().getColor(R.color.white_f9f9f9));
            }else {
                viewHolder.tip.setImageResource(tipColors[0]);
                viewHolder.rl_topic_bak.setBackgroundColor(context.getResources().getColor(R.color.white_ffffff));
            }
            if(groupPosition == groupChoisePostion){
                viewHolder.choiseState.setVisibility(View.VISIBLE);
                viewHolder.rl_topic_bak.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }else {
                viewHolder.choiseState.setVisibility(View.GONE);
                viewHolder.rl_topic_bak.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        return convertView;
    }


    /**
     * 获取子元素视图
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (null == convertView)
        {
            viewHolderChild = new ViewHolderChild();
            convertView = View.inflate(context, R.layout.list_item_topic_subject_subcategory, null);

            viewHolderChild.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_topicSubjectChild);
            viewHolderChild.name = (TextView) convertView.findViewById(R.id.tv_topicSubjectChild_name);
            viewHolderChild.number = (TextView) convertView.findViewById(R.id.tv_topicSubjectChild_number);
            viewHolderChild.rl_subjectChild_root = (RelativeLayout) convertView.findViewById(R.id.rl_subjectChild_root);
            viewHolderChild.state = (ImageView)convertView.findViewById(R.id.iv_topicSubjectChild_childChoise);

            convertView.setTag(viewHolderChild);
        }
        else
        {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // The row is only filled when the group has children; otherwise the recycled view is
        // returned with whatever it showed before.
        if (childrenInfos.get(groupPosition).children.size() > 0)
        {
            viewHolderChild.name.setText(childrenInfos.get(groupPosition).children.get(childPosition).subTypeName);
            viewHolderChild.number.setText(String.valueOf(childrenInfos.get(groupPosition).children.get(childPosition).doNums)+"/"+String.valueOf(childrenInfos.get(groupPosition).children.get(childPosition).subjectNums));
            viewHolderChild.progressBar.setProgress((int)((double)childrenInfos.get(groupPosition).children.get(childPosition).doNums/childrenInfos.get(groupPosition).children.get(childPosition).subjectNums*100));
            // Both stored indices must match; with the initial -1 values no child is highlighted.
            if(groupPosition == childChoisePostion1 && childPosition == childChoisePostion){
                viewHolderChild.state.setVisibility(View.VISIBLE);
                viewHolderChild.rl_subjectChild_root.setBackgroundColor(Color.parseColor("#f9f9f9"));
            }else {
                viewHolderChild.state.setVisibility(View.GONE);
                viewHolderChild.rl_subjectChild_root.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
        return convertView;
    }


    /**
     * 子元素是否可点击,对指定组中指定的子元素是否响应鼠标单击事件。
     *
     * @param groupPosition
     * @param childPosition
     * @return
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }


    /**
     * Holder cached in the group row's tag; its fields are filled once when the row is inflated.
     */
    class ViewHolderGroup
    {
        RelativeLayout rl_topic_bak;
        ImageView switchImg;
        TextView switchText;
        ImageView tip;
        ProgressBar progressBar;
        TextView name;
        TextView number;
        ImageView choiseState;

    }

    /**
     * Holder cached in the child row's tag, filled once at inflate time like the group holder.
     */
    class ViewHolderChild
    {
        ProgressBar progressBar;
        TextView name;
        TextView number;
        RelativeLayout rl_subjectChild_root;
        ImageView state;
    }


}
