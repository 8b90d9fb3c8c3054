/*
 * Runs a timed quiz session: loadData fetches a timestamp, then posts a request for a paper, and
 * once the base class delivers it as tData, initWidget builds one AnswerCard entry per subject and
 * hands both lists to a ViewPager adapter. Page changes save and restore a per-question second
 * counter, while a whole-paper counter runs alongside; both are driven by one Handler that reposts
 * itself every second. Submitting scores each answer with isCorrect, posts the serialized card
 * after another timestamp fetch, and on success opens TestCompleteActivity with the results.
 * answerCard.answerInfo and tData.subjectList are indexed in parallel throughout, so position i in
 * one always refers to the same subject in the other.
 */
package gwy.lorratix.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.Executable;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.AnswerCard;
import gwy.lorratix.app.bean.QuickTest;
import gwy.lorratix.app.bean.SelectionInfo;
import gwy.lorratix.app.bean.SubjectInfo;
import gwy.lorratix.app.dialog.AnswerCardDialog;
import gwy.lorratix.app.dialog.GuideDialogTest;
import gwy.lorratix.app.dialog.SubjectPauseDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.StringUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.app.views.adapters.TestFragmentAdapter;
import gwy.lorratix.app.window.DrawPopwindow;
import gwy.lorratix.app.window.SharePopwindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 快速出题
 * 不定项选择
 *
 */
public class QuickTestActivity extends BaseThreadActivity<QuickTest> implements View.OnClickListener, BaseTestActivity {

    //题目显示
    public ViewPager vp_quickTest;
    //答题卡
    private LinearLayout ll_test_card;
    //显示题目类型
    private TextView tv_test_type;
    //显示做题的编号
    private TextView iv_quickTest_number;
    //用户答题答案 不定项
    public ArrayList<AnswerCard.AnswerCardData> answerInfo = new ArrayList<>();
    /**
     * Created in onCreate; initWidget fills its paper fields and points its answerInfo at the
     * answerInfo list above, so the adapter, the answer-card dialog and commitAnswer all share the
     * same entries.
     */
    private AnswerCard answerCard;

    //手写/分享
    RelativeLayout rl_quickTest_write, rl_quickTest_share;
    //收藏
    private RelativeLayout rl_analysis_collect;

    //返回
    RelativeLayout rl_quickTest_back;
    /**
     * Shows the whole-paper elapsed time; updated once per totalTime tick.
     */
    private TextView tv_quickTest_time;

    /**
     * Handwriting strokes per ViewPager page index; a page with no saved entry yields null when
     * the drawing popup opens.
     */
    private HashMap<Integer, ArrayList<DrawPath>> drwaPaths = new HashMap<>();
    //收藏
    private ImageView iv_analysis_collect;

    //暂停按钮
    private LinearLayout ll_test_pause;
    /**
     * 答题卡
     */
    private AnswerCardDialog answerCardDialog;

    //当前做题的索引值
    private int currentPositon;

    /**
     * The launching intent, read later for paperTypeId, sectionCode and title when loading and
     * when forwarding results.
     */
    private Intent intent;
    /**
     * Shared by showDialog and the commit button so a second submit dialog is not stacked while
     * one is showing.
     */
    private android.app.AlertDialog dialog;

    //交卷
    private RelativeLayout rl_infinityTest_commit;

    private String subjectResult;//试题结果

    public ArrayList<Integer> answers = new ArrayList<>();

    private int num = 0;//未做题的数目

    /**
     * One entry per subject after commitAnswer: 1 when isCorrect passed, 0 otherwise; cleared at
     * the start of each commit.
     */
    private ArrayList<Integer> states = new ArrayList<>();

    private int recLen = 0;//用于计时的数据
    /**
     * Seconds spent on the question currently shown; swapped in and out of each entry's costTime
     * as pages change.
     */
    private int subjectCost = 0;

    /**
     * subjectId of the visible question, used for collect-state lookup and the collect toggle.
     */
    private String subjectId;
    private int sunPosi = 0;
    /**
     * One four-slot list of zeros per subject, handed to the adapter alongside the answer entries.
     */
    private ArrayList<ArrayList<Integer>> longStates = new ArrayList<>();
    /**
     * startX and currentX hold raw screen x positions of a swipe on the last page; 0 in startX
     * means no swipe is in progress.
     */
    private int startX;
    private int currentX;

    /**
     * Created before super.onCreate so onResume can check whether it is showing before restarting
     * the timers.
     */
    public SubjectPauseDialog subjectPauseDialog;

    /**
     * Recreated on every handwriting click; the close, trash, undo and redo buttons all act on the
     * latest instance.
     */
    private DrawPopwindow drawPopwindow;


    /**
     * intent, answerCard and the pause dialog are assigned ahead of super.onCreate so they are
     * ready whenever the base class invokes loadData, initWidget or onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", true);
        answerCard = new AnswerCard();
        intent = getIntent();
        subjectPauseDialog = new SubjectPauseDialog(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * The pending paper request from loadData; onBack cancels it when leaving before any answers
     * exist.
     */
    private Executable execute;

    /**
     * Delegates a login-status failure to the shared login error handling.
     */
    @Override
    protected void onLoginStatusFailed() {
        NetUtils.loginError(this);
    }

    /**
     * totalTime and singleTime are message codes for timeHandler, not durations; each tick is
     * scheduled 1000 ms later regardless of which code it carries.
     */
    private final int totalTime = 1000;
    private final int singleTime = 2000;

    /**
     * Inflates the body layout and binds the answer-card button, type label, progress label and
     * pager; the title bar views are bound separately in getTitleView.
     */
    @Override
    public View initSucView() {
        View view = View.inflate(this, R.layout.activity_quick_test, null);

        //答题卡完成
        ll_test_card = (LinearLayout) view.findViewById(R.id.ll_test_card);
        // The answer-card button toggles AnswerCardDialog in onClick.
        ll_test_card.setOnClickListener(this);
        //题目类型
        tv_test_type = (TextView) view.findViewById(R.id.tv_test_type);
        //当前做题的编号
        iv_quickTest_number = (TextView) view.findViewById(R.id.iv_quickTest_number);
        //展示试题
        vp_quickTest = (ViewPager) view.findViewById(R.id.vp_quickTest);

        return view;
    }


    /**
     * Uses views bound in getTitleView, so getTitleView must have run before this method or the
     * setOnClickListener calls fail on null.
     */
    @Override
    public void initListener() {
        rl_quickTest_write.setOnClickListener(this);
        rl_quickTest_share.setOnClickListener(this);
        rl_analysis_collect.setOnClickListener(this);
        // Keeps the per-question timer and header labels in step with the visible page.
        vp_quickTest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // subjectType "1" is shown as single choice; every other value is shown as the
            // indefinite-choice label.
            @Override
            public void onPageSelected(int position) {
                //记录当前选择题的索引值
                currentPositon = position;
                //显示题目类型
                if (tData.subjectList.get(position).subjectType.equals("1")) {
                    tv_test_type.setText("单选题");
                } else {
                    tv_test_type.setText("不定向选择");
                }
                //显示当前做题的时间
                subjectCost = Integer.valueOf(answerCard.answerInfo.get(position).costTime);
                // Removing pending singleTime ticks before reposting leaves exactly one
                // per-question tick chain, restarted from the restored count; for example,
                // returning to a question left at 15 seconds resumes counting from 16.
                timeHandler.removeMessages(singleTime);
                timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
                //记录题目的ID
                subjectId = tData.subjectList.get(currentPositon).subjectId;
                //显示当前做题进度
                iv_quickTest_number.setText((currentPositon + 1) + "/" + tData.subjectList.size());
                NetUtils.getCollectState(QuickTestActivity.this, subjectId, iv_analysis_collect);
            }

            // Saves the running count into the page being left; this relies on the settling state
            // being reported while currentPositon still names the old page, before onPageSelected
            // overwrites both currentPositon and subjectCost.
            @Override
            public void onPageScrollStateChanged(int state) {
                // 2 is ViewPager.SCROLL_STATE_SETTLING.
                if (state == 2) {
                    answerCard.answerInfo.get(currentPositon).costTime = String.valueOf(subjectCost);
                }
            }
        });

        // Detects a leftward swipe past the last question to offer submission, since the pager has
        // no further page to move to.
        vp_quickTest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the last page reacts; on other pages the pager handles swipes normally.
                if (vp_quickTest.getCurrentItem() == tData.subjectList.size() - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // ACTION_DOWN records nothing, so the first ACTION_MOVE sets the start
                            // position and later moves update the current position.
                            if (startX == 0) {
                                startX = (int) event.getRawX();
                            } else {
                                currentX = (int) event.getRawX();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A leftward drag of more than 50 px opens the submit dialog; for
                            // example, start 600 and end 520 give -80, which is below -50.
                            if ((currentX - startX) < -50) {
                                showDialog();
                            }
                            startX = 0;
                            currentX = 0;
                            break;
                    }
                }
                // Returning false lets the ViewPager still process every touch event.
                return false;
            }
        });


    }


    /**
     * Runs once tData holds the paper; builds per-subject answer state, wires the adapter and
     * starts the timers, or closes the screen when the paper has no subjects.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        answers.clear();
        // Fixed ten-slot list of zeros, rebuilt each time this method runs.
        for (int i = 0; i < 10; i++) {
            answers.add(0);
        }

        //每次做题 Bean类都会有一个新的数据
        if (tData.subjectList != null && tData.subjectList.size() > 0) {
            for (int i = 0; i < tData.subjectList.size(); i++) {
                // AnswerCardData is an inner class, so each entry is created through the
                // answerCard instance; choseItem starts empty and costTime starts at "0" so later
                // Integer parsing succeeds.
                AnswerCard.AnswerCardData answerCardData = answerCard.new AnswerCardData();
                answerCardData.subjectId = tData.subjectList.get(i).subjectId;
                answerCardData.choseItem = "";
                answerCardData.correctItem = tData.subjectList.get(i).correctItem;
                answerCardData.costTime = "0";
                answerCardData.section_code = tData.subjectList.get(i).section_code;
                answerInfo.add(answerCardData);

                // Four zero slots for this subject, kept at the same index as its answer entry.
                ArrayList<Integer> longState = new ArrayList<>();
                for (int j = 0; j < 4; j++) {
                    longState.add(0);
                }
                longStates.add(longState);

            }
        }

        // paperTypeId comes from the launching intent rather than the server response.
        answerCard.paperId = tData.paperId; //试题ID
        answerCard.paperTypeId = intent.getStringExtra("paperTypeId");  //试题类型 Id
        answerCard.paperName = tData.paperName;//试题名称
        answerCard.answerInfo = answerInfo;//用户答题

        // The adapter receives the same answerInfo and longStates lists, so answers recorded in
        // pages are visible to commitAnswer and onBack without copying.
        TestFragmentAdapter commonFragmentPagerAdapter = new TestFragmentAdapter(getSupportFragmentManager(), tData.subjectList, answerCard.answerInfo, longStates, false, answerCard.paperName, answerCard.paperTypeId);
        vp_quickTest.setAdapter(commonFragmentPagerAdapter);
        vp_quickTest.setCurrentItem(0);
        // Header, collect state and timers are initialised from the first subject; an empty or
        // null list ends the activity instead.
        if (tData.subjectList != null && tData.subjectList.size() > 0) {
            //根据题目类型设置显示题目的类型
            if (tData.subjectList.get(0).subjectType.equals("1")) {
                tv_test_type.setText("单选题");
            } else {
                tv_test_type.setText("不定向选择");
            }
            //获取subjectId
            subjectId = tData.subjectList.get(0).subjectId;
            NetUtils.getCollectState(this, subjectId, iv_analysis_collect);

            //获取当前做题题目总数
            iv_quickTest_number.setText("1/" + String.valueOf(tData.subjectList.size()));
            // handlerState lets onResume restart the timers only after a paper has loaded.
            handlerState = true;
            startHandler();
            // Built after answerInfo is populated so the dialog receives the completed card.
            answerCardDialog = new AnswerCardDialog(this, answerCard);
            checkShowGuide();
        } else {
            // Closing is the only outcome when the server returned no subjects.
            finish();
        }
    }

    /**
     * Shows the test guide unless the cached GUIDE_KEY_TEST value is exactly "1".
     */
    private void checkShowGuide() {
        String guide = CacheUtils.getString(MyApplication.getContext(), "GUIDE_KEY_TEST", "");
        if (!TextUtils.isEmpty(guide) && "1".equals(guide)) {
            //do NOTHING
        } else {
            GuideDialogTest dialog = new GuideDialogTest(this);
            dialog.show();
        }
    }

    /**
     * Binds the title-bar controls; the pause, commit and back buttons get their click listener
     * here, while write, share and collect receive theirs in initListener.
     */
    @Override
    public View getTitleView() {
        View titleView = View.inflate(this, R.layout.quick_test_title, null);
        ViewUtils.titleTrans(this);
        //设置暂停
        ll_test_pause = (LinearLayout) titleView.findViewById(R.id.ll_test_pause);
        ll_test_pause.setOnClickListener(this);
        rl_infinityTest_commit = (RelativeLayout) titleView.findViewById(R.id.rl_infinityTest_commit);
        rl_infinityTest_commit.setOnClickListener(this);

        tv_quickTest_time = (TextView) titleView.findViewById(R.id.tv_quickTest_time);
        rl_quickTest_back = (RelativeLayout) titleView.findViewById(R.id.rl_quickTest_back);
        rl_quickTest_back.setOnClickListener(this);
        rl_quickTest_write = (RelativeLayout) titleView.findViewById(R.id.rl_quickTest_write);

        rl_analysis_collect = (RelativeLayout) titleView.findViewById(R.id.rl_analysis_collect);
        iv_analysis_collect = (ImageView) titleView.findViewById(R.id.iv_analysis_collect);
        rl_quickTest_share = (RelativeLayout) titleView.findViewById(R.id.rl_quickTest_share);
        return titleView;
    }

    /**
     * Sends userid always, paperTypeId only when non-empty and sectionCode whenever non-null, then
     * requests the paper once a server timestamp is available.
     */
    @Override
    protected void loadData() {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();

        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        if (!TextUtils.isEmpty(intent.getStringExtra("paperTypeId"))) {
            commonParamsMap.put("paperTypeId", intent.getStringExtra("paperTypeId"));
        }
        if (intent.getStringExtra("sectionCode") != null) {
            commonParamsMap.put("sectionCode", intent.getStringExtra("sectionCode"));
        }

        // The timestamp is added as "_t_" inside the callback, so the paper request is built only
        // after the time arrives.
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                // Stored in execute so onBack can cancel it; the callback delivers the QuickTest
                // result to the base class.
                execute = getHttpBuilder()
                        .callback(callBack)
                        .url("http://api.platform.example/api/bskgk/subject/paper/create")
                        .params(commonParamsMap)
                        .clazz(QuickTest.class)
                        .method(HttpMethod.POST)
                        .build()
                        .execute();

            }
        }, "http://api.platform.example/initial", commonParamsMap);


    }

    /**
     * Advances to the next question, or offers submission when already on the last one.
     */
    @Override
    public void next() {
        if (currentPositon < tData.subjectList.size() - 1) {
            vp_quickTest.setCurrentItem(vp_quickTest.getCurrentItem() + 1, true);
        } else if (currentPositon == tData.subjectList.size() - 1) {
            showDialog();
        }
    }

    /**
     * onPause stops both timers, so restarting here does not duplicate ticks.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Timers stay stopped while the pause dialog is visible, so returning to the app during a
        // pause does not resume counting.
        if (handlerState)
            if (subjectPauseDialog == null || subjectPauseDialog.getDialog() == null || !subjectPauseDialog.getDialog().isShowing()) {
                startHandler();
            }

    }

    /**
     * Handles the title-bar buttons, the answer-card toggle and the buttons inside the drawing
     * popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_analysis_collect:
                // An image tag of "0" takes the first branch with true; any other tag, including
                // none, passes false.
                if (iv_analysis_collect != null && iv_analysis_collect.getTag() != null && iv_analysis_collect.getTag().equals("0")) {
                    NetUtils.collect(this, subjectId, iv_analysis_collect, true, rl_analysis_collect, true);
                } else {
                    NetUtils.collect(this, subjectId, iv_analysis_collect, false, rl_analysis_collect, true);
                }
                break;
            case R.id.ll_test_card:

                //显示答题 正确率 正确数
                if (answerCardDialog != null) {
                    // The same click toggles the dialog: shown when not added, dismissed when
                    // already added.
                    if (!answerCardDialog.isAdded()) {
                        answerCardDialog.show(getSupportFragmentManager(), null);
                    } else {
                        answerCardDialog.dismiss();
                    }
                }
                break;
            // Pausing stops both counters before showing the pause dialog.
            case R.id.ll_test_pause:
                pauseHandler();
                subjectPauseDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.img_x_close:
                // Closing saves the popup's strokes under the current page index so reopening on
                // that page restores them.
                drwaPaths.put(vp_quickTest.getCurrentItem(), drawPopwindow.paintView.savePath);
                drawPopwindow.dismiss();
                break;
            case R.id.img_trash_can:
                // Trash, undo and redo change the canvas and then call updataTop on the popup.
                drawPopwindow.paintView.removeAllPaint();
                drawPopwindow.updataTop();
                break;
            case R.id.img_cancel_left:
                drawPopwindow.paintView.undo();
                drawPopwindow.updataTop();
                break;

            case R.id.img_recover_right:
                drawPopwindow.paintView.redo();
                drawPopwindow.updataTop();
                break;
            case R.id.rl_quickTest_back:
                onBack(1);
                break;
            case R.id.rl_quickTest_write:
                // Null for a page never drawn on; the popup receives that value as given.
                ArrayList<DrawPath> mSavePath = drwaPaths.get(vp_quickTest.getCurrentItem());
                drawPopwindow = new DrawPopwindow(this,mSavePath);
                drawPopwindow.setOnClickListener(this);
                drawPopwindow.showAsDropDown(view);
                break;
            case R.id.rl_quickTest_share:
                // Shares the current subject with its description stripped of HTML tags.
                new SharePopwindow(this, tData.subjectList.get(currentPositon).subjectId, 2, StringUtils.delHTMLTag(tData.subjectList.get(currentPositon).subjectDes)).showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.rl_infinityTest_commit:
                // Same submit dialog as showDialog, guarded by the shared dialog field so repeated
                // clicks do not open a second one.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new android.app.AlertDialog.Builder(this).create();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.setWindowAnimations(R.style.AlertDialog_Animation);
                    dialog.show();
                    View pop = View.inflate(getApplicationContext(), R.layout.pop_commit, null);

                    dialog.setContentView(pop);
                    TextView tv_dialogCommit_commit = (TextView) pop.findViewById(R.id.tv_dialogCommit_commit);
                    tv_dialogCommit_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                dialog.dismiss();
                                commitAnswer();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前做题的编号
     */
    public String getPagerNumber() {
        return iv_quickTest_number != null ? iv_quickTest_number.getText().toString() : "0";
    }

    /**
     * Scores every answer, posts the serialized answer card and, on success, forwards the scores
     * and timings to the result screen.
     */
    private void commitAnswer() throws UnsupportedEncodingException {
        ArrayList<Integer> costTimes = new ArrayList<>();
        ArrayList<String> errorSubjectIds = new ArrayList<>();
        states.clear();
        if (tData != null && tData.subjectList != null) {
            // Stores the running count for the visible question first, since it is otherwise only
            // saved when a page scroll settles.
            if (currentPositon < answerCard.answerInfo.size()) {
                answerCard.answerInfo.get(currentPositon).costTime = String.valueOf(subjectCost);
            }
            // costTimes, states and errorSubjectIds are filled in subject order, so index i in
            // each refers to the same question.
            for (int i = 0; i < tData.subjectList.size(); i++) {
                costTimes.add(Integer.parseInt(answerCard.answerInfo.get(i).costTime));
                if (isCorrect(tData.subjectList.get(i), answerCard.answerInfo.get(i), i)) {
                    states.add(1);
                } else {
                    states.add(0);
                    errorSubjectIds.add(tData.subjectList.get(i).subjectId);
                }
            }
        }
        // The card is adjusted by TestUtils before serialization; only fields marked with Gson's
        // Expose annotation end up in the JSON.
        TestUtils.fixChoseItem(answerCard);
        final String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(answerCard);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交，请稍后");
        dialog.setCancelable(false);
        dialog.show();
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("paperResult", data);
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // As in loadData, the "_t_" timestamp is fetched first and the request is built inside the
        // callback.
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                // ThreadType.MAIN_THREAD is requested, and the callbacks dismiss the progress
                // dialog and start activities.
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://api.platform.example/api/bskgk/subject/paper/result")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                dialog.dismiss();
                                Intent intent1 = new Intent(getApplicationContext(), TestCompleteActivity.class);
                                // The full paper is serialized with a plain Gson, unlike the
                                // answer card above, so fields without the Expose annotation are
                                // included too.
                                subjectResult = new Gson().toJson(tData);
                                intent1.putExtra("result", subjectResult);
                                intent1.putIntegerArrayListExtra("errorStates", states);
                                intent1.putIntegerArrayListExtra("costTimes", costTimes);
                                intent1.putStringArrayListExtra("errorSubjectIds", errorSubjectIds);
                                intent1.putExtra("recLen", String.valueOf(recLen));
                                intent1.putExtra("paperId", tData.paperId);
                                intent1.putExtra("paperTypeId", intent.getStringExtra("paperTypeId"));
                                if (intent.getStringExtra("sectionCode") != null) {
                                    intent1.putExtra("sectionCode", intent.getStringExtra("sectionCode"));
                                }
                                if (intent.getStringExtra("title") != null) {
                                    intent1.putExtra("title", intent.getStringExtra("title"));
                                } else {
                                    intent1.putExtra("title", "快速出题");
                                }
                                startActivity(intent1);
                                finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                dialog.dismiss();
                                CustomToast.showToast("网络异常，提交失败");
                                // Error code 100 additionally triggers the login error handling
                                // after the failure toast.
                                if (errorCode == 100) {
                                    NetUtils.loginError(QuickTestActivity.this);
                                }
                            }

                            @Override
                            public void onNetError() {
                                dialog.dismiss();
                                CustomToast.showToast("网络异常，提交失败");
                            }
                        }).build().execute();

            }
        }, "http://api.platform.example/initial", commonParamsMap);


    }

    /**
     * Returns false when nothing was chosen or the subject has no correct answer; single choice
     * needs exactly one chosen item equal to correctItem.
     */
    private boolean isCorrect(SubjectInfo subjectInfo, AnswerCard.AnswerCardData answerCardData, int position) {
        String correctItem = subjectInfo.correctItem;
        List<String> choseAnswers = answerCardData.choseAnswers;
        if (choseAnswers.size() == 0) {
            return false;
        } else if (!TextUtils.isEmpty(correctItem)) {
            //先判断是否单选
            if ("1".equals(subjectInfo.subjectType)) {
                //单选直接比较
                if (choseAnswers.size() == 1 && choseAnswers.get(0).equals(correctItem)) {
                    return true;
                } else {
                    return false;
                }
            } else { //多选
                // Multiple choice: correctItem is split on commas and compared position by
                // position after ordering the chosen items by option order; for example, correct
                // "A,C" with chosen [C, A] sorts to [A, C] and matches.
                List<String> correctList = spliteCorrectItem(correctItem);
                // Differing counts fail immediately, so a partial or excess selection is always
                // wrong.
                if (choseAnswers.size() == correctList.size()) {
                    // Sorting mutates the chosen list stored in the answer entry, not a copy.
                    sortChoseAnswers(choseAnswers, position);
                    for (int i = 0; i < choseAnswers.size(); i++) {
                        if (!choseAnswers.get(i).equals(correctList.get(i))) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Reorders chosen answers to follow the subject's option order, using a TreeMap keyed by each
     * option's index.
     */
    private void sortChoseAnswers(List<String> choseAnswers, int position) {
        TreeMap<Integer, String> map = new TreeMap<>();
        ArrayList<SelectionInfo> selections = tData.subjectList.get(position).selections;
        if (selections != null && selections.size() > 0) {
            for (int i = 0; i < selections.size(); i++) {
                // Chosen values matching no option itemId are dropped from the rewritten list.
                if (choseAnswers.contains(selections.get(i).itemId)) {
                    map.put(i, selections.get(i).itemId);
                }
            }
            // When no chosen value matches any option, the list is left untouched.
            if (map.size() > 0) {
                choseAnswers.clear();
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    choseAnswers.add(entry.getValue());
                }
            }
        }
    }

    /**
     * 分割字符串
     */
    private List<String> spliteCorrectItem(String correctItem) {
        // No trimming is done, so "A, C" yields " C" as the second element, which would not equal
        // an itemId of "C".
        String[] split = correctItem.split(",");
        // Arrays.asList returns a fixed-size list backed by the array; callers only read it.
        List<String> strings = Arrays.asList(split);
        return strings;
    }


    /**
     * The system back key follows the same path as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        onBack(1);
    }

    /**
     * 返回或交卷
     *
     * @param type 为 1 时未做题直接退出，否则提示未做题
     */
    public void onBack(int type) {
        // Counts questions with no chosen answers to decide between leaving, warning or confirming
        // submission.
        if (answerCard != null && answerCard.answerInfo != null && answerCard.answerInfo.size() > 0) {
            num = 0;
            for (int i = 0; i < answerCard.answerInfo.size(); i++) {
                if (answerCard.answerInfo.get(i).choseAnswers.size() == 0) {
                    num++;
                }
            }
            // A count of exactly 10 unanswered is treated as nothing done: type 1 finishes and
            // other types show a toast.
            if (num == 10) {
                if (type == 1) {
                    finish();
                } else {
                    CustomToast.showToast(getApplicationContext(), "一道题也不做就交卷真的好吗？");

                }
            } else if (num == 0) {
                // With every question answered, the standard submit dialog is shown.
                showDialog();
            } else {
                // Some unanswered: the positive button submits anyway and the negative button
                // leaves without submitting.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("你还有" + String.valueOf(num) + "道题没有做，要不要交卷？")
                        .setPositiveButton("朕就要交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    commitAnswer();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                        })
                        .setNegativeButton("给朕退下", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }

                        })
                        .create()
                        .show();

            }
        } else {
            // No answer entries yet, for example while the paper is still loading: type 1 cancels
            // the pending request before finishing.
            if (type == 1) {
                if (execute != null) {
                    execute.cancel();
                }
                finish();
            } else {
                CustomToast.showToast(getApplicationContext(), "一道题也不做就交卷真的好吗？");
            }
        }
    }

    /**
     * 显示是否交卷对话框
     */
    private void showDialog() {
        // Reuses the dialog field so a second call while the dialog is showing does nothing; the
        // content view is set after show().
        if (dialog == null || !dialog.isShowing()) {
            dialog = new android.app.AlertDialog.Builder(this).create();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AlertDialog_Animation);
            dialog.show();
            View view = View.inflate(getApplicationContext(), R.layout.pop_commit, null);

            dialog.setContentView(view);
            TextView tv_dialogCommit_commit = (TextView) view.findViewById(R.id.tv_dialogCommit_commit);
            tv_dialogCommit_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        commitAnswer();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Set once initWidget has data; gates timer restarts in onResume.
     */
    private boolean handlerState = false;
    /**
     * A single Handler runs both one-second counters; each case reposts its own code, so a chain
     * continues until pauseHandler removes it.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Whole-paper counter; recLen is formatted by Utils.change for the title and later
                // sent to the result screen as a string.
                case totalTime:
                    recLen++;
                    tv_quickTest_time.setText(Utils.change(recLen));
                    timeHandler.sendEmptyMessageDelayed(totalTime, 1000);
                    break;
                // Per-question counter; the answer-card time text turns red from 60 seconds onward
                // and gray below that, and is updated only while the dialog's view exists.
                case singleTime:
                    subjectCost++;
                    if (subjectCost >= 60) {
                        if (answerCardDialog != null && answerCardDialog.tv_answerDialog_time != null) {
                            answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.red_FF501B));
                        }
                    } else {
                        if (answerCardDialog != null && answerCardDialog.tv_answerDialog_time != null) {
                            answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.gray_999999));
                        }
                    }
                    if (answerCardDialog != null && answerCardDialog.tv_answerDialog_time != null) {
                        answerCardDialog.tv_answerDialog_time.setText(String.valueOf(subjectCost) + "秒");
                    }
                    timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });

    /**
     * Stopping both chains on pause keeps background time out of the counts.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseHandler();
    }

    /**
     * Removes pending ticks of both codes; the counters keep their values for a later
     * startHandler.
     */
    public void pauseHandler() {
        timeHandler.removeMessages(totalTime);
        timeHandler.removeMessages(singleTime);
    }

    /**
     * Posts one tick of each code; it removes nothing first, so callers stop the timers beforehand
     * to avoid double counting.
     */
    public void startHandler() {
        timeHandler.sendEmptyMessageDelayed(totalTime, 1000);
        timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
    }


}
