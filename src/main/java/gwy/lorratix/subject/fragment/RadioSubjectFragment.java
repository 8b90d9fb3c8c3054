/*
 * Shows one single- or multiple-choice question with up to four option rows, records the picked
 * options in the shared answer-card entry, and counts the seconds spent on it. Taps go from
 * onClick through longChoiseUp and next, which update choseAnswers and repaint every row through
 * refreshChose, while long presses mark a row as ruled out in longState. autoNext then either asks
 * the hosting BaseTestActivity for the next question or, in infinity mode, posts the answer and
 * colours rows with showAnswer. A self-rescheduling Handler ticks once a second while the page is
 * visible, and visibility changes and bus pause/start events stop and restart it.
 */
package gwy.lorratix.subject.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.utils.ViewUtils;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.base.activity.BaseTestActivity;
import gwy.lorratix.subject.activity.InfinityTestActivity;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SelectionInfo;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.bus.bean.TestPauseBean;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.subject.view.MyScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单选题和多选的fragment
 */
@SuppressLint("ValidFragment")
public class RadioSubjectFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    //单选题按钮  多选下一题
    private TextView tv_radioSubject_next;

    //单选题。。。
    private TextView tv_radioSubject_tips;

    //题目详情
    private HtmlTextView tv_subject_title;

    //显示具体内容的dataUI
    private ScrollView sv_subject_data;

    private HtmlTextView wv_subject_data;

    private MyScrollView sv_subject;

    private RelativeLayout rl_subject_data;

    //上截断阴影
    private ImageView iv_subject_upShadow;

    /**
     * Gate for autoNext: it is false from a tap until the delayed runnable runs about 100 ms
     * later, so repeated taps in that window schedule only one advance or commit.
     */
    private AtomicBoolean canAutoNext = new AtomicBoolean(true);

    //下截断阴影
    private ImageView iv_subject_bottomShadow;

    //答题卡数据
    private AnswerCard.AnswerCardData answerCardData;

    //题目信息，显示题目详情
    private SubjectInfo subjectInfo;

    //选择的Id值
    private String choiseId;

    //多选的集合集合
    private String type2Answers;

    //选项LinearLayout
    private ArrayList<LinearLayout> relativeLayouts = new ArrayList<>();

    //选项ImageView图标
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    //选项文字Textview
    private ArrayList<HtmlTextView> textViews = new ArrayList<>();

    //选项背景颜色
    private ArrayList<RelativeLayout> itemBaks = new ArrayList<>();

    //灰色背景的列表
    private int[] grayItem = {R.mipmap.item_a_gray,R.mipmap.item_b_gray,R.mipmap.item_c_gray,R.mipmap.item_d_gray};

    //黑色的字列表
    private int[] blackItem = {R.mipmap.item_a_black,R.mipmap.item_b_black,R.mipmap.item_c_black,R.mipmap.item_d_black};

    //白色的字列表
    private int[] whiteItem = {R.mipmap.item_a_white,R.mipmap.item_b_white,R.mipmap.item_c_white,R.mipmap.item_d_white};

    //记录长按状态的list
    private ArrayList<Integer> longState;

    /**
     * When true, answering posts to the server and reveals the result through showAnswer instead
     * of moving on; refreshChose also leaves chosen single-choice rows unpainted in this mode.
     */
    private boolean isInfinityMode = false;

    //以下部分为计时功能相关设置
    //***********************************************************//
    private CommentBus commentBus;
    private View view;
    private TextView tv_endlessText_sec;

    /**
     * Used as the Message.what code of the timer tick, not as a delay; start() schedules each tick
     * 1000 ms after the previous one.
     */
    private final int singleTime = 2000;
    /**
     * Seconds spent on this question; reloaded from answerCardData.costTime when the page becomes
     * visible and written back on each counted tick.
     */
    private int subjectCost = 0;

    /**
     * Timer loop: each tick runs on the thread the Handler was created on and re-arms itself
     * through start(), so it keeps going until remove() drops the pending message or onDestroy
     * nulls the handler.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {

                case singleTime://记秒数
                    // Seconds are only counted while the cached Test_Click_State flag is true
                    // (default true); otherwise the tick is skipped but the loop is still
                    // re-armed, so counting resumes by itself once the flag turns true.
                    if (CacheUtils.getBoolean(getContext(), "Test_Click_State", true)) {
                        subjectCost += 1;
                        if (answerCardData != null) {
                            // Writing into the answer-card entry keeps the time when the user
                            // leaves this page and returns, because setUserVisibleHint reads it
                            // back from there.
                            answerCardData.costTime = String.valueOf(subjectCost);
                        }
                        if (tv_endlessText_sec != null) {
                            tv_endlessText_sec.setText(String.valueOf(subjectCost));
                        }
                    }
                    start();
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });
    //***********************************************************//

    private String paperTypeId;
    private String paperName;

    /**
     * Used when the framework re-creates the fragment; subjectInfo then stays null, so
     * onCreateView skips initView and onClick ignores taps.
     */
    public RadioSubjectFragment() {
    }

    /**
     * longState is kept as the same list object the caller passed, so long-press marks written
     * here are visible to the caller; rows 0 to 3 index it directly, so it needs at least four
     * entries.
     */
    public RadioSubjectFragment(SubjectInfo subjectInfo, AnswerCard.AnswerCardData answerCardData,
                                ArrayList<Integer> longState, boolean isInfinityMode) {
        this.subjectInfo = subjectInfo;
        this.answerCardData = answerCardData;
        this.longState = longState;
        this.isInfinityMode = isInfinityMode;
    }

    /**
     * paperTypeId and paperName are only read by commitAnswer; if never set they go into the
     * posted card as null.
     */
    public void setPaperTypeId(String paperTypeId) {
        this.paperTypeId = paperTypeId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_radio_subject, container,false);

        //注册计时用的接收器
        commentBus = CommentBus.getInstance();
        // Registration lets onDataChange receive pause/start events; it is undone only in
        // onDestroy.
        commentBus.register(this);

        if (null != subjectInfo) {
            initView();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are filled only when the question has at least one option; otherwise they keep
        // their layout defaults.
        if (null != subjectInfo && null != subjectInfo.selections && subjectInfo.selections.size() > 0) {
            setData();
        }
    }

    /**
     * Binds every view of the freshly inflated layout; the four option rows are looked up by
     * resource name with suffixes 1 to 4, so list index k holds the views of option k.
     */
    private void initView() {

        //题目详情
        sv_subject_data = (ScrollView) view.findViewById(R.id.sv_subject_data);
        wv_subject_data = (HtmlTextView) view.findViewById(R.id.wv_subject_data);
        wv_subject_data.setImageClickable(true);
        sv_subject = (MyScrollView) view.findViewById(R.id.sv_subject);
        rl_subject_data = (RelativeLayout) view.findViewById(R.id.rl_subject_data);

        //标题
        tv_subject_title = (HtmlTextView) view.findViewById(R.id.tv_subject_title);
        tv_subject_title.setImageClickable(true);

        //上截断阴影
        iv_subject_upShadow = (ImageView) view.findViewById(R.id.iv_subject_upShadow);
        //下截断阴影
        iv_subject_bottomShadow = (ImageView) view.findViewById(R.id.iv_subject_bottomShadow);
        //单选题按钮  多选下一题
        tv_radioSubject_next = (TextView) view.findViewById(R.id.tv_radioSubject_next);
        //单选题  多选。。。
        tv_radioSubject_tips = (TextView) view.findViewById(R.id.tv_radioSubject_tips);
        //显示考试时间
        tv_endlessText_sec = (TextView) view.findViewById(R.id.tv_endlessText_costTime);

        tv_radioSubject_next.setOnClickListener(this);

        // The lists are fields that outlive the view, so they are emptied first; otherwise a
        // re-created view would append four more rows and index k would still point at the old
        // views.
        relativeLayouts.clear();
        imageViews.clear();
        textViews.clear();
        itemBaks.clear();

        for (int i=1;i<5;i++){
            relativeLayouts.add((LinearLayout) view.findViewById(ViewUtils.getViewId(getContext(),"rl_radioSubject_answer"+String.valueOf(i))));
            relativeLayouts.get(i-1).setOnClickListener(this);
            relativeLayouts.get(i-1).setOnLongClickListener(this);

            imageViews.add((ImageView) view.findViewById(ViewUtils.getViewId(getContext(),"iv_radioSubject_answer"+String.valueOf(i))));
            textViews.add((HtmlTextView) view.findViewById(ViewUtils.getViewId(getContext(),"tv_radioSubject_answer"+String.valueOf(i))));
            itemBaks.add((RelativeLayout) view.findViewById(ViewUtils.getViewId(getContext(),"rl_radioSubject_itemBak"+String.valueOf(i))));
        }
    }

    @Override
    public void onClick(View view) {

        // Taps do nothing without a question type, and while Test_Click_State is false every tap,
        // including the next button, is refused with a toast.
        if (null != subjectInfo && !TextUtils.isEmpty(subjectInfo.subjectType)) {

            String subjectType = subjectInfo.subjectType;
            if (!CacheUtils.getBoolean(getContext(), "Test_Click_State", true)) {
                CustomToast.showToast(getContext(),"答题还未正式开始，您现在无法选择选项。");
            } else {
                switch (view.getId()) {
                    //下一题
                    case R.id.tv_radioSubject_next:
                        // 5 is not an option index: showAnswer treats it as the multiple-choice
                        // submit path, while single-choice taps pass the option index 0 to 3
                        // through next.
                        autoNext(5);
                        break;
                    // Row k answers selection k; choiseId keeps the last tapped item id for the
                    // single-choice check in showAnswer.
                    case R.id.rl_radioSubject_answer1:
                        SelectionInfo answerInfo0 = subjectInfo.selections.get(0);
                        choiseId = subjectInfo.selections.get(0).itemId;
                        longChoiseUp(0,subjectType,answerInfo0);
                        break;
                    case R.id.rl_radioSubject_answer2:
                        SelectionInfo answerInfo1 = subjectInfo.selections.get(1);
                        choiseId = subjectInfo.selections.get(1).itemId;
                        longChoiseUp(1,subjectType,answerInfo1);
                        break;
                    case R.id.rl_radioSubject_answer3:
                        SelectionInfo answerInfo2 = subjectInfo.selections.get(2);
                        choiseId = subjectInfo.selections.get(2).itemId;
                        longChoiseUp(2,subjectType,answerInfo2);
                        break;
                    case R.id.rl_radioSubject_answer4:
                        SelectionInfo answerInfo3 = subjectInfo.selections.get(3);
                        choiseId = subjectInfo.selections.get(3).itemId;
                        longChoiseUp(3,subjectType,answerInfo3);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press only greys out and strikes through an option; it does not check
        // Test_Click_State or change choseAnswers. A mark on an already chosen option is stored
        // but shows nothing until that option is unchosen.
        switch (view.getId()) {
            case R.id.rl_radioSubject_answer1:
                longChoise(0);
                longState.set(0,1);
                break;
            case R.id.rl_radioSubject_answer2:
                longChoise(1);
                longState.set(1,1);
                break;
            case R.id.rl_radioSubject_answer3:
                longChoise(2);
                longState.set(2,1);
                break;
            case R.id.rl_radioSubject_answer4:
                longChoise(3);
                longState.set(3,1);
                break;
        }
        // Returning true consumes the long press so the row does not also receive a click.
        return true;
    }

    /**
     * 选中刷新状态
     */
    private void refreshChose(){
        // Only the option rows that have a selection are read, each with selections.get(i).
        for (int i = 0;i < relativeLayouts.size() && i < subjectInfo.selections.size();i ++){

            SelectionInfo answerInfo = subjectInfo.selections.get(i);

            // Chosen options get the highlighted backgrounds and white letter icon; all others get
            // the default backgrounds and black letter icon.
            if(null != answerInfo && answerCardData.choseAnswers.contains(answerInfo.itemId)) {

                if(subjectInfo.subjectType.equals("1")) {
                    // In infinity mode a chosen single-choice row keeps whatever look it had;
                    // showAnswer paints it after a successful commit.
                    if(!isInfinityMode) {
                        relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_yellow_ffef93);
                        itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_orange_ff9e4d);
                        imageViews.get(i).setImageResource(whiteItem[i]);
                    }
                }
                else{
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_yellow_ffef93);
                    itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_orange_ff9e4d);
                    imageViews.get(i).setImageResource(whiteItem[i]);
                }

            } else {
                // This reset does not undo strike-through or grey text; only longChoiseUp restores
                // those.
                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
                imageViews.get(i).setImageResource(blackItem[i]);
            }
            // The reset above overwrote the marked look, so marked rows are greyed again;
            // longChoise itself skips options that are chosen.
            if (longState.get(i) == 1){
                longChoise(i);
            }
        }
    }

    /**
     * 延时提交答案（无尽模式）或进入下一题
     */
    private void autoNext(final int position) {
        // Example: two taps 50 ms apart both reach here; the first closes the gate and schedules
        // the runnable, the second finds it closed and returns, so only one advance happens.
        if (this.canAutoNext.get()) {
            this.canAutoNext.getAndSet(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The gate reopens before the activity check, so a finishing activity does not
                    // leave it shut for later taps.
                    canAutoNext.getAndSet(true);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (isInfinityMode) {
                            commitAnswer(position);
                        } else {
                            ((BaseTestActivity) getActivity()).next();
                        }
                    }
                }
            }, 100);
        }
    }

    private void commitAnswer(final int position) {

        AnswerCard answerCard = new AnswerCard();
        answerCard.paperId = "";
        answerCard.paperTypeId = paperTypeId;
        answerCard.paperName = paperName;
        ArrayList<AnswerCard.AnswerCardData> answerCardDatars = new ArrayList<>();
        answerCardDatars.add(answerCardData);
        answerCard.answerInfo = answerCardDatars;

        TestUtils.fixChoseItem(answerCard);
        String data = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(answerCard);
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("paperResult", data);

        // The dialog cannot be cancelled, so the user waits until one of the three callbacks, each
        // of which dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在提交，请稍后");
        dialog.setCancelable(false);
        dialog.show();
        // Callbacks are delivered on the main thread, which lets them touch the views and dialog
        // directly.
        HttpHelper
                .newTaskBuilder(getContext())
                .url("https://api.quizapp.example/api/bskgk/subject/paper/result")
                .params(commonParamsMap)
                .clazz(BaseResponseData.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<BaseResponseData>() {
                    @Override
                    public void onNetError() {
                        dialog.dismiss();
                        CustomToast.showToast("网络异常，提交失败");
                    }

                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        dialog.dismiss();
                        // The timer stops once the answer is accepted, so the recorded time ends
                        // at submission.
                        remove();
                        showAnswer(position);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        dialog.dismiss();
                        CustomToast.showToast(msg);
                        // Error code 100 is passed to NetUtils.loginError in addition to the
                        // toast.
                        if (errorCode == 100) {
                            NetUtils.loginError(getActivity());
                        }
                    }
                }).build().execute();
    }

    /**
     * Disables all four rows, then paints the result; the host is cast to InfinityTestActivity and
     * told setBottomState(true) first.
     */
    private void showAnswer(int position) {
        ((InfinityTestActivity) getActivity()).setBottomState(true);
        for (int i = 0; i < relativeLayouts.size(); i++) {
            relativeLayouts.get(i).setEnabled(false);
        }
        // Single choice: choiseId is compared with correctItem as whole strings. If they differ,
        // the tapped row gets the error style and the loop gives the correct style to the first
        // row whose itemId equals correctItem, then returns.
        if (position != 5) {
            if (!choiseId.equals(subjectInfo.correctItem)) {
                relativeLayouts.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
                itemBaks.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
                imageViews.get(position).setImageResource(whiteItem[position]);
                for (int i = 0; i < subjectInfo.selections.size(); i++) {
                    if (subjectInfo.correctItem.equals(subjectInfo.selections.get(i).itemId)) {
                        relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                        itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                        imageViews.get(i).setImageResource(whiteItem[i]);
                        return;
                    }
                }
            } else {
                relativeLayouts.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                itemBaks.get(position).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                imageViews.get(position).setImageResource(whiteItem[position]);
            }
        } else {
            // Multiple choice: correctItem is a comma-separated id list, and rightPostions
            // collects the row index of every selection whose itemId appears in it.
            ArrayList<Integer> rightPostions = new ArrayList<>();
            String[] correctItems = subjectInfo.correctItem.split(",");
            List<String> rightItemIds = Arrays.asList(correctItems);
            for (int i = 0; i < subjectInfo.selections.size(); i++) {
                for (int j = 0; j < correctItems.length; j++) {
                    if (correctItems[j].equals(subjectInfo.selections.get(i).itemId)) {
                        rightPostions.add(i);
                    }
                }
            }
            if (type2Answers != null) {
                // The match is an exact string compare, so order matters: with choseAnswers
                // ["12","10"] type2Answers is "12,10", which does not equal a correctItem of
                // "10,12" and falls to the per-row branch, which still marks the same correct
                // rows.
                if (type2Answers.equals(subjectInfo.correctItem)) {
                    for (int i = 0; i < rightPostions.size(); i++) {
                        relativeLayouts.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                        itemBaks.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                        imageViews.get(rightPostions.get(i)).setImageResource(whiteItem[rightPostions.get(i)]);
                    }
                } else {
                    // Per row: every correct option gets the correct style whether chosen or not,
                    // chosen wrong options get the error style, and unchosen wrong options keep
                    // their current look.
                    for (int i = 0; i < subjectInfo.selections.size(); i++) {
                        if (rightItemIds.contains(subjectInfo.selections.get(i).itemId)) {
                            if (answerCardData.choseAnswers.contains(subjectInfo.selections.get(i).itemId)) {
                                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                                imageViews.get(i).setImageResource(whiteItem[i]);
                            } else {
                                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                                imageViews.get(i).setImageResource(whiteItem[i]);
                            }
                        } else if (answerCardData.choseAnswers.contains(subjectInfo.selections.get(i).itemId)) {
                            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
                            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
                            imageViews.get(i).setImageResource(whiteItem[i]);
                        }
                    }
                }
            } else {
                // type2Answers is null when no multiple-choice tap happened on this page, so only
                // the correct options are painted.
                for (int i = 0; i < rightPostions.size(); i++) {
                    relativeLayouts.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                    itemBaks.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                    imageViews.get(rightPostions.get(i)).setImageResource(whiteItem[rightPostions.get(i)]);
                }
            }
        }
    }

    /**
     * 设置长按状态
     */
    private void longChoise(int i){
        // Applies the ruled-out look (grey letter icon, strike-through, grey text) only to an
        // option that is not currently chosen.
        SelectionInfo answerInfo1 = subjectInfo.selections.get(i);
        if(null == answerInfo1 || !answerCardData.choseAnswers.contains(answerInfo1.itemId)) {
            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_white_f9f9f9);
            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
            imageViews.get(i).setImageResource(grayItem[i]);
            // setFlags replaces all paint flags with strike-through alone; longChoiseUp later sets
            // them back to 0.
            textViews.get(i).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textViews.get(i).setTextColor(getResources().getColor(R.color.gray_CCCCCC));
        }
    }

    private void longChoiseUp(int i,String subjectType,SelectionInfo answerInfo){
        // A tap on a marked row toggles the option through next only if it is chosen; otherwise
        // the tap just clears the mark and restores the default look without choosing. Example:
        // mark option B, tap B once to unmark it, tap again to choose it.
        if (longState.get(i) == 1){
            SelectionInfo answerInfo1 = subjectInfo.selections.get(i);
            if (null != answerInfo1 && answerCardData.choseAnswers.contains(answerInfo1.itemId)) {
                next(subjectType,answerInfo,i);
            }else{
                longState.set(i,0);
                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
                textViews.get(i).setTextColor(getResources().getColor(R.color.gray_333333));
                textViews.get(i).getPaint().setFlags(0);
                imageViews.get(i).setImageResource(blackItem[i]);
            }
        }else{
            next(subjectType,answerInfo,i);
        }
    }

    /**
     * Single choice replaces choseAnswers with the tapped id and schedules autoNext; multiple
     * choice toggles the id in the list. Either way refreshChose repaints right away, before the
     * delayed advance.
     */
    private void next (String subjectType,SelectionInfo answerInfo,int position) {
        if (null != answerInfo) {
            if ("1".equals(subjectType)) {
                answerCardData.choseAnswers.clear();
                answerCardData.choseAnswers.add(answerInfo.itemId);
                //自动下一题
                autoNext(position);
            } else {
                List<String> choseAnswers = answerCardData.choseAnswers;
                if (choseAnswers.contains(answerInfo.itemId)) {
                    choseAnswers.remove(answerInfo.itemId);
                } else {
                    choseAnswers.add(answerInfo.itemId);
                }
                // Strips brackets and spaces from the list's toString, so a list holding "10" and
                // "12" becomes "10,12", keeping the order the options were picked in.
                type2Answers = choseAnswers.toString().replace("[", "").replace("]", "").replace(" ", "");
            }
            refreshChose();
        }
    }

    /**
     * Resets all four rows to the default backgrounds first, since the loops below only touch rows
     * that have a selection.
     */
    private void setData() {
        //刷新答案
        for (int i = 0; i < relativeLayouts.size(); i ++){
            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
        }

        if(null != subjectInfo) {
            //显示试题详情
            if (!TextUtils.isEmpty(subjectInfo.materialDecript)) {
                sv_subject.setVisibility(View.VISIBLE);
                rl_subject_data.setVisibility(View.VISIBLE);
                wv_subject_data.setHtml(subjectInfo.materialDecript);
                // The shadows are raised above the material content so they stay drawn over it.
                iv_subject_upShadow.bringToFront();
                iv_subject_bottomShadow.bringToFront();
            } else {
                rl_subject_data.setVisibility(View.GONE);
                sv_subject.setVisibility(View.GONE);
            }
            //试题类型显示多选或者单选。。。
            if (!TextUtils.isEmpty(subjectInfo.subjectType)) {

                // Only types "1" and "2" set the prompt and the next button; any other value
                // leaves the layout defaults, while the rest of the code treats every type other
                // than "1" as multiple choice.
                if(subjectInfo.subjectType.equals("1")) {
                    tv_radioSubject_tips.setText("哪一个是正确答案？");
                    tv_radioSubject_next.setVisibility(View.GONE);
                }
                else if(subjectInfo.subjectType.equals("2")) {
                    tv_radioSubject_tips.setText("那些是正确答案？");
                    tv_radioSubject_next.setVisibility(View.VISIBLE);
                }
            }
            //设置题目
            tv_subject_title.setHtml(subjectInfo.subjectDes);
            //设置答案
            for (int i = 0; i<textViews.size() && i < subjectInfo.selections.size(); i++){
                // Each row that has a selection takes the text of the selection with the same index.
                textViews.get(i).setHtml(subjectInfo.selections.get(i).itemDecript);
            }
            //检测选择的答案状态
            refreshChose();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, so the cost text view is null-checked before use.
        if (timeHandler != null) {
            if (getUserVisibleHint()) {
                if (answerCardData != null) {
                    // costTime must hold a decimal integer string here; Integer.parseInt throws
                    // otherwise.
                    subjectCost = Integer.parseInt(answerCardData.costTime);
                    if (tv_endlessText_sec != null) {
                        tv_endlessText_sec.setText(String.valueOf(subjectCost));
                    }
                    // Removing before starting keeps at most one pending tick; two pending ticks
                    // would count two seconds for every real second.
                    remove();
                    start();
                }
            } else {
                remove();
            }
        }
    }

    @Subscribe
    public void onDataChange(TestPauseBean testPauseBean){
        // Events that arrive before the view exists or after onDestroy has nulled the handler are
        // ignored.
        if (view == null){
            return;
        }
        if (timeHandler == null){
            return;
        }
        //启动
        if (testPauseBean.getTips().equals("启动")){
            remove();
            if (getUserVisibleHint()) {
                start();
            }
        }else if (testPauseBean.getTips().equals("暂停")){
            remove();
        }
    }

    @Override
    public void onDestroy() {
        // The pending tick is removed and the handler nulled so start and remove become no-ops;
        // unregistering stops further bus events.
        remove();
        timeHandler = null;
        commentBus.unregister(this);
        super.onDestroy();
    }

    private void remove() {
        if (timeHandler != null) {
            timeHandler.removeMessages(singleTime);
        }
    }

    private void start() {
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
        }
    }

}
