/*
 * Shows exam papers grouped by subject in an expandable list, in one of two modes chosen by
 * isPaper. loadData picks the endpoint for the mode, fetches a timestamp, adds it as "_t_", and
 * then GETs the list as TureSubject. initSuccessView binds result.examListInfo to the adapter, or
 * shows the empty text when there is nothing to show. A child click opens either the exam activity
 * or the paper subject activity, depending on the same flag. setIsPaper has to be called before
 * loadData runs for the mode to apply.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.PaperSubjectActivity;
import gwy.lorratix.app.activity.TureTestActivity;
import gwy.lorratix.app.bean.TureSubject;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.adapters.TureSubjectListAdapter;

import java.util.Map;

public class TestPaperListFragment extends BaseThreadFragment<TureSubject> {

	private ExpandableListView elv_tureSubject_list;
	private TextView tv_tureSubject_nodata;
	private TureSubjectListAdapter subjectListAdapter;
	/**
	 * False, the default, means the exam list. True means the paper list.
	 */
	private boolean isPaper = false;

	@Override
	protected void onLoginStatusFailed() {
	}

	/**
	 * Picks the endpoint in loadData and the target activity on child click.
	 */
	public void setIsPaper(boolean isPaper) {
		this.isPaper = isPaper;
	}

	@Override
	protected void loadData() {
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
		String api;
		if (!isPaper) {
			api = "http://api.platform.example/api/bskgk/subject/exam";
		} else {
			api = "http://api.platform.example/api/bskgk/expounds";
		}
		// A final copy, so that the anonymous callback can read the chosen URL.
		final String apiUrl = api;

		InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
			@Override
			public void onTimeBack(String time) {
				// The same map was passed to the timestamp request, and "_t_" is added to it only
				// afterwards.
				commonParamsMap.put("_t_", time);

				getHttpHelper().clazz(TureSubject.class).url(apiUrl).params(commonParamsMap).
						callback(callBack).method(HttpMethod.GET).build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);

	}

	@Override
	public void initSuccessWidget() {

	}

	@Override
	public void initListener() {
		elv_tureSubject_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view,
										int groupPosition, int childPosition, long id) {
				Intent intent;
				if (!isPaper) {
					intent = new Intent(getActivity(), TureTestActivity.class);
					intent.putExtra("title", "真题");
					// Group and child positions index examListInfo and then its exams, which
					// matches the adapter built from that list.
					intent.putExtra("paperName", tData.result.examListInfo.get(groupPosition).exams.get(childPosition).paper_name);
					intent.putExtra("paperId", tData.result.examListInfo.get(groupPosition).exams.get(childPosition).paperId);
					// subjectNum is passed as a string extra.
					intent.putExtra("subjectNum", String.valueOf(tData.result.examListInfo.get(groupPosition).exams.get(childPosition).subjectNum));
				} else {
					intent = new Intent(getActivity(), PaperSubjectActivity.class);
					intent.putExtra("paperId", tData.result.examListInfo.get(groupPosition)
							.exams.get(childPosition).paperId);
				}
				startActivity(intent);
				// Returning false leaves the list's default click handling in place.
				return false;
			}
		});

	}

	@Override
	public void initSuccessView() {
		// A null response, a missing result or list, or an empty list all fall back to the no-data
		// text.
		if (tData != null && tData.result != null && tData.result.examListInfo != null
				&& tData.result.examListInfo.size() > 0) {
			subjectListAdapter = new TureSubjectListAdapter(getActivity(), tData.result.examListInfo);
			elv_tureSubject_list.setAdapter(subjectListAdapter);
			// The first group is opened; it always exists in this branch.
			elv_tureSubject_list.expandGroup(0);
		} else {
			elv_tureSubject_list.setVisibility(View.GONE);
			tv_tureSubject_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getSuccessView() {
		// Inflated again on every call, which rebinds both view fields.
		View view = CommonUtil.inflateView(R.layout.fragment_ture_subject);
		elv_tureSubject_list = (ExpandableListView) view.findViewById(R.id.elv_tureSubject_list);
		tv_tureSubject_nodata = (TextView) view.findViewById(R.id.tv_tureSubject_nodata);
		return view;
	}
}
