/*
 * Shows the real exam papers as an expandable list of groups, each holding exams. onCreateView
 * finds the views and immediately requests the list. Pull-to-refresh repeats the same request.
 * Each response rebuilds the adapter and the child-click listener from the new data. The refresh
 * spinner is switched on before each request and switched off in each of the three callback paths.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.subject.bean.TureSubject;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.adapter.TureSubjectListAdapter;

import java.util.Map;

/**
 * @describe : 库页面——真题题库页面
 *
 */

public class TureSubjectFragment extends Fragment {
	private View view;
	private ExpandableListView elv_tureSubject_list;
	private TureSubjectListAdapter subjectListAdapter;
	private SwipeRefreshLayout srl_tureSubject_refresh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must be inflated before initView, because initView looks up its children in it.
		view = inflater.inflate(R.layout.fragment_ture_subject,container,false);
		// 初始化View
		initView();
		// 请求真题列表
		getTureSubjectList();
		return view;
	}

	/**
	 * 初始化View
	 */
	private void initView(){
		elv_tureSubject_list = (ExpandableListView) view.findViewById(R.id.elv_tureSubject_list);
		srl_tureSubject_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_tureSubject_refresh);
		srl_tureSubject_refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
		srl_tureSubject_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh sends the same request again, and a success replaces the adapter.
				getTureSubjectList();
			}
		});
	}

	/**
	 * 加载真题数据
	 */
	private void getTureSubjectList(){
		// The spinner is turned on here and turned off again in onSuccess, onFail and onNetError.
		srl_tureSubject_refresh.setRefreshing(true);
		Map<String,String> params = NetUtils.getCommonParamsMap();
		params.put("paperTypeId","201607301639232601224301");
		// This is a POST that sends the common parameters plus a fixed paperTypeId, and the data
		// comes from the network. The callbacks below touch views directly, so they rely on
		// MAIN_THREAD delivery.
		HttpHelper.newTaskBuilder(getContext())
				.url("http://i2.studyapp.example/api/bskgk/subject/exam")
				.params(params)
				.clazz(TureSubject.class)
				.method(HttpMethod.POST)
				.threadType(ThreadType.MAIN_THREAD)
				.dataMode(DataMode.DATA_FROM_NET)
				.callback(new RequestCallBack<TureSubject>() {
					@Override
					public void onSuccess(final TureSubject tureSubject) {
						// Each success builds a fresh adapter over examListInfo, dropping the
						// previous one.
						subjectListAdapter = new TureSubjectListAdapter(getActivity(),tureSubject.result.examListInfo);
						// 展示真题列表
						elv_tureSubject_list.setAdapter(subjectListAdapter);
						// 二级列表展开
						elv_tureSubject_list.expandGroup(0);

						// 二级列表中每个考试的点击事件
						elv_tureSubject_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							@Override
							public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
								// The tapped paper is found by groupPosition, then childPosition,
								// in the examListInfo captured by this response.
								Intent intent = new Intent(getContext(), TureTestActivity.class);
								intent.putExtra("title","真题");
								intent.putExtra("paperName",
										tureSubject.result.examListInfo.get(groupPosition).exams.get(childPosition).paperName);
                                intent.putExtra("paperId",
                                        tureSubject.result.examListInfo.get(groupPosition).exams.get(childPosition).paperId);
                                // subjectNum is passed as a String.
                                intent.putExtra("subjectNum", String.valueOf(
                                        tureSubject.result.examListInfo.get(groupPosition).exams.get(childPosition).subjectNum));
                                startActivity(intent);
								// Returning false leaves the click unconsumed.
								return false;
							}
						});
						srl_tureSubject_refresh.setRefreshing(false);
					}

					@Override
					public void onFail(int errorCode, String msg) {
						// Error code 100 starts the login error flow, and the server message is
						// still shown as a toast afterwards.
						if (errorCode==100){
							NetUtils.loginError(getActivity());
						}
						CustomToast.showToast(getContext(),msg);
						srl_tureSubject_refresh.setRefreshing(false);
					}

					@Override
					public void onNetError() {
						// A network error only stops the spinner, and no message is shown.
						srl_tureSubject_refresh.setRefreshing(false);
					}
				})
				.build()
				.execute();
	}
}
