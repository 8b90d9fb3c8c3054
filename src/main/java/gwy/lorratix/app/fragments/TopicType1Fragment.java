/*
 * Lets the user pick a practice category in one of two modes given by type, and writes the current
 * pick into fields of the hosting TopicActivity. loadData POSTs the cached user id, a paper type
 * id chosen by type and a timestamp, and reads the result as Exam. In type 1, a list of top-level
 * categories drives an expandable list of their children; picking a category, group or child
 * clears the other highlights and records that node's name and section code. Type 2 hides those
 * views and shows one flat list instead. The host is cast to TopicActivity, so no other activity
 * can host this fragment.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.TopicActivity;
import gwy.lorratix.app.bean.Exam;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.adapters.TopicListAdapter;
import gwy.lorratix.app.views.adapters.TopicSubjectListAdapter;
import gwy.lorratix.app.views.adapters.TopicTypeListAdapter;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TopicType1Fragment extends BaseThreadFragment<Exam> {

	/**
	 * Used when the system recreates the fragment; type then comes back in onCreate.
	 */
	public TopicType1Fragment() {
	}

	/**
	 * The non-default constructor carries the mode, which is why the lint warning is suppressed.
	 * If the system recreates the fragment, it uses the empty constructor and type is restored from
	 * the saved state.
	 */
	public TopicType1Fragment(int type) {
		this.type = type;
	}

	private View view;
	/**
	 * 1 or 2 selects the mode. With any other value, no paperTypeId is sent and initSuccessView
	 * sets up nothing.
	 */
	private int type;
	private ExpandableListView elv_topicType1_subject;
	private RecyclerView rv_topicType1_type, rv_topicType1_list;
	private View view_topicType_line;
	private TopicSubjectListAdapter topicSubjectListAdapter;
	private TopicTypeListAdapter topicTypeListAdapter;
	/**
	 * Two drawables, passed to the subject adapter through tipColors.
	 */
	private final int[] docColor1 = {R.drawable.dot_topic, R.drawable.circle_subject_f};
	/**
	 * Appended on every initSuccessView call. Of these, the shown code reads only tipColors index
	 * 0.
	 */
	private ArrayList<int[]> colors = new ArrayList<int[]>(), tipColors = new ArrayList<int[]>();
	private TopicListAdapter topicListAdater;

	@Override
	protected void onLoginStatusFailed() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the current type when the bundle has no saved value.
			type = savedInstanceState.getInt("type", type);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	@Override
	protected void loadData() {
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
		// An empty string is sent when no user id is cached.
		commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
		if (type == 1) {
			commonParamsMap.put("paperTypeId", "201607301639232601224301");
		} else if (type == 2) {
			commonParamsMap.put("paperTypeId", "201609271721417481770429");
		}


		InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				getHttpHelper().clazz(Exam.class).url("http://api.platform.example/api/bskgk/subject/classify_info")
						.params(commonParamsMap).callback(callBack).method(HttpMethod.POST)
						.build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);
	}

	@Override
	public void initSuccessWidget() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initSuccessView() {
		// Adds one entry per call, so repeated calls grow both lists while the reads stay at index
		// 0.
		int[] color1 = {getResources().getColor(R.color.orange_FFBC42)};
		colors.add(color1);
		tipColors.add(docColor1);


		if (type == 1) {
			rv_topicType1_type.setLayoutManager(new LinearLayoutManager(getContext()));
			topicTypeListAdapter = new TopicTypeListAdapter(getActivity(), tData.result.userSubjectTree);
			rv_topicType1_type.setAdapter(topicTypeListAdapter);
			// With an empty tree, the category adapter is bound but the subject list, its
			// listeners and the default name and code are all skipped.
			if (tData.result.userSubjectTree.isEmpty()) {
				return;
			}
			// Category 0 is chosen first when userSubjectTree holds at least one entry.
			topicTypeListAdapter.select(0, true);
			// Starts on the children of category 0, at level 1; setTypeList passes position + 1
			// for later picks.
			topicSubjectListAdapter = new TopicSubjectListAdapter(getActivity(), tData.result.userSubjectTree.get(0).children, tipColors.get(0), 1);
			setChoise(0);
			elv_topicType1_subject.setAdapter(topicSubjectListAdapter);
			// Accordion behaviour: expanding one group collapses every other group.
			elv_topicType1_subject.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < topicSubjectListAdapter.getGroupCount(); i++) {
						if (groupPosition != i) // 判断是否是要打开的组位置
							elv_topicType1_subject.collapseGroup(i);
					}
				}
			});
			topicTypeListAdapter.setOnProgressClickLitener(new TopicTypeListAdapter.OnProgressClickLitener() {

				@Override
				public void onItemClick(View view, int position) {
					// Switches the subject list to the tapped category, then records that category
					// as the current pick.
					setTypeList(position);
					((TopicActivity) getActivity()).typeName = tData.result.userSubjectTree.get(position).subTypeName;
					((TopicActivity) getActivity()).section_code = tData.result.userSubjectTree.get(position).section_code;
				}
			});
			((TopicActivity) getActivity()).defaultName1 = tData.result.userSubjectTree.get(0).subTypeName;
			((TopicActivity) getActivity()).defaultCode1 = tData.result.userSubjectTree.get(0).section_code;
		} else if (type == 2) {
			rv_topicType1_type.setVisibility(View.GONE);
			view_topicType_line.setVisibility(View.GONE);
			elv_topicType1_subject.setVisibility(View.GONE);
			rv_topicType1_list.setVisibility(View.VISIBLE);
			rv_topicType1_list.setLayoutManager(new LinearLayoutManager(getContext()));
			// Flat list for type 2, filled with the same top-level tree.
			topicListAdater = new TopicListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR, null);
			topicListAdater.setData(tData.result.userSubjectTree);
			rv_topicType1_list.setAdapter(topicListAdater);
			topicListAdater.setOnItemClickLitener(new TopicListAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					topicListAdater.selectItem(position);
					((TopicActivity) getActivity()).typeName = tData.result.userSubjectTree.get(position).subTypeName;
					((TopicActivity) getActivity()).section_code = tData.result.userSubjectTree.get(position).section_code;
				}
			});
			// Type 2 defaults are set only when the tree has at least one entry.
			if (!tData.result.userSubjectTree.isEmpty()) {
				((TopicActivity) getActivity()).defaultName2 = tData.result.userSubjectTree.get(0).subTypeName;
				((TopicActivity) getActivity()).defaultCode2 = tData.result.userSubjectTree.get(0).section_code;
			}
		}

	}

	@Override
	public View getSuccessView() {
		view = CommonUtil.inflateView(getActivity(), R.layout.fragment_topic_type1);
		rv_topicType1_type = (RecyclerView) view.findViewById(R.id.rv_topicType1_type);
		view_topicType_line = view.findViewById(R.id.view_topicType_line);
		elv_topicType1_subject = (ExpandableListView) view.findViewById(R.id.elv_topicType1_subject);
		rv_topicType1_list = (RecyclerView) view.findViewById(R.id.rv_topicType1_list);
		return view;
	}

	/**
	 * Highlights the category, loads its children into the subject list, and rebinds the click
	 * listeners. For example, position 2 loads the children of entry 2 at level 3.
	 */
	private void setTypeList(int postition) {
		topicTypeListAdapter.select(postition, true);
		topicSubjectListAdapter.setData(tData.result.userSubjectTree.get(postition).children,
				tipColors.get(0), postition + 1);
		setChoise(postition);
	}

	/**
	 * The listeners capture pos, so clicks index into that category's children; each call replaces
	 * the listeners set before. Both subject highlights are cleared afterwards, so a newly chosen
	 * category starts with no group or child picked.
	 */
	private void setChoise(final int pos) {
		elv_topicType1_subject.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// A group pick clears the category highlight and any child pick.
				topicTypeListAdapter.select(-1, true);
				topicSubjectListAdapter.groupChoiseItem(groupPosition);
				topicSubjectListAdapter.childChoiseItem(-1, -1);
				((TopicActivity) getActivity()).typeName = tData.result.userSubjectTree
						.get(pos).children.get(groupPosition).subTypeName;
				((TopicActivity) getActivity()).section_code = tData.result.userSubjectTree
						.get(pos).children.get(groupPosition).section_code;
				return false; // 如果返回 true，二级节点点击无效，反之有效
			}
		});
		elv_topicType1_subject.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// A child pick clears the category and group highlights and records the grandchild
				// node.
				topicTypeListAdapter.select(-1, true);
				topicSubjectListAdapter.groupChoiseItem(-1);
				topicSubjectListAdapter.childChoiseItem(groupPosition, childPosition);
				((TopicActivity) getActivity()).typeName = tData.result.userSubjectTree
						.get(pos).children.get(groupPosition).children.get(childPosition).subTypeName;
				((TopicActivity) getActivity()).section_code = tData.result.userSubjectTree
						.get(pos).children.get(groupPosition).children.get(childPosition).section_code;
				return false;
			}
		});
		topicSubjectListAdapter.groupChoiseItem(-1);
		topicSubjectListAdapter.childChoiseItem(-1, -1);
	}

}
