/*
 * Runs an endless practice session. Questions arrive in batches of ten from the server and are
 * shown one per page in a ViewPager, and a Handler ticks every second to time each one. loadData
 * creates the manager and requests the first batch. initWidget reads the loaded tData, fills the
 * per-question answer cards and layout states, builds the adapter and prefetches another batch.
 * next() advances the pager, and on every tenth question it submits the answered questions and
 * removes them from the three parallel lists subjectDatas, answerCardDatas and longStates, which
 * must stay index-aligned. Collect status is read and toggled over HTTP after a timestamp is
 * fetched. Leaving can submit pending answers and open the analysis screen.
 */
package gwy.lorratix.subject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.StringUtils;
import com.example.utils.SystemUtils;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.manager.EndlessTestManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.base.activity.BaseTestActivity;
import gwy.lorratix.subject.adapter.EndlessTestFragmentAdapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.Collecet2;
import gwy.lorratix.subject.bean.EndlessQuestionsBean;
import gwy.lorratix.subject.bean.SelectionBean;
import gwy.lorratix.subject.bean.SubjectDataBean;
import gwy.lorratix.subject.dialog.SubjectPauseDialog;
import gwy.lorratix.subject.fragment.EndlessQuestionsFragment;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.window.DrawPopwindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 无尽试题
 *
 */
public class EndlessQuestionsActivity extends BaseThreadActivity<EndlessQuestionsBean> implements View.OnClickListener, BaseTestActivity {
    private RelativeLayout rl_infinityTest_back, rl_infinityTest_write, rl_infinityTest_collect, rl_infinityTest_share;
    private ImageView iv_infinityTest_collect,iv_test_video;
    private ViewPager endless_vp;
    private LinearLayout ll_test_pause;
    private TextView tv_test_wrong_count, tv_test_right_count, tv_test_count, tv_test_type;
    /**
     * Freehand drawings keyed by pager index; stored when the draw popup's close button is tapped
     * and handed back when the popup is reopened on the same index.
     */
    private HashMap<Integer, ArrayList<DrawPath>> drwaPaths = new HashMap<>();
    private SubjectPauseDialog subjectPauseDialog;
    private String paperId;
    /**
     * Collect state of the current question as last reported by the status request; collect()
     * sends the opposite action.
     */
    private boolean collectState;
    private DrawPopwindow drawPopwindow;
    /**
     * Paper type sent with every batch request and passed to the manager's paper info.
     */
    private String paperTypeId="201607301639232601224301";
    /**
     * Both values are read once, when the activity instance is created; the device token is only
     * sent when it is non-empty.
     */
    private String userid= CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
    private String devid= CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
    private EndlessTestFragmentAdapter adapter;
    private EndlessTestManager manager;
    /**
     * One-based number of the question currently shown; it drives the title counter and the
     * every-tenth-question commit in next().
     */
    private int testNum=1;
    /**
     * Used as the Message.what code of the timer tick, not as a duration; ticks are scheduled 1000
     * ms apart.
     */
    private final int singleTime = 2000;
    /**
     * Blocks next() from running a second page turn while one is in progress or while it waits for
     * more questions.
     */
    private boolean pageTurning = false;
    private int rightCount = 0, wrongCount = 0;
    /**
     * Set once initWidget has started the timer, so onResume cannot start ticking before the
     * questions exist.
     */
    private boolean handlerState=false;
    /**
     * Seconds spent on the current page; reset on each page change and copied into that question's
     * costTime when moving on or leaving.
     */
    private int subjectCost=0;
    /**
     * Set only through pauseHandler(boolean); while true, startHandler and onResume do not restart
     * ticking, and onPageSelected clears it.
     */
    private boolean isTestFinish;//是否已停止计时

    /**
     * These three lists are parallel: index i in each refers to the same question, so
     * refreshTestPager appends to all three and checkCommitAnswer removes from all three at the
     * same index.
     */
    private List<AnswerCard.AnswerCardData> answerCardDatas;//做题结果数据
    private ArrayList<ArrayList<Integer>> longStates;//原文超长宽数据
    private List<SubjectDataBean> subjectDatas;//试题数据


    private boolean needGoAnalysis = false;//是否需要跳转至解析界面
    /**
     * True while a batch request started by getCacheTest is outstanding; its callbacks clear it,
     * and next() checks it so it does not start a second request.
     */
    private boolean isLoadCache;
    /**
     * Whenever testNum is a multiple of this, next() submits the answered questions.
     */
    private final static int MAX_COMMIT_COUNT = 10;
    /**
     * prePosition and currentPositon track the page being left, so that its analysis video can be
     * stopped.
     */
    private int prePosition = -1;
    private int currentPositon = 0;
    /**
     * Index of the fragment that receives timer updates; follows onPageSelected.
     */
    private int pagerPos=0;




    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseHandler();//进入后台停止计时
    }

    @Override
    public View initSucView() {
        // Binds only the content views; the title-bar views are bound in getTitleView, and
        // initListener uses both sets.
        View sucView = CommonUtil.inflateView(this, R.layout.activity_endless_questions);
        endless_vp=(ViewPager)sucView.findViewById(R.id.endless_vp);
        tv_test_right_count=(TextView)sucView.findViewById(R.id.tv_test_right_count);
        tv_test_wrong_count=(TextView)sucView.findViewById(R.id.tv_test_wrong_count);
        tv_test_type=(TextView)sucView.findViewById(R.id.tv_test_type);
        iv_test_video=(ImageView)sucView.findViewById(R.id.iv_test_video);
        return sucView;
    }

    @Override
    public void initListener() {
        // The title-bar views used here are assigned in getTitleView and must already be set when
        // this runs.
        ll_test_pause.setOnClickListener(this);
        rl_infinityTest_back.setOnClickListener(this);
        rl_infinityTest_write.setOnClickListener(this);
        rl_infinityTest_collect.setOnClickListener(this);
        rl_infinityTest_share.setOnClickListener(this);
        endless_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Posts a stop event for the video of the page being left before the timer moves
                // to the new page.
                stopAnalysisViode(position);
                subjectCost=0;
                pagerPos=position;
                // Removing the pending tick before scheduling a new one keeps a single tick chain;
                // otherwise each page change would add a chain and the counter would run faster
                // than once a second.
                timeHandler.removeMessages(singleTime);
                // Clearing the flag makes a page change restart timing even after
                // pauseHandler(true).
                isTestFinish=false;
                timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
                // Refreshes the collect icon for the newly shown question.
                getCollect(position);
                // Subject type "1" is shown as single choice; any other value is shown as multiple
                // choice.
                if (tData.getSubjects().get(position).getSubjectType().equals("1")) {
                    tv_test_type.setText("单选题");
                } else {
                    tv_test_type.setText("不定项选择");
                }
                // The video icon is shown only when the question has a video with a non-empty play
                // URL.
                if(tData.getSubjects().get(position).video!=null&&!TextUtils.isEmpty(tData.getSubjects().get(position).video.play_url)){
                    iv_test_video.setVisibility(View.VISIBLE);
                }else {
                    iv_test_video.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initWidget() {
        // Builds the first page from the batch in tData; the reads of get(0) require that batch to
        // be non-empty.
        paperId = tData.getPaperId();
        subjectDatas = tData.getSubjects();
        manager.setPaperInfo(paperId, "无尽出题", paperTypeId);
        refreshVipStatus(subjectDatas);
        // Both helpers append to the field lists and return them, so the adapter is handed the
        // same list objects that next(), checkCommitAnswer and refreshTestPager later change.
        List<AnswerCard.AnswerCardData> answerCard = initAnswerCard(tData.getSubjects());
        ArrayList<ArrayList<Integer>> longStates = initLongStates(tData.getSubjects());
        if (tData.getSubjects().get(0).getSubjectType().equals("1")) {
            tv_test_type.setText("单选题");
        } else {
            tv_test_type.setText("不定项选择");
        }
        if(tData.getSubjects().get(0).video!=null&&!TextUtils.isEmpty(tData.getSubjects().get(0).video.play_url)){
            iv_test_video.setVisibility(View.VISIBLE);
        }else {
            iv_test_video.setVisibility(View.GONE);
        }
        adapter = new EndlessTestFragmentAdapter(getSupportFragmentManager(),tData.getSubjects(),answerCard,longStates,true,"","");
        endless_vp.setAdapter(adapter);
        subjectPauseDialog = new SubjectPauseDialog(this);
        // Then fetches collect status for page 0, prefetches the next batch in the background and
        // starts the one-second tick.
        getCollect(0);
        getCacheTest(null,false);
        handlerState=true;
        startHandler();

    }

    private void refreshVipStatus(List<SubjectDataBean> subjects) {
        // Copies the batch-level VIP flag from tData onto each given subject; it does nothing
        // while subjectDatas is null or empty.
        if(tData!=null&&subjectDatas!=null && subjectDatas.size()>0){
            for (SubjectDataBean bean:subjects) {
                bean.setIs_vip(tData.is_vip());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts ticking only if initWidget has run, the pause dialog is not showing and timing
        // was not stopped.
        if(handlerState){
            if (subjectPauseDialog == null || !subjectPauseDialog.isShowing()) {
                if(!isTestFinish){
                    startHandler();
                }
            }
        }
    }

    public void startHandler() {
        // Schedules the first tick one second out; the tick handler then reschedules itself.
        // Pending ticks are not removed here, so this relies on onPause or pauseHandler having
        // cleared them.
        if(!isTestFinish){
            timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
        }
    }

    private ArrayList<ArrayList<Integer>> initLongStates(List<SubjectDataBean> subjects) {
        // Appends one entry of four zeros per subject and creates the list on first use; for null
        // or empty input it returns the field unchanged, which is null before the first fill.
        if(subjects!=null&&subjects.size()>0){
            if (longStates == null) {
                longStates = new ArrayList<>();
            }
            for (SubjectDataBean bean : subjects) {
                ArrayList<Integer> integers = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    integers.add(0);
                }
                longStates.add(integers);
            }
        }
        return longStates;
    }

    private List<AnswerCard.AnswerCardData> initAnswerCard(List<SubjectDataBean> subjects) {
        // Appends one card per subject carrying its correct item, section code and subject id, in
        // the same order as the subjects; for null or empty input the field is returned unchanged.
        if(subjects!=null&&subjects.size()>0){
            if (answerCardDatas == null) {
                answerCardDatas = new ArrayList<>();
            }
            for (SubjectDataBean subjectDataBean : subjects) {
                AnswerCard.AnswerCardData data = new AnswerCard().new AnswerCardData();
                data.correctItem=subjectDataBean.getCorrectItem();
                data.section_code=subjectDataBean.getSection_code();
                data.subjectId=subjectDataBean.getSubjectId();
                answerCardDatas.add(data);
            }
        }
        return answerCardDatas;
    }

    /**
     * 试题viewpage滑动时停止切换的视频解析
     */
    private void stopAnalysisViode(int position) {
        // Example: moving from page 2 to page 3 sets prePosition 2 and currentPositon 3, and the
        // event names the subject at index 2. The size check skips the event when index 2 no
        // longer exists, for example after a commit shrank the list.
        prePosition = currentPositon;
        currentPositon = position;
        if (subjectDatas != null && subjectDatas.size() > prePosition) {
            String subjectId = subjectDatas.get(prePosition).getSubjectId();
            if(!TextUtils.isEmpty(subjectId)){
                CommentBus.getInstance().post(new AnalysisPlayerEventBean(subjectId));
            }
        }
    }
    @Override
    protected void loadData() {
        // The manager must exist before getData, which calls it; the empty paperId means the first
        // request carries no paperId.
        manager=new EndlessTestManager(MyApplication.getContext());
        getData(callBack,"");
    }

    private void getData(RequestCallBack<EndlessQuestionsBean> callback,String paperId) {
        // Sends the device token as both guid and pid when present, plus the user id, the paper
        // type and a limit of 10; later batches add the paperId taken from the first batch.
        Map<String, String> commonParamsMapNew = new HashMap<>();
        if(!TextUtils.isEmpty(devid)){
            commonParamsMapNew.put("guid", devid);
            commonParamsMapNew.put("pid", devid);
        }
        commonParamsMapNew.put("userid",userid);
        commonParamsMapNew.put("paperTypeId",paperTypeId);
        commonParamsMapNew.put("limit","10");
        if(!TextUtils.isEmpty(paperId)){
            commonParamsMapNew.put("paperId",paperId);
        }
        manager.getEndlessTestList(commonParamsMapNew,callback);
    }

    @Override
    public View getTitleView() {
        ViewUtils.titleTrans(this);
        // Records a flag in the cache before the title bar is inflated and its views are bound to
        // fields.
        CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", true);
        View title = CommonUtil.inflateView(this, R.layout.view_test_title);
        rl_infinityTest_back = (RelativeLayout) title.findViewById(R.id.rl_infinityTest_back);
        rl_infinityTest_write = (RelativeLayout) title.findViewById(R.id.rl_infinityTest_write);
        rl_infinityTest_collect = (RelativeLayout) title.findViewById(R.id.rl_infinityTest_collect);
        iv_infinityTest_collect = (ImageView) title.findViewById(R.id.iv_infinityTest_collect);
        rl_infinityTest_share = (RelativeLayout) title.findViewById(R.id.rl_infinityTest_share);
        ll_test_pause = (LinearLayout) title.findViewById(R.id.ll_test_pause);
        tv_test_count=(TextView)title.findViewById(R.id.tv_test_count);
        return title;
    }

    /**
     * 提交答案
     * @param subjectDatas
     * @param datas
     */
    public void commitAnswer(List<SubjectDataBean> subjectDatas,List<AnswerCard.AnswerCardData> datas,RequestCallBack<BaseResponseData> callBack){
        // Submits only when both lists are non-empty and the same size, because subject i is
        // matched with card i. isCorrect is called for its side effect: for multiple-choice
        // questions it reorders each choseAnswers list into option order.
        if(subjectDatas!=null&&datas!=null&&subjectDatas.size()>0&&datas.size()>0&&subjectDatas.size()==datas.size()){
            for (int i=0;i<datas.size();i++){
                isCorrect(subjectDatas.get(i),datas.get(i));
            }
            TestUtils.fixChoseItem(datas);
            // Without a callback the answers go to postAnswerData; with one, finishCommit receives
            // the callback, which is how goBack waits before it opens the analysis screen.
            if(callBack==null){
                manager.postAnswerData(datas);
            }else {
                manager.finishCommit(datas,callBack);
            }
        }
    }


    /**
     * 判断答案是否正确
     * @param subjectInfo
     * @param answerCardData
     * @return
     */
    private boolean isCorrect(SubjectDataBean subjectInfo, AnswerCard.AnswerCardData answerCardData) {
        // An empty choice list, or an empty correctItem, gives false.
        String correctItem = subjectInfo.getCorrectItem();
        List<String> choseAnswers = answerCardData.choseAnswers;
        if (choseAnswers.size() == 0) {
            return false;
        } else if (!TextUtils.isEmpty(correctItem)) {
            // Single choice is correct only when exactly one choice equals correctItem.
            if ("1".equals(subjectInfo.getSubjectType())) {
                if (choseAnswers.size() == 1) {
                    if (choseAnswers.get(0).equals(correctItem)) {
                        return true;
                    }
                }
            } else {
                // For multiple choice, correctItem such as "x,y" is split on commas. If the counts
                // match, the choices are sorted into option order and compared pairwise, so
                // choices y,x match when option x comes before option y. A count mismatch still
                // sorts the choices but returns false.
                List<String> correctList = spliteCorrectItem(correctItem);
                if (choseAnswers.size() == correctList.size()) {
                    sortChoseAnswers(choseAnswers, subjectInfo);
                    for (int i = 0; i < choseAnswers.size(); i++) {
                        if (!choseAnswers.get(i).equals(correctList.get(i))) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    sortChoseAnswers(choseAnswers, subjectInfo);
                }
            }
        }
        return false;
    }

    private List<String> spliteCorrectItem(String correctItem) {
        // Arrays.asList returns a fixed-size list backed by the array; it is only read here.
        String[] split = correctItem.split(",");
        List<String> strings = Arrays.asList(split);
        return strings;
    }

    private void sortChoseAnswers(List<String> choseAnswers, SubjectDataBean subjectDataBean) {
        // Rebuilds choseAnswers in place in the order of getSelections, using option index as the
        // TreeMap key. Example: options p,q,r with choices r,p give the map {0:p, 2:r}, so the
        // list becomes p,r. Choices that match no option are dropped, and if none match, the list
        // is left as it was.
        TreeMap<Integer, String> map = new TreeMap<>();
        List<SelectionBean> selections = subjectDataBean.getSelections();
        if (selections != null&&selections.size()>0) {
            for (int i = 0; i < selections.size(); i++) {
                if (choseAnswers.contains(selections.get(i).getItemId())) {
                    map.put(i, selections.get(i).getItemId());
                }
            }
            if (map.size() > 0) {
                choseAnswers.clear();
                for (Map.Entry<Integer, String> entry : map.entrySet()) {
                    choseAnswers.add(entry.getValue());
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_infinityTest_back:
                goBack();
                break;
            case R.id.rl_infinityTest_write:
                // Passes the drawing saved for this page (null if none) to a new draw popup; this
                // activity also handles the popup's buttons in the cases below.
                ArrayList<DrawPath> mSavePath = drwaPaths.get(endless_vp.getCurrentItem());
                drawPopwindow = new DrawPopwindow(this, mSavePath);
                drawPopwindow.setOnClickListener(this);
                drawPopwindow.showAsDropDown(v);
                break;
            case R.id.rl_infinityTest_collect:
                collect(endless_vp.getCurrentItem());
                break;
            case R.id.rl_infinityTest_share:
                if (!TextUtils.isEmpty(tData.getSubjects().get(endless_vp.getCurrentItem()).getSubjectId())&&tData.getSubjects().size()>endless_vp.getCurrentItem()) {
                    // Shares the current question's id and its description with HTML tags removed;
                    // nothing happens when the id is empty.
                    SharePopwindow sharePopwindow = new SharePopwindow(this, tData.getSubjects().get(endless_vp.getCurrentItem()).getSubjectId(), 2,StringUtils.delHTMLTag(tData.getSubjects().get(endless_vp.getCurrentItem()).getSubjectDes()));
                    sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.ll_test_pause:
                // Ticking stops before the dialog opens, and onResume does not restart it while
                // the dialog is showing.
                pauseHandler();
                subjectPauseDialog.show();
                break;
            case R.id.img_x_close:
                // Stores the popup's paths under the current page index so that reopening the
                // popup on this page shows them.
                drwaPaths.put(endless_vp.getCurrentItem(), drawPopwindow.paintView.savePath);
                drawPopwindow.dismiss();
                break;
            case R.id.img_trash_can:
                // Each edit is followed by updataTop so the popup's top bar reflects the new path
                // state.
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
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 暂停答题
     */
    public void pauseHandler() {
        timeHandler.removeMessages(singleTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pauseHandler();
        // Clears every remaining message so the handler, which refers to this activity, does not
        // tick after destruction.
        if(timeHandler!=null){
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void pauseHandler(boolean isStamp) {
        // Pausing with true also marks timing as stopped, so onResume and startHandler do not
        // restart it until a page change clears the flag.
        isTestFinish=isStamp;
        pauseHandler();
    }

    /**
     * 收藏
     * @param position
     */
    private void collect(final int position) {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        // Action "0" is sent when the question is already collected and "1" otherwise, with
        // collectType "1" and the question id.
        if(collectState){
            commonParamsMap.put("collectAction", "0");
        }else {
            commonParamsMap.put("collectAction", "1");
        }
        commonParamsMap.put("collectType", "1");
        if (tData.getSubjects().get(position).getSubjectId()!= null) {
            commonParamsMap.put("objectId",tData.getSubjects().get(position).getSubjectId());
        }
        // The request is built inside the timestamp callback because it needs the "_t_" value
        // first. On success the status is read again instead of flipping collectState locally, so
        // the icon follows what the server reports.
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                commonParamsMap.put("_t_", timestamp);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://quiz.example/api/bskgk/collect")
                        .params(commonParamsMap)//请求参数
                        .clazz(BaseResponseData.class)//把返回的Json字符串生成特定的类
                        .method(HttpMethod.POST)//请求方式
                        .threadType(ThreadType.MAIN_THREAD)//线程类型
                        .dataMode(DataMode.DATA_FROM_NET)//数据来源
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                getCollect(position);
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(getApplicationContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                                CustomToast.showToast(getApplicationContext(), "收藏失败！");
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://quiz.example/initial", commonParamsMap);

    }

    private void getCollect(final int position) {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        // When the list is empty or the id is empty, the status request is sent without an
        // objectId.
        if(tData.getSubjects().size()>0&&!TextUtils.isEmpty(tData.getSubjects().get(position).getSubjectId())){
            commonParamsMap.put("objectId",tData.getSubjects().get(position).getSubjectId());
        }
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timestamp) {
                commonParamsMap.put("_t_", timestamp);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://quiz.example/api/bskgk/collect/status")
                        .params(commonParamsMap)//请求参数
                        .clazz(Collecet2.class)//把返回的Json字符串生成特定的类
                        .method(HttpMethod.POST)//请求方式
                        .threadType(ThreadType.MAIN_THREAD)//线程类型
                        .dataMode(DataMode.DATA_FROM_NET)//数据来源
                        .callback(new RequestCallBack<Collecet2>() {
                            @Override
                            public void onSuccess(Collecet2 collecet) {
                                // isCollected 0 shows the empty icon and clears collectState; any
                                // other value shows the filled icon and sets it. A failure shows
                                // its message, while a network error leaves the icon and state as
                                // they were.
                                if (collecet.result.isCollected == 0) {
                                    iv_infinityTest_collect.setBackgroundResource(R.mipmap.icon_collection_black);
                                    collectState=false;
                                } else {
                                    iv_infinityTest_collect.setBackgroundResource(R.mipmap.icon_collection_black_on);
                                    collectState=true;
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                CustomToast.showToast(getApplicationContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://quiz.example/initial", commonParamsMap);
    }

    //退出做题界面操作
    private void goBack(){
        // Stops ticking first so that subjectCost no longer changes before it is stored.
        pauseHandler();
        if (needGoAnalysis) {//需要跳转至解析界面
            if(answerCardDatas.size()>endless_vp.getCurrentItem()){
                // Stores the time spent on the current page before the remaining answers are
                // submitted.
                answerCardDatas.get(endless_vp.getCurrentItem()).costTime=String.valueOf(subjectCost);//存入当前试题耗时
            }
            // When offline, the activity only shows a message and finishes, and nothing is
            // submitted.
            if (!SystemUtils.checkConnected(MyApplication.getContext())) {
                CustomToast.showToast("您的网络异常，无法获取刷题报告");
                finish();
            } else {
                // A non-cancelable dialog holds the screen while pending answers are submitted. On
                // success the analysis screen opens with the paperId; on failure or network error
                // the dialog closes and the activity finishes without opening it.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("正在获取解析，请稍后");
                dialog.show();
                checkCommitAnswer(new RequestCallBack<BaseResponseData>() {
                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        if(!isFinishing()){
                            dialog.dismiss();
                            Intent intent = new Intent(EndlessQuestionsActivity.this, EndlessAnalysisActivity.class);
                            intent.putExtra("paperId",paperId);
                            startActivity(intent);
                            finish();//跳转至解析后结束该做题页面
                        }
                    }
                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CustomToast.showToast(errorCode+"::"+msg);
                        finish();
                    }

                    @Override
                    public void onNetError() {
                        dialog.dismiss();
                        finish();
                        CustomToast.showToast("网络异常");
                    }
                });
            }
        } else {
            finish();
        }
    }

    public void setNeedGoAnalysis(boolean goAnalysis) {
        needGoAnalysis=true;

    }

    @Override
    public void next() {
            // Refuses a tap while the previous page turn or a batch load is still pending.
            if (pageTurning){
                CustomToast.showToast("正在为您加载数据，请稍后");
            }else {
                pageTurning=true;
                if(subjectDatas.size()>0){
                    // Stores the time spent on the page being left in its answer card.
                    answerCardDatas.get(endless_vp.getCurrentItem()).costTime=String.valueOf(subjectCost);//存入当前试题耗时
                }
                boolean refreshData=false;//当前是否要重新刷新页面数据
                // Example: testNum starts at 1 and increases once per advance, so the call made
                // while it reads 10, 20, and so on commits the answered questions.
                // checkCommitAnswer then jumps the pager to index 0, where the unanswered
                // questions now begin, and refreshData stops the usual +1 below.
                if(testNum%MAX_COMMIT_COUNT==0){//循环提交
                    checkCommitAnswer(null);
                    refreshData=true;
                }
                // No page follows the current one, so more questions must be fetched before moving
                // on.
                if(!hasMore()){
                    CustomToast.showToast("正在为您加载更多题目，请稍候");
                    // A fetch may already be running from initWidget or the prefetch path. In that
                    // case no second request is made, and pageTurning is cleared so the next tap
                    // can move on once that fetch has added its questions.
                    if(isLoadCache){
                        pageTurning=false;
                    }else{
                        // On success the new questions are appended and both flags are cleared,
                        // but the pager is not advanced; the next call to next() moves forward. On
                        // failure or a network error both flags are cleared as well.
                        getCacheTest(new RequestCallBack<EndlessQuestionsBean>() {
                            @Override
                            public void onSuccess(EndlessQuestionsBean endlessQuestionsBean) {
                                if(!isFinishing()){
                                    List<SubjectDataBean> subjects = endlessQuestionsBean.getSubjects();
                                    if(subjects!=null&&subjects.size()>0){
                                        refreshVipStatus(subjects);
                                        refreshTestPager(subjects,true);
                                        CustomToast.showToast("加载成功");
                                        pageTurning=false;
                                        isLoadCache=false;
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                pageTurning=false;
                                isLoadCache=false;
                                CustomToast.showToast("加载失败"+errorCode+":"+msg);
                            }

                            @Override
                            public void onNetError() {
                                isLoadCache=false;
                                pageTurning=false;
                                CustomToast.showToast("您的网络异常！");
                            }
                        },true);
                    }
                }else {//有下一道题
                    if(subjectDatas.size()>0){
                        // Moves one page forward unless a commit has just reset the pager to index
                        // 0.
                        if(!refreshData){
                            endless_vp.setCurrentItem(endless_vp.getCurrentItem()+1);
                        }
                        // Prefetches in the background when ten or fewer questions remain and no
                        // fetch is running; for example, a commit that leaves 8 questions triggers
                        // another batch.
                        if(subjectDatas.size()<=10&&!isLoadCache){
                            getCacheTest(null,false);
                        }
                        pageTurning=false;
                        // The counter rises only on this path, not while waiting for more
                        // questions.
                        refreshCountText();
                    }
                }
            }
        }

    /**
     * 增加正确或错误题目数
     * @param correct
     */
    public void addRightOrWrongCount(boolean correct){
        // The counters only ever increase; this class never resets them.
        if(correct){
            rightCount++;
            tv_test_right_count.setText(String.valueOf(rightCount));
        }else {
            wrongCount++;
            tv_test_wrong_count.setText(String.valueOf(wrongCount));
        }
    }

    private void refreshCountText() {
        // Example: after nine advances testNum reads 10, so the tenth call to next() performs the
        // periodic commit.
        testNum++;
        tv_test_count.setText(String.valueOf(testNum));
    }

    /**
     * 提交已作答试题的结果，并将其从列表中移除后刷新页面
     */
    private void checkCommitAnswer(final RequestCallBack<BaseResponseData> callBack) {
        // Moves each question with at least one chosen answer into the commit lists and removes it
        // from all three parallel lists at the same index. i-- re-checks the element that shifted
        // into slot i. Example: answered flags yes,no,yes commit the first and third questions and
        // leave one question at index 0.
        if(answerCardDatas.size()>0){
            ArrayList<AnswerCard.AnswerCardData> commitDatas=new ArrayList<AnswerCard.AnswerCardData>();
            ArrayList<SubjectDataBean> commitSubjects=new ArrayList<SubjectDataBean>();
            for (int i = 0; i < answerCardDatas.size(); i++) {
                if( answerCardDatas.get(i).choseAnswers.size()>0){//符合提交数据要求（有选中答案的）
                    commitDatas.add(answerCardDatas.get(i));
                    answerCardDatas.remove(i);
                    commitSubjects.add(subjectDatas.get(i));
                    subjectDatas.remove(i);
                    longStates.remove(i);
                    i--;
                }
            }
            commitAnswer(commitSubjects,commitDatas,callBack);
            // The adapter is given the remaining questions and the pager jumps to the first one
            // without animation; if none remain, the adapter is not reset.
            if(adapter!=null&&subjectDatas.size()>0){
                adapter.setData(subjectDatas,answerCardDatas,longStates);
                endless_vp.setCurrentItem(0,false);
            }
            // When nothing was answered, commitAnswer submits nothing, so the caller's callback is
            // handed to finishCommit here with the empty list.
            if(commitDatas.isEmpty()&&callBack!=null){
                manager.finishCommit(commitDatas,callBack);
            }
        }else if(callBack!=null){
            // The same happens when no answer cards exist at all, with null in place of the list.
            manager.finishCommit(null,callBack);
        }
    }

    private boolean hasMore() {
        // Example: current item 9 with 10 questions gives false, and current item 8 gives true.
        return endless_vp.getCurrentItem()+1<subjectDatas.size();
    }

    public void getCacheTest(RequestCallBack<EndlessQuestionsBean> callBack, final boolean goHeader) {
        // The flag is set before any request is made. A caller-supplied callback must clear it
        // itself, as the one in next() does; with null, the built-in callback clears it and
        // appends the new questions. The paperId from the first batch is sent with the request.
        isLoadCache=true;
        if(callBack==null){
            getData(new RequestCallBack<EndlessQuestionsBean>() {
                @Override
                public void onSuccess(EndlessQuestionsBean endlessQuestionsBean) {
                    if(!isFinishing()){
                        isLoadCache=false;
                        List<SubjectDataBean> subjects = endlessQuestionsBean.getSubjects();
                        if(subjects!=null&&subjects.size()>0){
                            refreshVipStatus(subjects);
                            refreshTestPager(subjects,goHeader);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    isLoadCache=false;
                    CustomToast.showToast(errorCode+" : "+msg);
                }

                @Override
                public void onNetError() {
                    isLoadCache=false;
                    CustomToast.showToast("网络异常！");
                }
            },paperId);
        }else {
            getData(callBack,paperId);
        }
    }
    /**
     * 刷新做题试试页面
     * @param subjects
     * @param toFirstPager
     */
    private void refreshTestPager(List<SubjectDataBean> subjects, boolean toFirstPager) {
        // Appends cards, layout states and subjects for the new batch in the same order so the
        // three lists stay index-aligned, then passes them to the adapter.
        initAnswerCard(subjects);
        initLongStates(subjects);
        subjectDatas.addAll(subjects);
        if(adapter!=null){
            adapter.setData(subjectDatas,answerCardDatas,longStates);
        }

    }

    /**
     * Per-second tick: each singleTime message increments subjectCost, pushes it to the fragment
     * at pagerPos and schedules the next tick. pauseHandler breaks the chain by removing the
     * pending message, and ticks stop once the activity is finishing.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case singleTime:
                        // Example: after five ticks on one page the fragment shows "5";
                        // onPageSelected sets the count back to 0.
                        subjectCost++;
                        if (adapter != null) {
                            ((EndlessQuestionsFragment) adapter.getItem(pagerPos)).setCostTime(String.valueOf(subjectCost));
                        }
                        timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }
    });

}
