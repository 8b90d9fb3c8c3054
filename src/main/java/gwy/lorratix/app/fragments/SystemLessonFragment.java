/*
 * Shows the list of system courses. A cached Lesson from SystemLessonLoadUtils is used when it
 * passes successLess. Otherwise a load is started and the result arrives later as an Otto bus
 * event in onLessonSuc. The fragment stays on the bus from onViewCreated until onDestroy. Item and
 * price taps open either CheckUtils checks or PayActivity, depending on subscription state and
 * price.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bean.Lesson;
import gwy.lorratix.app.bean.LessonInfo;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.SystemLessonLoadUtils;
import gwy.lorratix.app.views.adapters.LessonListAdapter;

import java.util.ArrayList;

public class SystemLessonFragment extends Fragment {
	private LessonListAdapter adapter;
	private View view;
	private Lesson lesson;
	private RecyclerView rv_commonLessonList_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_common_lesson_list, container, false);
		// 初始化Id
		initId();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// This is the cached copy and may be null when nothing has loaded yet.
		Lesson lesson = SystemLessonLoadUtils.getLesson();
		// Registering before the check means the event posted by a load started just below can
		// still reach onLessonSuc.
		CommentBus.getInstance().register(this);
		if (successLess(lesson)) {
			this.lesson = lesson;
			// 初始化View
			initView();
		} else {
			// Nothing is drawn here. The list appears only once onLessonSuc receives a Lesson that
			// passes the check.
			SystemLessonLoadUtils.loadLesson(MyApplication.getContext());
		}
	}

	private boolean successLess(Lesson lesson) {
		boolean success = false;
		// A Lesson passes only with code "200", a non-null result and a non-null systemCourseList.
		// An empty list still passes.
		if (lesson != null && "200".equals(lesson.getCode()) && lesson.result != null) {
			if (lesson.result.systemCourseList != null) {
				// Each passing check also shows a short toast, including the one in onLessonSuc.
				Toast.makeText(getContext(), "haha", Toast.LENGTH_SHORT).show();
				success = true;
			}
		}
		return success;
	}

	/**
	 * 初始化Id
	 */
	private void initId() {
		rv_commonLessonList_list = (RecyclerView) view.findViewById(R.id.rv_commonLessonList_list);
	}

	/**
	 * 初始化课程列表
	 */
	private void initView() {
		rv_commonLessonList_list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter and the click handlers share the same list reference, so click positions
		// index the rows that are shown.
		adapter = new LessonListAdapter(getActivity(), lesson.result.systemCourseList);
		rv_commonLessonList_list.setAdapter(adapter);
		setAdapter(lesson.result.systemCourseList);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the register call in onViewCreated so the bus stops delivering to a
		// destroyed fragment.
		CommentBus.getInstance().unregister(this);
	}
	@Subscribe
	public void onLessonSuc(Lesson less) {
		// The field is overwritten even when the new Lesson fails the check.
		lesson = less;
		if (successLess(lesson)) {
			initView();
		} else if (lesson != null && "100".equals(less.getCode())) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				NetUtils.loginError(getActivity());
			}
		}
	}
	private void setAdapter(final ArrayList<LessonInfo> lessonInfos) {
		// 绑定适配器的每个item的点击事件
		adapter.setOnItemClickLitener(new LessonListAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// A value other than 1 checks in mode 2, and 1 checks in mode 0. For example,
				// isSubscribed 0 gives mode 2.
				if (lessonInfos.get(position).isSubscribed != 1) {
					CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 2);
				} else {
					CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 0);
				}
			}
		});

		adapter.setOnPriceClickLitener(new LessonListAdapter.OnPriceClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// Only an unsubscribed course with a non-zero price goes to payment. For example,
				// isSubscribed 0 with price 0 falls through to the mode 0 check.
				if (lessonInfos.get(position).isSubscribed == 0 && lessonInfos.get(position).coursePrice != 0) {
					// 订阅课程--进行支付
					Intent intent = new Intent(getContext(), PayActivity.class);
					// needAddress and price are sent as strings, while id, name and isSubscribed
					// keep their field types.
					intent.putExtra("needAddress", String.valueOf(lessonInfos.get(position).needAddress));
					intent.putExtra("id", lessonInfos.get(position).courseId);
					intent.putExtra("name", lessonInfos.get(position).courseName);
					intent.putExtra("price", String.valueOf(lessonInfos.get(position).coursePrice));
					intent.putExtra("isSubscribed", lessonInfos.get(position).isSubscribed);
					getContext().startActivity(intent);
				} else {
					CheckUtils.checkLessonState(getActivity(), lessonInfos.get(position), 0);
				}
			}
		});
	}
}
