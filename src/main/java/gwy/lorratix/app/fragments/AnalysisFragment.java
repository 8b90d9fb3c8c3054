/*
 * Shows the worked analysis of one question, identified by subjectId, inside AnalysisActivity.
 * onCreateView inflates the layout and binds the views through initView, then getSubjectInfo
 * fetches a timestamp and posts the analysis request. On success it stores the response in mData
 * and analysisInfo and runs loadSubjectData, loadAnalysisData, initVideos and getSubjectAnswerList
 * in that order. Those steps fill the question text, mark the chosen and correct options with
 * colored backgrounds, show answer statistics and a related-answers list, and set up an optional
 * explanation video. The fragment stays registered on CommentBus from attach to detach so
 * resetPlayer can reset the video, and the player is paused and resumed with the fragment's own
 * pause and resume.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.AnalysisActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.SubjectInfo2;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.player.PlayerSimple;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.subject.view.MyScrollView;
import gwy.lorratix.app.views.adapters.CommonListAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The no-argument constructor exists for the framework to recreate the fragment. A fragment built
 * that way takes its subjectId back from its saved state.
 */
@SuppressLint("ValidFragment")
public class AnalysisFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView and initVideos look up their children in it, so
     * neither may run before inflation.
     */
    private View view;

    /**
     * Created in initVideos only when the response carries a play URL; it stays null otherwise, so
     * every player call checks for null first.
     */
    private PlayerSimple player;
    /**
     * Question id sent as subjectId and as customId in the two requests, and matched against bus
     * events in resetPlayer; set by the one-argument constructor and restored from saved state.
     */
    private String subjectId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current field value is the fallback, so a fragment built with the one-argument
        // constructor keeps its id when the bundle has no entry.
        if (savedInstanceState != null) {
            subjectId = savedInstanceState.getString("subjectId", subjectId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here is what lets a fragment recreated through the no-argument constructor get
        // its id back in onCreate.
        outState.putString("subjectId", subjectId);
    }

    public AnalysisFragment() {

    }

    /**
     * Usual way to create the fragment; the id lives only in the field until onSaveInstanceState
     * copies it into the bundle.
     */
    public AnalysisFragment(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registration lasts until onDetach, so resetPlayer events arrive only while the fragment
        // is attached.
        CommentBus.getInstance().register(this);
    }

    /**
     * Releases the player and ends the bus registration made in onAttach, keeping the two calls
     * paired.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        super.onDestroy();

        //清理player
        if (player != null) {
            player.destory();
        }
        CommentBus.getInstance().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the request starts, because the response callbacks write straight
        // into them.
        view = inflater.inflate(R.layout.fragment_analysis, container, false);
        initView();
        getSubjectInfo();
        return view;
    }

    /**
     * 初始化界面
     */
    private CoordinatorLayout video_parent;
    /**
     * Binds every view the loaders use and wires the commit button; it runs each time a view is
     * created.
     */
    private void initView() {
        sv_analysis_subject = (MyScrollView) view.findViewById(R.id.sv_analysis_subject);
        iv_analysis_upShadow = (ImageView) view.findViewById(R.id.iv_analysis_upShadow);
        iv_analysis_bottomShadow = (ImageView) view.findViewById(R.id.iv_analysis_bottomShadow);
        tv_analysis_data = (HtmlTextView) view.findViewById(R.id.tv_analysis_data);  //可选择的题干信息
        sv_analysis = (ScrollView) view.findViewById(R.id.sv_analysis);
        tv_analysis_title = (HtmlTextView) view.findViewById(R.id.tv_analysis_title);  //题干


        // Emptied first so a recreated view does not append a second set; afterwards index 0
        // through 3 of each list stands for option A through D.
        relativeLayouts.clear();
        textViews.clear();
        itemBaks.clear();
        views.clear();



        // Ids are resolved from names with suffix 1 to 4, so the four lists line up by index:
        // iteration i = 2 fills slot 1, which matches "B" in abcd and the second icon in
        // whiteItem.
        for (int i = 1; i <= 4; i++) {
            views.add((ImageView) view.findViewById(ViewUtils.getResource(getContext(), "iv_analysis_answer" + String.valueOf(i))));
            textViews.add((HtmlTextView) view.findViewById(ViewUtils.getResource(getContext(), "tv_analysis_answer" + String.valueOf(i))));
            itemBaks.add((RelativeLayout) view.findViewById(ViewUtils.getResource(getContext(), "rl_analysis_itemBak" + String.valueOf(i))));
            relativeLayouts.add((LinearLayout) view.findViewById(ViewUtils.getResource(getContext(), "rl_analysis_answer" + String.valueOf(i))));
        }

        btn_analysis_commit = (Button) view.findViewById(R.id.btn_analysis_commit);
        btn_analysis_commit.bringToFront();
        // Stays disabled until loadAnalysisData enables it, because the click handler reads
        // analysisInfo, which is null until a successful response.
        btn_analysis_commit.setEnabled(false);

        // A cached Teacher_State of true hides the button and leaves it without a click handler.
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            btn_analysis_commit.setVisibility(View.GONE);
        } else {
            btn_analysis_commit.setVisibility(View.VISIBLE);
            btn_analysis_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ReleaseActivity with type "2" and the loaded question text and id.
                    Intent intent = new Intent(getContext(), ReleaseActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("subject", analysisInfo.subjectDes);
                    intent.putExtra("subjectId", analysisInfo.subjectId);
                    startActivity(intent);
                }
            });
        }

        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_next.setVisibility(View.GONE);



        tv_analysis_tureItem = (TextView) view.findViewById(R.id.tv_analysis_tureItem);
        tv_analysis_errorItemTips = (TextView) view.findViewById(R.id.tv_analysis_errorItemTips);
        tv_analysis_errorItem = (TextView) view.findViewById(R.id.tv_analysis_errorItem);
        video_parent = (CoordinatorLayout) view.findViewById(R.id.video_parent);
        ll_video_parent=(LinearLayout) view.findViewById(R.id.ll_video_parent);
        rl_vip_explain = (RelativeLayout) view.findViewById(R.id.rl_vip_explain);


        ll_video_parent = (LinearLayout) view.findViewById(R.id.ll_video_parent);
        rl_vip_explain = (RelativeLayout) view.findViewById(R.id.rl_vip_explain);
        video_parent = (CoordinatorLayout) view.findViewById(R.id.video_parent);
        ll_about_test = (LinearLayout) view.findViewById(R.id.ll_about_test);
        tv_endless_answer_desc = (HtmlTextView) view.findViewById(R.id.tv_endless_answer_desc);
        tv_test_from = (TextView) view.findViewById(R.id.tv_test_from);
        lv_endless_answerList = (RecyclerView) view.findViewById(R.id.lv_endless_answerList);
        ViewUtils.recyclerViewInit(getContext(), lv_endless_answerList, 4);
        tv_endless_wrong_selection = (TextView) view.findViewById(R.id.tv_endless_wrong_selection);
        tv_endless_mycount = (TextView) view.findViewById(R.id.tv_endless_mycount);
        tv_endless_answer_count = (TextView) view.findViewById(R.id.tv_endless_answer_count);
        tv_right_rate = (TextView) view.findViewById(R.id.tv_right_rate);
        pro_right_rate = (CircleProgressBar) view.findViewById(R.id.pro_right_rate);
        ll_endlesson_analysis = (LinearLayout) view.findViewById(R.id.ll_endlesson_analysis);
        tv_endless_mycount = (TextView) view.findViewById(R.id.tv_endless_mycount);
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        tv_test_type = (TextView) view.findViewById(R.id.tv_test_type);
        btn_endless_answer_commit = (Button) view.findViewById(R.id.btn_endless_answer_commit);
        tv_analysis_costTime = (TextView) view.findViewById(R.id.tv_analysis_costTime);
    }

    /**
     * 初始化播放器，控制是否播放
     * 1 请在initView()调用 之后
     * 2 请在UI操作可以添加之前
     */
    private void initVideos() {
        // Nothing is set up when there is no analysis entry; the activity's video icon is left as
        // it was in that case.
        if(mData == null || mData.result == null || mData.result.subjectAnalysisInfo == null
                || mData.result.subjectAnalysisInfo.size() <= 0 || mData.result.subjectAnalysisInfo.get(0) == null){
            return;
        }
        SubjectInfo2.SubjectInfo2Data.AnalysisInfo  analysisInfo = mData.result.subjectAnalysisInfo.get(0);
        // Without a play URL the activity's video icon is hidden and no player is created; the
        // cast requires the host to be AnalysisActivity.
        if (analysisInfo.video == null ||TextUtils.isEmpty(analysisInfo.video.play_url)) {
            //hide the icon
            ((AnalysisActivity)getActivity()).iv_test_video.setVisibility(View.GONE);
            return;
        }

        rl_vip_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVipExplain();
            }
        });

        // Whether the player may play follows the response's is_vip flag; the player is bound to
        // the host activity with video_parent as its container.
        player = (PlayerSimple)view.findViewById(R.id.video_player);
        player.setCoverImg(analysisInfo.video.cover_url);
        player.setCanPlay(mData.result.is_vip);
        player.bindActivity(getActivity(), video_parent);

        player.setPlayUrl(analysisInfo.video.play_url);

        ll_video_parent.setVisibility(View.VISIBLE);
        // Sizes the container to a 16:9 box at screen width minus 14 dp. The division runs first,
        // so for a width of 1038 px the height is 1038 / 16 = 64, times 9 = 576, not 583.
        int width = CommonUtil.getScreenWidth(MyApplication.getContext()) - CommonUtil.dip2px(MyApplication.getContext(),14);
        int height = width / 16 * 9;
        ViewGroup.LayoutParams layoutParams = video_parent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        video_parent.setLayoutParams(layoutParams);

        //show the icon
        ((AnalysisActivity)getActivity()).iv_test_video.setVisibility(View.VISIBLE);
    }

    /**
     * 返回的时候暂停视频播放
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    private void pausePlayer() {
        // Pauses only an active player that the user has not paused; resumePlayer uses the same
        // test, so a video the user paused stays paused when the fragment resumes.
        if (player != null && player.isPlayerActive() && !player.isPauseFromUser()) {
            player.pausePlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumePlayer();
    }

    private void resumePlayer() {
        if (player != null && player.isPlayerActive() && !player.isPauseFromUser()) {
            player.resumePlay();
        }
    }

    private void goVipExplain() {
        // Returns without navigating when the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", "http://h5.studyapp.example/e/e?");
        getActivity().startActivity(intent);
    }

    /**
     * 请求题目详细信息，进行解析
     */
    private SubjectInfo2 mData;
    /**
     * First entry of the response's subjectAnalysisInfo; read by loadSubjectData, loadAnalysisData
     * and the commit button, so all of them depend on a successful response.
     */
    private SubjectInfo2.SubjectInfo2Data.AnalysisInfo analysisInfo;
    private void getSubjectInfo() {
         // Common parameters plus subjectId and the cached User_Id, which is sent as an empty
         // string when none is cached.
         Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("subjectId", subjectId);
        params.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // The request is built only inside the timestamp callback because it needs the _t_ value;
        // the params map is captured by the callback and completed there.
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                params.put("_t_", timeStamp);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.studyapp.example/api/bskgk/subject/analysis")//解析答案详情
                        .params(params)
                        .clazz(SubjectInfo2.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<SubjectInfo2>() {
                            @Override
                            public void onSuccess(SubjectInfo2 data) {
                                // Returns without touching any view when the activity is gone or
                                // finishing, or the response has no analysis entry; the commit
                                // button then stays disabled.
                                if (getActivity() == null || getActivity().isFinishing() || data == null
                                        || data.result == null || data.result.subjectAnalysisInfo == null
                                        || data.result.subjectAnalysisInfo.size() <= 0) {
                                    return;
                                }

                                mData =  data;
                                analysisInfo = data.result.subjectAnalysisInfo.get(0);

                                // The related-answers request is started last, so it is only sent
                                // after this response has filled the page.
                                loadSubjectData();
                                loadAnalysisData();
                                initVideos();//加载视频，要在上面两个方法之后
                                getSubjectAnswerList();//获取更多解析详情
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                // Error code 100 is passed to NetUtils.loginError before the
                                // toast; every failure shows errorMessage.
                                if (errorCode == 100) {
                                    NetUtils.loginError(AnalysisFragment.this.getActivity());
                                }
                                CustomToast.showToast(getContext(), errorMessage);
                            }

                            // Network errors are ignored, so the page stays unfilled and the
                            // commit button disabled.
                            @Override
                            public void onNetError() {
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://api.studyapp.example/initial", params);
    }


    /**
     * 加载答案详细列表
     */
    private void getSubjectAnswerList() {
        // Uses a different common parameter set than getSubjectInfo, with the id sent as customId
        // and commentSource fixed at "2".
        Map<String, String> params = NetUtils.getCommonParamsMapWithoutUnderLine();
        params.put("customId", subjectId);
        params.put("commentSource", "2");

        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                params.put("_t_", timeStamp);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.studyapp.example/api/bskgk/v2/question")
                        .params(params)
                        .clazz(CommonList.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<CommonList>() {
                            @Override
                            public void onSuccess(CommonList data) {
                                // A missing or empty list leaves ll_about_test as the layout set
                                // it.
                                if (data.result.questionInfoList != null && data.result.questionInfoList.size() > 0) {

                                    ll_about_test.setVisibility(View.VISIBLE);

                                    // A new adapter is built for each response and put in lite
                                    // mode so it shows only the answer list.
                                    CommonListAdapter adapter = new CommonListAdapter(getActivity(), getContext(), BaseRecyclerAdapter.MODE.NOR, null, 10008);
                                    adapter.setData(data.result.questionInfoList);
                                    adapter.setAnswerListLiteMode(true);//only show answer list
                                    lv_endless_answerList.setAdapter(adapter);

                                    //让sv_analysis显示最上面，而不是最下面
                                    sv_analysis.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted so it runs on a later pass of the message
                                            // queue, after the new list has been measured and laid
                                            // out, so the scroll to the top applies to the final
                                            // content height.
                                            sv_analysis.fullScroll(ScrollView.FOCUS_UP);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMessage) {

                                if (errorCode == 100) {
                                    NetUtils.loginError(AnalysisFragment.this.getActivity());
                                }

                                // Failures are handled the same way as in getSubjectInfo.
                                CustomToast.showToast(getContext(), errorMessage);
                            }

                            @Override
                            public void onNetError() {
                            }
                        })
                        .build()
                        .execute();
            }

        }, "http://api.studyapp.example/initial", params);

    }

    /**
     * 加载题目信息，select question info：subjectType，答案，四个选择题意
     */
    private void loadSubjectData() {
        //设置题目类型
        if (((AnalysisActivity) getActivity()).tv_test_type != null) {
            // subjectType "1" is labelled as single choice and any other value as the
            // indefinite-choice label; the material and question text below are shown only when
            // non-empty.
            if (analysisInfo.subjectType.equals("1")) {
                ((AnalysisActivity) getActivity()).tv_test_type.setText("单选题");
            } else {
                ((AnalysisActivity) getActivity()).tv_test_type.setText("不定向选择");
            }
        }
        //公共题干信息
        if(!TextUtils.isEmpty(analysisInfo.materialDecript)) {
            // Material shared by several questions goes in its own scroll view, and the two shadow
            // images are raised above it after the text is set.
            sv_analysis_subject.setVisibility(View.VISIBLE);
            tv_analysis_data.setImageClickable(true);  //富文本中的图片可点击
            tv_analysis_data.setHtml(analysisInfo.materialDecript);
            iv_analysis_upShadow.bringToFront();  //阴影置于最上层
            iv_analysis_bottomShadow.bringToFront();
        } else {
            sv_analysis_subject.setVisibility(View.GONE);
        }

        //题干信息
        if (!TextUtils.isEmpty(analysisInfo.subjectDes)) {
            // The question text is also handed to the activity through setDes.
            tv_analysis_title.setHtml(analysisInfo.subjectDes);
            tv_analysis_title.setImageClickable(true);
            ((AnalysisActivity) getActivity()).setDes(analysisInfo.subjectDes);
        }

        //答案选项内容显示,html图片显示
        if (analysisInfo != null && analysisInfo.selections != null && analysisInfo.selections.size() > 0) {
            // Only the option views that have a selection are filled. Any extra selections are not
            // shown.
            for (int i = 0; i < textViews.size() && i < analysisInfo.selections.size(); i++) {
                textViews.get(i).setHtml(analysisInfo.selections.get(i).itemDecript);
            }
        }
    }

    /**
     * 加载答案解析界面
     */
    private String[] abcd = {"A", "B", "C", "D"};
    /**
     * Set only when the response has chosen letters and stays null otherwise; each use is guarded
     * by a check on analysisInfo.choseIndexList.
     */
    private ArrayList<String> choseIndexList;
    /**
     * Starts as an empty list so the isEmpty test in the single-choice branch works when the
     * response has no correct answers.
     */
    private ArrayList<String> correctIndexeList = new ArrayList<String>(1);
    /**
     * Fills the answer summary, marks the option backgrounds, then shows the statistics and
     * finally enables the commit button.
     */
    private void loadAnalysisData() {
        ll_endlesson_analysis.setVisibility(View.VISIBLE);
        if (analysisInfo != null&&!TextUtils.isEmpty(analysisInfo.costTime)) {
            tv_analysis_costTime.setText(analysisInfo.costTime);
        }
        if (analysisInfo != null && analysisInfo.choseIndexList != null && analysisInfo.choseIndexList.size() > 0) {
            choseIndexList = analysisInfo.choseIndexList;
            tv_analysis_errorItemTips.setText("您的选择是：");
            tv_analysis_errorItem.setVisibility(View.VISIBLE);
            // ArrayList.toString gives "[A, C]", so dropping the brackets shows "A, C"; the
            // correct letters below are shown the same way.
            String temp = analysisInfo.choseIndexList.toString().replace("[", "");
            tv_analysis_errorItem.setText(temp.replace("]", ""));
        } else {
            tv_analysis_errorItemTips.setText("您并未选择答案");
            tv_analysis_errorItem.setVisibility(View.GONE);
        }
        if (analysisInfo.correctIndexeList != null && analysisInfo.correctIndexeList.size() > 0) {
            correctIndexeList = analysisInfo.correctIndexeList;
            String temp = analysisInfo.correctIndexeList.toString().replace("[", "");
            tv_analysis_tureItem.setText(temp.replace("]", ""));
        }

        // For single choice only the first chosen and first correct letters are compared. Within
        // each pass the error mark comes before the right mark, so when the user chose B and B is
        // correct, index 1 ends green.
        if (analysisInfo != null && !TextUtils.isEmpty(analysisInfo.subjectType) && analysisInfo.subjectType.equals("1")) {
            for (int i = 0; i < 4; i++) {
                if (analysisInfo.choseIndexList != null && analysisInfo.choseIndexList.size() > 0 && choseIndexList.get(0).equals(abcd[i])) {
                    choiseError(i);
                }
                if (!correctIndexeList.isEmpty() && correctIndexeList.get(0).equals(abcd[i])) {
                    choiseRight(i);
                }
            }
        } else {
            // Multiple choice: every chosen letter is painted red first, then every correct letter
            // green, so a letter in both lists ends green and only wrong picks stay red. Letters
            // other than A to D match nothing and paint nothing.
            if (analysisInfo != null && analysisInfo.choseIndexList != null && analysisInfo.choseIndexList.size() > 0) {
                for (int i = 0; i < analysisInfo.choseIndexList.size(); i++) {
                    for (int j = 0; j < abcd.length; j++) {
                        if (choseIndexList.get(i).equals(abcd[j])) {
                            choiseError(j);
                        }
                    }
                }
            }
            if (analysisInfo != null && analysisInfo.correctIndexeList != null && analysisInfo.correctIndexeList.size() > 0) {
                for (int i = 0; i < analysisInfo.correctIndexeList.size(); i++) {
                    for (int j = 0; j < abcd.length; j++) {
                        if (correctIndexeList.get(i).equals(abcd[j])) {
                            choiseRight(j);
                        }
                    }
                }
            }
        }

        if(analysisInfo!=null) {
            tv_test_from.setText(analysisInfo.source);
            // The counts are placed inside small HTML strings so they show bold in an accent
            // color.
            tv_endless_answer_count.setText(Html.fromHtml("本题被作答<B><font color ='#FFBC42'>" + analysisInfo.totalNum + "</font></B>次"));
            tv_endless_answer_desc.setHtml(analysisInfo.analysis);
            tv_endless_mycount.setText(Html.fromHtml("本题已有<B><font color ='#FFBC42'>" + analysisInfo.rightNum + "</font></B>人做对"));
            // Without a confusable option the text turns grey and shows a fixed message.
            if (!TextUtils.isEmpty(analysisInfo.confoundIndex)) {
                tv_endless_wrong_selection.setText(Html.fromHtml("易错项为<B><font color ='#FFBC42'>" + analysisInfo.confoundIndex + "</font></B>选项"));
            } else {
                tv_endless_wrong_selection.setTextColor(Color.parseColor("#999999"));
                tv_endless_wrong_selection.setText("本题没有易错选项");
            }
            // This tv_test_type belongs to the fragment and shows the exam point, separate from
            // the activity's type label set in loadSubjectData.
            tv_test_type.setText(analysisInfo.exaPoint);

            // Rate is rightNum / totalNum: 30 right out of "120" gives 0.25, shown as 25% with the
            // bar's max at 100, and the int cast truncates, so 0.256 also shows 25. Float division
            // by zero does not throw, and its result is used only when the total is above zero;
            // otherwise the text reads 0% and the bar is not set.
            float rightNum = analysisInfo.rightNum;
            float allNum = Integer.parseInt(analysisInfo.totalNum);
            float rate = rightNum / allNum;//rate为正确率
            if (Integer.parseInt(analysisInfo.totalNum) <= 0) {
                tv_right_rate.setText("0%");
            } else {
                int pro = (int) (rate * 100);
                pro_right_rate.setMax(100);
                pro_right_rate.setProgress(pro);
                tv_right_rate.setText(pro + "%");
            }
            // Enabled only here, once analysisInfo is set, because the commit click handler reads
            // it.
            btn_analysis_commit.setEnabled(true);
        }

    }

    /**
     * 解析界面答案选择错误
     * @param index
     */
    private int[] whiteItem = {R.mipmap.item_a_white, R.mipmap.item_b_white, R.mipmap.item_c_white, R.mipmap.item_d_white};
    /**
     * Paints option index 0 to 3 (A to D) red with the white letter icon; the index must be below
     * 4 because the lists and whiteItem hold four entries.
     */
    private void choiseError(int index) {
        relativeLayouts.get(index).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
        itemBaks.get(index).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
        views.get(index).setImageResource(whiteItem[index]);
    }

    /**
     * Same as choiseError but green; when both run for one index, the call made last decides the
     * look.
     */
    private void choiseRight(int index) {
        relativeLayouts.get(index).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
        itemBaks.get(index).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
        views.get(index).setImageResource(whiteItem[index]);
    }

    @Subscribe
    public void resetPlayer(AnalysisPlayerEventBean bean) {
        // Every attached instance receives the event, so only the one whose subjectId matches
        // resets its player; a fragment with an empty id ignores every event.
        if(bean == null || TextUtils.isEmpty(subjectId) || !subjectId.equals(bean.subjectId) )return;

        if(null != player) player.resetPlayerStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Option icons, texts, row backgrounds and left strips, filled in initView in option order A
     * to D and indexed by choiseError and choiseRight.
     */
    private ArrayList<ImageView> views = new ArrayList<>();
    private ArrayList<HtmlTextView> textViews = new ArrayList<>();//tv_analysis_answer
    private ArrayList<LinearLayout> relativeLayouts = new ArrayList<>();//rl_analysis_answer
    private ArrayList<RelativeLayout> itemBaks = new ArrayList<>();

    private HtmlTextView tv_analysis_title;//题干
    private HtmlTextView tv_analysis_data;//题材
    private MyScrollView sv_analysis_subject;
    private TextView tv_analysis_errorItem;//错误的选择
    private TextView tv_analysis_errorItemTips;
    private TextView tv_analysis_tureItem;//正确的选择或者标准答案选择
    private Button btn_analysis_commit;//打开发布页面，Teacher_State时隐藏
    private ImageView iv_analysis_upShadow;
    private ImageView iv_analysis_bottomShadow;

    private RelativeLayout rl_vip_explain;
    private LinearLayout ll_video_parent;
    private LinearLayout ll_endlesson_analysis;
    private LinearLayout ll_about_test;

    private ScrollView sv_analysis;
    private HtmlTextView tv_endless_answer_desc;
    private TextView tv_test_from;
    private RecyclerView lv_endless_answerList;// 更多解题
    private TextView tv_endless_wrong_selection;
    private TextView tv_endless_mycount;
    private TextView tv_endless_answer_count;
    private TextView tv_right_rate;
    private CircleProgressBar pro_right_rate;
    private TextView tv_next;
    private TextView tv_test_type;
    private TextView tv_analysis_costTime;
    private Button btn_endless_answer_commit;


}
