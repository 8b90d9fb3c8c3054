/*
 * Shows the questions asked about one course's video, reloading them from the server each time the
 * fragment resumes or the user pulls to refresh, and opens screens to ask a question or read a
 * chosen one. The course arrives through the constructor or, when the framework re-creates the
 * fragment, is restored from saved state as JSON through the app's shared Gson. initView wires the
 * list, the refresh layout and the ask button during onCreateView. getLessonCommentList then posts
 * the request and, on success, either installs a new adapter or shows an empty-list message.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gwy.lorratix.app.R;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.app.activity.LessonVideoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.app.bean.Answer;
import gwy.lorratix.app.bean.Lesson2;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.OkHttpUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.adapters.AnswerListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe : 课程视频问答Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class VideoCommentFragment extends Fragment {
	private View view;
	private RecyclerView rv_videoComment_list;
	private AnswerListAdapter answerListAdapter;
	/**
	 * Course whose questions are shown; every request and every extra sent to the ask screen reads
	 * from it.
	 */
	private Lesson2.LessonData2.LessonInfo lessonInfo;
	private LessonVideoActivity activity;
	/**
	 * Last parsed response, kept as a field so the item click handler can look up the tapped
	 * question by position in the same list the adapter was built from.
	 */
	private Answer answer;
    private SwipeRefreshLayout srl_videoComment;

	public VideoCommentFragment(Lesson2.LessonData2.LessonInfo lessonInfo) {
		this.lessonInfo = lessonInfo;
	}

	/**
	 * The framework re-creates fragments through this no-argument constructor; the course then
	 * comes back from the saved state.
	 */
	public VideoCommentFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a restored instance reads the saved course; a fresh one keeps the value passed to
		// the constructor.
		if (savedInstanceState != null) {
			lessonInfo = MyApplication.gson.fromJson(savedInstanceState.getString("lessonInfo"), Lesson2.LessonData2.LessonInfo.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putString("lessonInfo", MyApplication.gson.toJson(lessonInfo));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_video_comment, container, false);
		// 初始化View
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment only works inside LessonVideoActivity; any other host
		// throws ClassCastException here.
		activity = (LessonVideoActivity) getActivity();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		rv_videoComment_list = (RecyclerView) view.findViewById(R.id.rv_videoComment_list);
        initListScroll();
        ViewUtils.recyclerViewInit(getContext(),rv_videoComment_list,1);

        srl_videoComment = (SwipeRefreshLayout) view.findViewById(R.id.srl_videoComment);
        srl_videoComment.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_videoComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list; the refresh layout is passed into the request
                // along with the parameters.
                getLessonCommentList();
            }
        });
        // 老师身份不显示提问按钮
        if (CacheUtils.getBoolean(getContext(),"Teacher_State",false)){
            view.findViewById(R.id.btn_videoComment_commit).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_videoComment_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ReleaseActivity.class);
                    intent.putExtra("courseId", lessonInfo.courseId);
                    intent.putExtra("courseCover", lessonInfo.courseCover);
                    intent.putExtra("courseName", lessonInfo.courseName);
                    // Numeric course values are converted to strings before being passed to the
                    // ask screen.
                    intent.putExtra("lessonNumber", String.valueOf(lessonInfo.evaluateNum));
                    intent.putExtra("lessonStar", String.valueOf(lessonInfo.averageScore));
                    intent.putExtra("lessonTeacher", String.valueOf(lessonInfo.teacherInfo.get(0).teacherName));
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            });
            // Set explicitly in this branch so the button shows whatever visibility the layout
            // starts with.
            view.findViewById(R.id.btn_videoComment_commit).setVisibility(View.VISIBLE);
        }
	}

    private void initListScroll() {

    }

    /**
	 * 获取课程问答列表
	 */
	private void getLessonCommentList() {
		// One request of at most 150 questions for the course; there is no paging, so questions
		// beyond that limit are not listed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("limit", 150);
		params.put("customId", lessonInfo.courseId);
		params.put("commentSource", 4);
		OkHttpUtils okHttp = new OkHttpUtils(getActivity());
		okHttp.post("getLessonCommentList", "http://i2.studyapp.example/api/bskgk/v2/question", params, true,srl_videoComment,
				new OkHttpUtils.HttpCallback() {
					@Override
					public void onSuccess(String result) {
						answer = MyApplication.gson.fromJson(result, Answer.class);
						// A non-empty result builds a fresh adapter each time, replacing any
						// earlier one; an empty result shows the placeholder message instead.
						if (answer.result.questionInfoList.size() > 0) {
							answerListAdapter = new AnswerListAdapter(getActivity(), answer.result.questionInfoList,
									false);
							rv_videoComment_list.setAdapter(answerListAdapter);
							answerListAdapter.setOnItemClickLitener(new AnswerListAdapter.OnItemClickLitener() {
								@Override
								public void onItemClick(View view, int position) {
									Intent intent = new Intent(getContext(), AnswerInfoActivity.class);
									// The position indexes the list held in the answer field,
									// which is the same list given to the adapter.
									intent.putExtra("commentId", answer.result.questionInfoList.get(position).commentId);
									intent.putExtra("commentSource",
											String.valueOf(answer.result.questionInfoList.get(position).commentSource));
									startActivity(intent);
								}
							});
						} else {
							ViewUtils.nodataInit(getActivity(), "还没有人对这门课程进行提问，快来做第一个提问的人吧！",srl_videoComment);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first display and each return from the ask or answer
		// screens, so the list is reloaded each time.
		getLessonCommentList();
	}
}
