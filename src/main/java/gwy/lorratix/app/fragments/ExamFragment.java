/*
 * Builds the exam home screen from a user summary fetched from the server: profile and level,
 * weekly answer counts, rank change, a rotating message ticker, and entry points to the practice
 * screens. loadData fetches a timestamp and then requests the summary through the base class's
 * helper and callback. getSuccessView binds the views, and initSuccessView fills them through
 * setData. A swipe refresh, or any resume after the first fill, calls refreshData, which cancels
 * pending ticker messages and re-fetches through getExamInfo, whose success also lands in setData.
 * The tData field, textPos and handlerTest are shared between setData and the ticker, which
 * advances every 3000 ms while there is more than one message.
 */
package gwy.lorratix.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.lorratix.baselib.base.BaseThreadFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.activity.AnswerCardInputActivity;
import gwy.lorratix.subject.activity.EndlessQuestionsActivity;
import gwy.lorratix.app.activity.LevelAcitivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.SearchActivity;
import gwy.lorratix.subject.activity.SimulateTestActivity;
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.activity.WeeklyRankActivity;
import gwy.lorratix.subject.bean.UserExam;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CircleTransform;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;

import java.util.Map;

/**
 * As the ViewFactory, the fragment supplies the TextViews that the ticker's TextSwitcher
 * alternates between.
 */
public class ExamFragment extends BaseThreadFragment<UserExam> implements View.OnClickListener,
        ViewSwitcher.ViewFactory {
    private SwipeRefreshLayout srl_exam_refresh;
    private RelativeLayout rl_exam_search;
    private TextView tv_exam_search;

    private RelativeLayout rl_exam_userInfo;
    private ImageView iv_exam_userImg;
    private View iv_exam_circle;
    private ImageView iv_exam_vip;
    private TextView tv_exam_userName;
    private TextView tv_exam_userLevel;
    private TextView tv_exam_weekNum;
    private TextView tv_exam_rightNum;
    private TextView tv_exam_rightPer;

    private RelativeLayout rl_exam_rankList;
    private TextView tv_exam_rank;
    private TextView tv_exam_rankUp;

    private RelativeLayout rl_exam_scrollInfo;
    private TextSwitcher tv_exam_scrollText;

    private LinearLayout ll_exam_infinityTest;
    private LinearLayout ll_exam_topic;
    private LinearLayout ll_exam_answerCard;
    private LinearLayout ll_exam_tureTest;

    private TextView tv_exam_challenge;
    private TextView tv_exam_simulate;

    private View view;
    private ProgressDialog progressDialog;
    /**
     * grade and url are captured in setData for the click handlers; until data arrives they hold 0
     * and null.
     */
    private int grade;
    private String url;

    /**
     * textPos is the index of the ticker message currently shown; setData resets it and the
     * handler advances it.
     */
    private int textPos = 0;
    /**
     * autoScroll is the message code for a ticker step, not a delay; the delay is the literal 3000
     * ms used where the message is posted.
     */
    private final int autoScroll = 1000;
    /**
     * The flag is set only after the first data is bound, so the resume that comes before any data
     * does not trigger a refresh.
     */
    private boolean isInited = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bus registration here is paired with the unregister call in onDestroy.
        CommentBus.getInstance().register(this);
    }

    @Override
    protected void onLoginStatusFailed() {
    }

    @Override
    protected void loadData() {
        // The parameter map is built first and filled in the asynchronous timestamp callback, so
        // the request is sent only after a timestamp exists.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("_t_", timeStamp);
                // The "user_id" key from the common map is replaced by "userid" read from the
                // cache, or an empty string if none is cached; the result goes to the base class's
                // callback.
                commonParamsMap.remove("user_id");
                commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                getHttpHelper().clazz(UserExam.class)
                        .url("https://api.examhub.example/" +
                                "subject/user/home").params(commonParamsMap)
                        .callback(callBack).method(HttpMethod.GET).build().execute();
            }
        }, "https://api.examhub.example/initial", commonParamsMap);
    }

    @Override
    public void initSuccessWidget() {

    }

    @Override
    public void initListener() {
        rl_exam_search.setOnClickListener(this);
        // A pull-to-refresh takes the same path as a resume refresh.
        srl_exam_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        rl_exam_userInfo.setOnClickListener(this);
        rl_exam_rankList.setOnClickListener(this);
        rl_exam_scrollInfo.setOnClickListener(this);

        ll_exam_infinityTest.setOnClickListener(this);
        ll_exam_topic.setOnClickListener(this);
        ll_exam_answerCard.setOnClickListener(this);
        ll_exam_tureTest.setOnClickListener(this);

        tv_exam_challenge.setOnClickListener(this);
        tv_exam_simulate.setOnClickListener(this);

    }

    private void refreshData() {
        // setData posts a new tick chain whenever there is more than one message. Without this
        // removal, each refresh would add another chain, and the ticker would advance several
        // times per 3000 ms.
        handlerTest.removeMessages(autoScroll);
        getExamInfo();
    }

    @Override
    public void initSuccessView() {
        // tData here is the base class's result; setData later overwrites the same field on each
        // refresh.
        tv_exam_search.setText(tData.search_default_text);
        srl_exam_refresh.setColorSchemeColors(getResources().getColor(R.color.orange_FFBC42));
        setData(tData);
        // The flag is set after setData, so a resume during the first bind cannot start a parallel
        // refresh.
        isInited = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first fill, every return to this screen re-fetches the summary and restarts
        // the ticker.
        if (isInited) {
            refreshData();
        }
    }

    @Override
    public View getSuccessView() {
        view = CommonUtil.inflateView(getActivity(), R.layout.fragment_exam);

        rl_exam_search = (RelativeLayout) view.findViewById(R.id.rl_exam_search);
        tv_exam_search = (TextView) view.findViewById(R.id.tv_exam_search);

        srl_exam_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_exam_refresh);

        rl_exam_userInfo = (RelativeLayout) view.findViewById(R.id.rl_exam_userInfo);
        iv_exam_userImg = (ImageView) view.findViewById(R.id.iv_exam_userImg);
        iv_exam_circle = view.findViewById(R.id.iv_exam_circle);
        iv_exam_vip = (ImageView) view.findViewById(R.id.iv_exam_vip);
        tv_exam_userName = (TextView) view.findViewById(R.id.tv_exam_userName);
        tv_exam_userLevel = (TextView) view.findViewById(R.id.tv_exam_userLevel);
        tv_exam_weekNum = (TextView) view.findViewById(R.id.tv_exam_weekNum);
        tv_exam_rightNum = (TextView) view.findViewById(R.id.tv_exam_rightNum);
        tv_exam_rightPer = (TextView) view.findViewById(R.id.tv_exam_rightPer);

        rl_exam_rankList = (RelativeLayout) view.findViewById(R.id.rl_exam_rankList);
        tv_exam_rank = (TextView) view.findViewById(R.id.tv_exam_rank);
        tv_exam_rankUp = (TextView) view.findViewById(R.id.tv_exam_rankUp);

        rl_exam_scrollInfo = (RelativeLayout) view.findViewById(R.id.rl_exam_scrollInfo);
        tv_exam_scrollText = (TextSwitcher) view.findViewById(R.id.tv_exam_scrollText);
        // The factory is set here, before initSuccessView's setData shows the first message.
        tv_exam_scrollText.setFactory(this);

        ll_exam_infinityTest = (LinearLayout) view.findViewById(R.id.ll_exam_infinityTest);
        ll_exam_topic = (LinearLayout) view.findViewById(R.id.ll_exam_topic);
        ll_exam_answerCard = (LinearLayout) view.findViewById(R.id.ll_exam_answerCard);
        ll_exam_tureTest = (LinearLayout) view.findViewById(R.id.ll_exam_tureTest);

        tv_exam_challenge = (TextView) view.findViewById(R.id.tv_exam_challenge);
        tv_exam_simulate = (TextView) view.findViewById(R.id.tv_exam_simulate);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_exam_search:
                goSearchActivity();
                break;
            case R.id.rl_exam_userInfo:
                Intent intent = new Intent(getActivity(), LevelAcitivity.class);
                // grade comes from the last setData and stays at its previous value, or 0, when
                // the user has no level.
                intent.putExtra("grade", grade);
                startActivity(intent);
                break;
            case R.id.rl_exam_rankList:
                goWeeklyRankActivity();
                break;
            // 滚动条
            case R.id.rl_exam_scrollInfo:
                Intent intent2 = new Intent(getActivity(), WebActivity.class);
                // url is null until a response with rank_msg_info has arrived.
                intent2.putExtra("url", url);
                startActivity(intent2);
                break;
            // 无尽试题
            case R.id.ll_exam_infinityTest:
                goEndlessActivituy();
                break;
            // 知识点练习
            case R.id.ll_exam_topic:
                startActivity(new Intent(getContext(), TopicActivity.class));
                break;
            case R.id.ll_exam_answerCard:
                startActivity(new Intent(getContext(), AnswerCardInputActivity.class));
                break;
            case R.id.ll_exam_tureTest: {
                startActivity(new Intent(getContext(), TureTestListActivity.class));
                break;
            }
            case R.id.tv_exam_challenge:
                Intent intent1 = new Intent(new Intent(getContext(), QuickTestActivity.class));
                intent1.putExtra("paperTypeId", "201607301639232601224301");
                getContext().startActivity(intent1);
                break;
            case R.id.tv_exam_simulate:
                // The simulate screen opens only when InitApiManager reports a mock exam is
                // enabled; otherwise a toast is shown.
                if (InitApiManager.isMockExamEnable()) {
                    Intent simulateIntent = new Intent(getContext(), SimulateTestActivity.class);
                    simulateIntent.putExtra("title", "全民模考");
                    simulateIntent.putExtra("url", "https://api.examhub.example/api/bskgk/v2/exam/practice");
                    startActivity(simulateIntent);
                } else {
                    CustomToast.showToast("当前没有模考！");
                }
                break;
        }
    }

    private void goWeeklyRankActivity() {
        Intent intent = new Intent(getActivity(), WeeklyRankActivity.class);
        startActivity(intent);
    }

    private void goEndlessActivituy() {
        Intent intent = new Intent(getActivity(), EndlessQuestionsActivity.class);
        startActivity(intent);
    }

    private void getExamInfo() {
        // Unlike loadData, this path keeps any "user_id" entry and adds "userid". It also builds
        // its own task, with main-thread delivery, network-only data and its own callback, instead
        // of the base class's callback.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                commonParamsMap.put("_t_", timeStamp);
                HttpHelper.newTaskBuilder(getContext()).url("https://api.examhub.example/" +
                        "subject/user/home").params(commonParamsMap).clazz(UserExam.class).method
                        (HttpMethod
                                .GET).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode
                        .DATA_FROM_NET)
                        .callback(new RequestCallBack<UserExam>() {
                            @Override
                            public void onSuccess(UserExam userExam) {
                                // Every outcome, including a network error, stops the refresh
                                // spinner; only success updates the screen.
                                srl_exam_refresh.setRefreshing(false);
                                setData(userExam);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                srl_exam_refresh.setRefreshing(false);
                                // Error code 100 is passed to NetUtils.loginError before the
                                // message toast is shown.
                                if (errorCode == 100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                srl_exam_refresh.setRefreshing(false);
                            }
                        }).build().execute();

            }

        }, "https://api.examhub.example/initial", commonParamsMap);
    }

    private void setData(UserExam tData) {
        // The ticker's handler reads the field, so a refresh must replace it too.
        this.tData = tData;
        // A null level hides the whole user block; grade is then also left unchanged further down.
        if (tData.user.level == null) {
            rl_exam_userInfo.setVisibility(View.GONE);
        } else {
            rl_exam_userInfo.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(tData.user.image_url)
                    .transform(new CircleTransform(getContext()))
                    .into(iv_exam_userImg);
            tv_exam_userName.setText(tData.user.nickname);
            tv_exam_userLevel.setText(tData.user.level.name);

            // For vip == 1 the circle and badge are brought in front of the avatar. Example: 1
            // shows both overlays, while any other value leaves their visibility as it was.
            if (tData.user.vip == 1) {
                iv_exam_circle.bringToFront();
                iv_exam_circle.setVisibility(View.VISIBLE);
                iv_exam_vip.bringToFront();
                iv_exam_vip.setVisibility(View.VISIBLE);
            }
        }

        tv_exam_weekNum.setText(String.valueOf(tData.user_rank.total_num));
        tv_exam_rightNum.setText(String.valueOf(tData.user_rank.right_num));
        tv_exam_rightPer.setText(tData.user_rank.subject_right_rate);

        tv_exam_rank.setText(String.valueOf(tData.user_rank.rank));
        // An up_rank of 0 hides the label; otherwise the label reads the value with a plus sign,
        // so 3 is shown as "+3".
        if (tData.user_rank.up_rank == 0) {
            tv_exam_rankUp.setVisibility(View.GONE);
        } else {
            tv_exam_rankUp.setText("+" + String.valueOf(tData.user_rank.up_rank));
        }

        // With no message list the ticker row is hidden; with exactly one message the row stays
        // and no tick is posted. The first message is shown at once, and the ticks go on from it.
        if (tData.rank_msg_info == null || tData.rank_msg_info.msg == null || tData.rank_msg_info
                .msg
                .size() <= 0) {
            rl_exam_scrollInfo.setVisibility(View.GONE);
        } else {
            rl_exam_scrollInfo.setVisibility(View.VISIBLE);
            // Resetting the index makes ticks after a refresh continue from the first message
            // shown here, not from the old position.
            textPos = 0;
            tv_exam_scrollText.setCurrentText(tData.rank_msg_info.msg.get(0));
            if (tData.rank_msg_info.msg.size() > 1) {
                tv_exam_scrollText.setInAnimation(AnimationUtils.loadAnimation(getContext(), R
                        .anim.text_out));
                tv_exam_scrollText.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R
                        .anim.text_in));
                // The first step comes 3000 ms after binding; each later step is posted by the
                // handler itself.
                handlerTest.sendEmptyMessageDelayed(autoScroll, 3000);
            }
        }
        // grade and url are updated only when their source objects exist, so a partial response
        // keeps the previous values.
        if (tData.user.level != null) {
            grade = tData.user.level.grade;
        }
        if (tData.rank_msg_info != null) {
            url = tData.rank_msg_info.h5_url;
        }
    }

    @Override
    public View makeView() {
        // The TextSwitcher calls this for each of its child views, so every ticker line gets 12sp
        // text in the same dark gray.
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    /**
     * The handler is created when the fragment is constructed, on that thread's looper, and reads
     * tData and textPos each time a step runs.
     */
    private Handler handlerTest = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case autoScroll:
                    // The index wraps at the list size. With 3 messages it goes 0, 1, 2, then
                    // reaches 3 and is reset to 0. The step then posts itself again, so the chain
                    // runs until its messages are removed.
                    textPos++;
                    if (textPos == tData.rank_msg_info.msg.size()) {
                        textPos = 0;
                    }
                    tv_exam_scrollText.setText(tData.rank_msg_info.msg.get(textPos));
                    handlerTest.sendEmptyMessageDelayed(autoScroll, 3000);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
        // Removing every pending message ends the tick chain, so no step touches the views after
        // the fragment is destroyed.
        if (handlerTest != null) {
            handlerTest.removeCallbacksAndMessages(null);
        }
    }

    private void goSearchActivity() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
        // The search screen slides in from the bottom while this screen stays still.
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_no_anim);
    }
}
