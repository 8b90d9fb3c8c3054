/*
 * Shows the worked analysis of one question. Once the view is inflated, it fetches a server
 * timestamp and then posts the question id to load the analysis. From the response it fills the
 * question stem, the four option rows, the user's and the correct answers with red and green
 * colouring, the answer statistics and an optional video, and then it loads a related question
 * list. The first analysis record of the response is kept in mData and analysisInfo. The loaders,
 * the video setup and the commit button's click handler all read it, so the commit button stays
 * disabled until that record arrives. While attached, the fragment is registered on the event bus
 * so it can reset its player for matching events, and the player pauses and resumes with the
 * fragment.
 */
package gwy.lorratix.subject.fragment;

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
import android.widget.TextView;

import com.example.utils.ScreenUtils;
import com.example.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.player.PlayerSimple;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.quiz.adapter.QuestionListAdapter;
import gwy.lorratix.quiz.bean.QuestionListBean;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.subject.bean.SubjectInfo2;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.subject.view.MyScrollView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 解析页面的Fragment
 */
@SuppressLint("ValidFragment")
public class AnalysisFragment extends Fragment {

    /**
     * Root of the inflated layout; initView and initVideos look up every child view from it, so it
     * must be set before either runs.
     */
    private View view;

    //题目的图标数组
    private ArrayList<ImageView> views = new ArrayList<>();

    /**
     * HTML text of options 1 to 4, filled in index order by loadSubjectData.
     */
    private ArrayList<HtmlTextView> textViews = new ArrayList<>();

    //ABCD四个选项的背景，标色时改变，所以放入数组中
    private ArrayList<LinearLayout> relativeLayouts = new ArrayList<>();
    /**
     * Left strip of each option row. Index i in views, textViews, relativeLayouts and itemBaks
     * always means the same option, because initView fills all four lists in one loop, and
     * choiseError and choiseRight rely on that.
     */
    private ArrayList<RelativeLayout> itemBaks = new ArrayList<>();

    /**
     * First entry of subjectAnalysisInfo from the last successful analysis response; null until
     * then, which is why the commit button stays disabled before it is set.
     */
    private SubjectInfo2.SubjectInfo2Data.AnalysisInfo analysisInfo;
    private SubjectInfo2 mData;//根据SubjectId加载的题目信息

    //有哪些选项是正确的
    private ArrayList<String> correctIndexeList = new ArrayList<>(1);
    //用户选择了哪一项
    private ArrayList<String> choseIndexList;
    //做题的时间
    private TextView tv_analysis_costTime;

    //解析的题目
    private MyScrollView sv_analysis_subject;
    //滑动过后的上阴影
    private ImageView iv_analysis_upShadow;
    //滑动过后的下阴影
    private ImageView iv_analysis_bottomShadow;
    //解析的题目内容
    private HtmlTextView tv_analysis_data;
    //解析的题干
    private HtmlTextView tv_analysis_title;
    //解析的正确答案textview
    private TextView tv_analysis_tureItem;
    //解析的错误答案的提示
    private TextView tv_analysis_errorItemTips;
    //有错误就显示添加错误的答案，没有错误就隐藏
    private TextView tv_analysis_errorItem;
    //解析页面重新做题的button
    private TextView tv_next;

    /**
     * Shows the exam point text from analysisInfo.exaPoint; the question type label is written to
     * the activity's field of the same name instead.
     */
    private TextView tv_test_type;
    //提交题目的button
    private Button btn_analysis_commit;

    // 视频
    private CoordinatorLayout video_parent;
    /**
     * Video section, made visible only when the analysis carries a play url.
     */
    private LinearLayout ll_video_parent;
    /**
     * Gets its click listener, which opens the explanation page, only when a video exists.
     */
    private RelativeLayout rl_vip_explain;
    /**
     * Bound in initVideos only when a play url exists, so it stays null otherwise and every use
     * checks for null first.
     */
    private PlayerSimple player;

    /**
     * Related question section; it stays hidden unless the list request returns at least one item.
     */
    private LinearLayout ll_about_test;
    //录题来源
    private TextView tv_test_from;
    //有感而发面板，按照列表显示，所以显示recyclerview
    private RecyclerView lv_endless_answerList;
    //正确率的圆形统计
    private CircleProgressBar pro_right_rate;
    //正确率的文字
    private TextView tv_right_rate;
    //易错选项
    private TextView tv_endless_wrong_selection;
    //本题已做对？人的个数
    private TextView tv_endless_mycount;
    //被做的人数
    private TextView tv_endless_answer_count;
    //题目的解析
    private HtmlTextView tv_endless_answer_desc;
    //提交题目的btn
    private Button btn_endless_answer_commit;

    //整个解析的布局
    private LinearLayout ll_endlesson_analysis;
    //白色的ABCD图标，标色时使用
    private int[] whiteItem = {R.mipmap.item_a_white, R.mipmap.item_b_white
            , R.mipmap.item_c_white, R.mipmap.item_d_white};

    /**
     * Question id used by both requests and matched against player reset events; it is saved and
     * restored across recreation.
     */
    private String subjectId;
    /**
     * Maps answer letters to option indices 0 to 3; matching uses equals, so the server's letters
     * must be these exact uppercase strings.
     */
    private String[] abcd = {"A", "B", "C", "D"};

    /**
     * Used when the system recreates the fragment; subjectId is then taken back from the saved
     * state in onCreate.
     */
    public AnalysisFragment() {

    }

    /**
     * The subjectId is given through the constructor; a fragment that the system recreates with the
     * no-argument constructor takes it back from its saved state.
     */
    public AnalysisFragment(String subjectId) {
        this.subjectId = subjectId;
    }


    /**
     * Restores subjectId before onCreateView starts the request that needs it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the constructor's value if the bundle has no "subjectId" entry.
            subjectId = savedInstanceState.getString("subjectId", subjectId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id under the same key that onCreate reads back.
        outState.putString("subjectId", subjectId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so the @Subscribe method below receives events
        // for the whole time the fragment is attached.
        CommentBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        super.onDestroy();
        // The player is null when no video was loaded, so it is released only if initVideos bound
        // it.
        if (player != null) {
            player.destory();
        }
        // Pairs with the register call in onAttach, so each attach cycle registers once.
        CommentBus.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getSubjectInfo, because the request callbacks write into the
        // views that initView binds.
        view = inflater.inflate(R.layout.fragment_analysis, container, false);
        initView();
        getSubjectInfo();
        return view;
    }

    private void initView() {
        // Binds every view the loaders use. Reading the ids again on a new view replaces the old
        // references.
        sv_analysis_subject = (MyScrollView) view.findViewById(R.id.sv_analysis_subject);
        iv_analysis_upShadow = (ImageView) view.findViewById(R.id.iv_analysis_upShadow);
        iv_analysis_bottomShadow = (ImageView) view.findViewById(R.id.iv_analysis_bottomShadow);
        tv_analysis_data = (HtmlTextView) view.findViewById(R.id.tv_analysis_data);
        tv_analysis_title = (HtmlTextView) view.findViewById(R.id.tv_analysis_title);

        // Lists are cleared first, so a recreated view does not append a second set and each list
        // keeps exactly indices 0 to 3.
        relativeLayouts.clear();
        textViews.clear();
        itemBaks.clear();
        views.clear();
        for (int i = 1; i <= 4; i++) {
            // Ids are resolved by name, e.g. i = 2 builds "iv_analysis_answer2"; loop index i
            // lands at list index i - 1.
            views.add((ImageView) view.findViewById(ViewUtils.getViewId(getContext(), "iv_analysis_answer" + String.valueOf(i))));
            textViews.add((HtmlTextView) view.findViewById(ViewUtils.getViewId(getContext(), "tv_analysis_answer" + String.valueOf(i))));
            itemBaks.add((RelativeLayout) view.findViewById(ViewUtils.getViewId(getContext(), "rl_analysis_itemBak" + String.valueOf(i))));
            relativeLayouts.add((LinearLayout) view.findViewById(ViewUtils.getViewId(getContext(), "rl_analysis_answer" + String.valueOf(i))));
        }

        //提交按钮，老师版隐藏
        btn_analysis_commit = (Button) view.findViewById(R.id.btn_analysis_commit);
        btn_analysis_commit.bringToFront();
        // Kept disabled until loadAnalysisData enables it, because the click handler dereferences
        // analysisInfo.
        btn_analysis_commit.setEnabled(false);

        // When the cached "Teacher_State" flag is true, the button is hidden and no click listener
        // is attached.
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            btn_analysis_commit.setVisibility(View.GONE);
        } else {
            btn_analysis_commit.setVisibility(View.VISIBLE);
            btn_analysis_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ReleaseActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("subject", analysisInfo.subjectDes);
                    intent.putExtra("subjectId", analysisInfo.subjectId);
                    // Precondition: section_code has at least two characters, otherwise substring
                    // throws; only its first two characters are passed on.
                    intent.putExtra("section_code", analysisInfo.section_code.substring(0,2));
                    startActivity(intent);
                }
            });
        }
        tv_next = (TextView) view.findViewById(R.id.tv_next);
        // The re-do button is always hidden on this page.
        tv_next.setVisibility(View.GONE);

        tv_analysis_tureItem = (TextView) view.findViewById(R.id.tv_analysis_tureItem);
        tv_analysis_errorItemTips = (TextView) view.findViewById(R.id.tv_analysis_errorItemTips);
        tv_analysis_errorItem = (TextView) view.findViewById(R.id.tv_analysis_errorItem);

        video_parent = (CoordinatorLayout) view.findViewById(R.id.video_parent);
        ll_video_parent = (LinearLayout) view.findViewById(R.id.ll_video_parent);
        rl_vip_explain = (RelativeLayout) view.findViewById(R.id.rl_vip_explain);
        ll_video_parent = (LinearLayout) view.findViewById(R.id.ll_video_parent);
        rl_vip_explain = (RelativeLayout) view.findViewById(R.id.rl_vip_explain);
        video_parent = (CoordinatorLayout) view.findViewById(R.id.video_parent);

        ll_about_test = (LinearLayout) view.findViewById(R.id.ll_about_test);
        tv_endless_answer_desc = (HtmlTextView) view.findViewById(R.id.tv_endless_answer_desc);
        tv_test_from = (TextView) view.findViewById(R.id.tv_test_from);
        lv_endless_answerList = (RecyclerView) view.findViewById(R.id.lv_endless_answerList);
        gwy.lorratix.app.utils.ViewUtils.recyclerViewInit(getContext(), lv_endless_answerList, 4);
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

    //加载视频
    private void initVideos() {
        // Every level of the response is checked, so nothing changes, including the activity's
        // video icon, when there is no analysis record.
        if (mData != null && mData.result != null && mData.result.subjectAnalysisInfo != null
                && mData.result.subjectAnalysisInfo.size() > 0 && mData.result.subjectAnalysisInfo.get(0) != null) {
            SubjectInfo2.SubjectInfo2Data.AnalysisInfo analysisInfo = mData.result.subjectAnalysisInfo.get(0);
            // Without a play url the player is never bound and stays null, and only the activity's
            // video icon is hidden.
            if (analysisInfo.video != null && !TextUtils.isEmpty(analysisInfo.video.play_url)) {
                rl_vip_explain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goVipExplain();
                    }
                });
                player = (PlayerSimple) view.findViewById(R.id.video_player);
                player.setCoverImg(analysisInfo.video.cover_url);
                // Whether playback is allowed follows the response's is_vip flag.
                player.setCanPlay(mData.result.is_vip);
                player.bindActivity(getActivity(), video_parent);
                player.setPlayUrl(analysisInfo.video.play_url);

                ll_video_parent.setVisibility(View.VISIBLE);

                // Width is the screen width minus 7dp on each side, and height is a 16:9 ratio in
                // integer steps. For example, a width of 1066 px gives 1066 / 16 = 66, times 9 =
                // 594 px, because division truncates before the multiply.
                int width = ScreenUtils.getScreenWidth(MyApplication.getContext()) - ScreenUtils.dp2px(MyApplication.getContext(), 7 * 2);
                int height = width / 16 * 9;
                ViewGroup.LayoutParams layoutParams = video_parent.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                video_parent.setLayoutParams(layoutParams);

                ((AnalysisActivity) getActivity()).iv_test_video.setVisibility(View.VISIBLE);
            } else {
                ((AnalysisActivity) getActivity()).iv_test_video.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the fragment leaves the foreground.
        pausePlayer();
    }

    private void pausePlayer() {
        // Acts only on an active player that the user has not paused. That way, a pause made by
        // the user is left as it is here and is not undone by resumePlayer.
        if (player != null && player.isPlayerActive()) {
            if (!player.isPauseFromUser()) {
                player.pausePlayer(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayer();
    }

    private void resumePlayer() {
        if (player != null && player.isPlayerActive()) {
            // A video the user paused stays paused when the fragment returns.
            if (!player.isPauseFromUser()) {
                player.resumePlay();
            }
        }
    }

    private void goVipExplain() {
        // Opens the page only while the host activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing())
            IntentUtils.h5ToWeb("https://h5.app.example/e/e?", "示例学堂", false);
    }

    /**
     * 根据subjectId获得题目解析相关内容
     */
    private void getSubjectInfo() {
        // Final so that the timestamp callback can add "_t_" to the same map before the request is
        // sent.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("subjectId", subjectId);
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        //先获取服务器时间戳，再带上时间戳请求
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_",time );
                HttpHelper.newTaskBuilder(getContext())
                        .url("https://api.app.example/api/demo/subject/analysis")
                        .params(commonParamsMap)
                        .clazz(SubjectInfo2.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<SubjectInfo2>() {
                            @Override
                            public void onSuccess(SubjectInfo2 data) {
                                // Results that arrive after the activity is gone or finishing are
                                // dropped.
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                // A missing or empty analysis list leaves the page untouched, with
                                // the commit button still disabled.
                                if (data != null && data.result != null && data.result.subjectAnalysisInfo != null
                                        && data.result.subjectAnalysisInfo.size() > 0) {
                                    // Order matters: both loaders read analysisInfo, initVideos
                                    // reads mData, and the related list is requested only after a
                                    // usable analysis has arrived.
                                    mData = data;
                                    analysisInfo = data.result.subjectAnalysisInfo.get(0);
                                    loadSubjectData();
                                    loadAnalysisData();
                                    initVideos();
                                    getSubjectAnswerList();
                                }

                            }

                            // Network errors are ignored here with no message.
                            @Override
                            public void onNetError() {

                            }

                            @Override
                            public void onFail(int i, String s) {
                                // Code 100 triggers the login error handling, and the server's
                                // message is shown as a toast in every failure case.
                                if(i==100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), s);
                            }

                        })
                        .build()
                        .execute();
            }
        },"https://api.app.example/initial",commonParamsMap);

    }

    /**
     * 有感而发列表
     */
    private void getSubjectAnswerList()
    {
        // Uses a different common parameter set from the analysis request and sends the question
        // id as customId, with commentSource "2".
        final Map<String,String> parmp= NetUtils.getCommonParamsMapWithoutUnderLine();
        parmp.put("customId", subjectId);
        parmp.put("commentSource","2");
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                parmp.put("_t_",time );
                HttpHelper.newTaskBuilder(getContext())
                        .url("https://api.app.example/api/demo/v2/question")
                        .params(parmp)
                        .clazz(QuestionListBean.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<QuestionListBean>() {
                            @Override
                            public void onSuccess(QuestionListBean bean) {
                                // bean.result must be non-null here; an empty list keeps the
                                // section hidden.
                                if(bean.result.questionInfoList!=null && bean.result.questionInfoList.size() >0)
                                {
                                    ll_about_test.setVisibility(View.VISIBLE);
                                    // A new adapter is built for each response and replaces any
                                    // earlier one.
                                    QuestionListAdapter adapter=new QuestionListAdapter(getContext(), BaseRecyclerAdapter.MODE.NOR,null);
                                    adapter.setData(bean.result.questionInfoList);
                                    lv_endless_answerList.setAdapter(adapter);
                                }
                            }

                            @Override
                            public void onNetError() {

                            }

                            @Override
                            public void onFail(int i, String s) {
                                if(i==100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), s);
                            }

                        })
                        .build()
                        .execute();
            }
        },"https://api.app.example/initial",parmp);

    }

    /**
     * 初始化解析的题目
     */
    private void loadSubjectData() {
        //题型，单选还是不定项
        if (((AnalysisActivity) getActivity()).tv_test_type != null) {
            // "1" is labelled single choice and any other value gets the indeterminate choice
            // label; subjectType must be non-null here.
            if (analysisInfo.subjectType.equals("1")) {
                ((AnalysisActivity) getActivity()).tv_test_type.setText("单选题");
            } else {
                ((AnalysisActivity) getActivity()).tv_test_type.setText("不定向选择");
            }
        }
        //题干内容
        if (!TextUtils.isEmpty(analysisInfo.materialDecript)) {
            // Material is shown in the scroll view, and both shadow images are raised so they draw
            // over the scrolled text.
            sv_analysis_subject.setVisibility(View.VISIBLE);
            tv_analysis_data.setImageClickable(true);
            tv_analysis_data.setHtml(analysisInfo.materialDecript);
            iv_analysis_upShadow.bringToFront();
            iv_analysis_bottomShadow.bringToFront();
        } else {
            // Without material the whole scroll area is hidden.
            sv_analysis_subject.setVisibility(View.GONE);
        }
        //对题目添加的图片进行查看和加载
        if (!TextUtils.isEmpty(analysisInfo.subjectDes)) {
            tv_analysis_title.setHtml(analysisInfo.subjectDes);
            tv_analysis_title.setImageClickable(true);
            ((AnalysisActivity) getActivity()).setDes(analysisInfo.subjectDes);
        }
        if (analysisInfo != null && analysisInfo.selections != null && analysisInfo.selections.size() > 0) {
            // Only the option views that have a selection are filled.
            for (int i = 0; i < textViews.size() && i < analysisInfo.selections.size(); i++) {
                // Stops at the shorter of four rows or the options returned; with only three
                // options, the fourth row keeps its layout text.
                textViews.get(i).setHtml(analysisInfo.selections.get(i).itemDecript);
            }
        }
    }

    /**
     * Fills the answer, colouring and statistics panel from analysisInfo and ends by enabling the
     * commit button.
     */
    private void loadAnalysisData() {
        //设置显示面板
        ll_endlesson_analysis.setVisibility(View.VISIBLE);
        //做题的时间
        if(analysisInfo!=null && !TextUtils.isEmpty(analysisInfo.costTime)) {
            tv_analysis_costTime.setText(analysisInfo.costTime);
        }
        //错误答案的提示
        if (analysisInfo != null && analysisInfo.choseIndexList != null && analysisInfo.choseIndexList.size() > 0) {
            // The field is set so that the colouring loops below can read from it.
            choseIndexList = analysisInfo.choseIndexList;
            tv_analysis_errorItemTips.setText("您的选择是：");
            tv_analysis_errorItem.setVisibility(View.VISIBLE);
            // List toString turns ["A", "C"] into "[A, C]", and removing the brackets shows "A,
            // C".
            tv_analysis_errorItem.setText(analysisInfo.choseIndexList.toString().replace("[", "").replace("]", ""));
        } else {
            tv_analysis_errorItemTips.setText("您并未选择答案");
            tv_analysis_errorItem.setVisibility(View.GONE);
        }
        //解析最下方的正确答案
        if (analysisInfo.correctIndexeList != null && analysisInfo.correctIndexeList.size() > 0) {
            // The field starts as an empty list, so the isEmpty check below holds when the server
            // sends no correct answers.
            correctIndexeList = analysisInfo.correctIndexeList;
            tv_analysis_tureItem.setText(analysisInfo.correctIndexeList.toString().replace("[", "").replace("]", ""));
        }
        //添加正确和错误答案的标色
        if (analysisInfo != null && (!TextUtils.isEmpty(analysisInfo.subjectType)) && analysisInfo.subjectType.equals("1")) {
            // Single choice compares only the first element of each list. For example, chose ["B"]
            // and correct ["C"] turns row 1 red and row 2 green. If both are "B", the red is
            // applied first and then the green in the same iteration, so the row ends green.
            for (int i = 0; i < 4; i++) {
                if (analysisInfo.choseIndexList != null && analysisInfo.choseIndexList.size() > 0 && choseIndexList.get(0).equals(abcd[i])) {
                    choiseError(i);
                }
                if (!correctIndexeList.isEmpty() && correctIndexeList.get(0).equals(abcd[i])) {
                    choiseRight(i);
                }
            }
        } else {
            // All chosen letters are marked red first and all correct letters green afterwards, so
            // a correct pick ends green and only wrong picks stay red. For example, chose [A, B]
            // and correct [B, C] gives A red, B green and C green.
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
            // Html.fromHtml renders the count in bold orange inside the sentence.
            tv_endless_answer_count.setText(Html.fromHtml("本题被作答" + "<B><font color ='#FFBC42'>" + analysisInfo.totalNum + "</font></B>次"));
            tv_endless_answer_desc.setHtml(analysisInfo.analysis);
            tv_endless_mycount.setText(Html.fromHtml("本题已有" + "<B><font color ='#FFBC42'>" + analysisInfo.rightNum + "</font></B>人做对"));
            if(!TextUtils.isEmpty(analysisInfo.confoundIndex)) {
                tv_endless_wrong_selection.setText(Html.fromHtml("易错项为" + "<B><font color ='#FFBC42'>" + analysisInfo.confoundIndex + "</font></B>选项"));
            }else {
                // With no confusable option, the line is shown grey with a fixed message instead
                // of a highlighted letter.
                tv_endless_wrong_selection.setTextColor(Color.parseColor("#999999"));
                tv_endless_wrong_selection.setText("本题没有易错选项");
            }

            tv_test_type.setText(analysisInfo.exaPoint);

            //统计这道题的做对率
            float rightNum = analysisInfo.rightNum;
            // totalNum arrives as a string and must parse as an integer, or parseInt throws
            // NumberFormatException.
            float totalNum = Integer.parseInt(analysisInfo.totalNum);
            float percent = rightNum / totalNum;
            // Float division by zero does not throw, and a total of zero takes this branch, so its
            // percent is never shown.
            if (Integer.parseInt(analysisInfo.totalNum) <= 0) {
                tv_right_rate.setText("0%");
            } else {
                // Truncates toward zero, e.g. 2 right out of 3 gives 0.666… and then 66, on a
                // progress bar with a maximum of 100.
                int p = (int) (percent * 100);
                pro_right_rate.setMax(100);
                pro_right_rate.setProgress(p);
                tv_right_rate.setText(p + "%");
            }
            // The commit button becomes usable only now that analysisInfo holds data.
            btn_analysis_commit.setEnabled(true);
        }
    }

    //错误选项的标色
    private void choiseError(int position) {
        // Marks a chosen option red and swaps in the white letter icon; position must be 0 to 3 to
        // stay within the lists and whiteItem.
        relativeLayouts.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
        itemBaks.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
        views.get(position).setImageResource(whiteItem[position]);
    }

    //正确选项的标色
    private void choiseRight(int position) {
        // Same as choiseError but green. Called after it for the same row, it overrides the red.
        relativeLayouts.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
        itemBaks.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
        views.get(position).setImageResource(whiteItem[position]);
    }

    /**
     * Otto delivers reset events to every registered fragment; only the fragment whose subjectId
     * matches resets its player, and null events or a missing player are ignored.
     */
    @Subscribe
    public void resetPlayer(AnalysisPlayerEventBean bean) {
        if (bean == null)
            return;
        if (!TextUtils.isEmpty(subjectId) && subjectId.equals(bean.subjectId) && player != null)
            player.resetPlayerStatus();
    }

    /**
     * Only passes on to the superclass; the player is released in onDetach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
