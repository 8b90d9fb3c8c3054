/*
 * Shows one quiz question with up to four options, optional material text, an optional video, an
 * analysis panel and a server-fetched list of related questions, and counts the seconds the
 * question has been open. The host passes the question, answer card, strike-out states and mode
 * through the setters before the view is built, and onViewCreated then binds views, listeners and
 * content. A row tap goes through longChoiseUp and next, which edit answerCardData.choseAnswers
 * and recolour rows in refreshChose. autoNext then either asks the activity for the next question
 * or, in infinity mode, grades the answer in checkShowAnswer and colours rows in showAnswer. A
 * Handler ticks the counter while the page is visible and the analysis is hidden, and Otto bus
 * events pause that counter or reset the video.
 */
package gwy.lorratix.subject.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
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

import com.example.utils.ScreenUtils;
import com.example.view.CircleProgressBar;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseFragment;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.adapter.CommonListAdapter;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.player.PlayerSimple;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.base.activity.BaseTestActivity;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.subject.activity.EndlessQuestionsActivity;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SelectionBean;
import gwy.lorratix.subject.bean.SubjectDataBean;
import gwy.lorratix.subject.bus.bean.TestPauseBean;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fragment is itself the tap and long-press listener for the four option rows, and onClick
 * also handles the commit, next and multi-choice confirm views.
 */
public class EndlessQuestionsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Request code for the ReleaseActivity launch, matched again in onActivityResult to reload the
     * answer list.
     */
    private static final int GO_RELEASE = 1001;
    private TextView tv_next;
    private TextView tv_test_from;
    private TextView tv_right_rate;
    private TextView tv_test_type;
    private TextView tv_endless_wrong_selection;
    private TextView tv_endless_mycount;
    private TextView tv_endless_answer_count;
    private HtmlTextView tv_endless_answer_desc;
    private RelativeLayout rl_subject_data;
    private ScrollView sv_subject_data;
    private HtmlTextView wv_subject_data;
    /**
     * Item id of the option row tapped last; showAnswer compares it with the correct item when
     * grading a single-choice question.
     */
    private String choiseId;
    private Button btn_endless_answer_commit;

    private TextView tv_endlessText_sec;
    private TextView tv_radioSubject_tips;
    private TextView tv_radioSubject_next;
    private ScrollView sv_subject;
    private HtmlTextView tv_subject_title;
    private LinearLayout ll_endlesson_analysis;
    private RecyclerView lv_endless_answerList;
    private ImageView iv_subject_upShadow;
    private ImageView iv_subject_bottomShadow;
    /**
     * Comma-joined ids of the chosen options, rebuilt by next on each multi-choice toggle; while
     * it is null, showAnswer paints only the correct rows.
     */
    private String type2Answers;

    /**
     * Guards autoNext so that repeated taps within its 100 ms delay post one grading or advance;
     * the delayed runnable sets it back to true.
     */
    private AtomicBoolean canAutoNext = new AtomicBoolean(true);
    /**
     * These four lists hold the views of option rows 1 to 4 in order, so index i in each list
     * refers to the same option as data.getSelections().get(i).
     */
    private ArrayList<LinearLayout> relativeLayouts = new ArrayList<>();
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<HtmlTextView> textViews = new ArrayList<>();
    private ArrayList<RelativeLayout> itemBaks = new ArrayList<>();
    /**
     * Icons for option positions 0 to 3, indexed by position: gray marks a struck-out row, black
     * an unchosen row, white a highlighted or graded row.
     */
    private int[] grayItem = new int[]{R.mipmap.item_a_gray, R.mipmap.item_b_gray, R.mipmap.item_c_gray, R.mipmap.item_d_gray};
    private int[] blackItem = new int[]{R.mipmap.item_a_black, R.mipmap.item_b_black, R.mipmap.item_c_black, R.mipmap.item_d_black};
    private int[] whiteItem = new int[]{R.mipmap.item_a_white, R.mipmap.item_b_white, R.mipmap.item_c_white, R.mipmap.item_d_white};
    private LinearLayout ll_about_test;
    private RelativeLayout rl_vip_explain;

    /**
     * ////////////////////////////////////////////Video
     * /////////////////
     */
    private CoordinatorLayout video_parent;
    private LinearLayout ll_video_parent;
    private PlayerSimple player;
    /**
     * ////////////////////////////////////////////Video
     * /////////////////
     */

    private AnswerCard.AnswerCardData answerCardData;
    /**
     * Question being shown; setData and fixData cut its selections to at most four so that they
     * fit the four option rows.
     */
    private SubjectDataBean data;
    /**
     * When true, autoNext grades and reveals the answer; when false it moves straight on, and
     * refreshChose highlights the chosen single-choice row.
     */
    private boolean isInfinityMode = false;
    private CircleProgressBar pro_right_rate;

    @Override
    public View getRootView() {
        View rootView = CommonUtil.inflateView(getActivity(), R.layout.fragment_endless_questions);
        return rootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * The answer card's choseAnswers list is edited in place as options are tapped; a non-null
     * card is also what lets setUserVisibleHint start the timer.
     */
    public void setAnswerCardData(AnswerCard.AnswerCardData answerCardData) {
        this.answerCardData = answerCardData;
    }

    /**
     * Keeps only the first four selections. For example, a question with six options shows its
     * first four. The list is replaced by a subList view of the original.
     */
    public void setData(SubjectDataBean data) {
        this.data = data;
        if (data != null && data.getSelections() != null && data.getSelections().size() > 4) {
            data.setSelections(data.getSelections().subList(0, 4));
        }
    }

    /**
     * Writes into the same TextView as the per-second tick, because initViews binds both fields to
     * one id; calls made before initViews are ignored.
     */
    public void setCostTime(String costTime) {
        if (tv_endlessText_costTime != null) {
            tv_endlessText_costTime.setText(costTime);
        }
    }

    public void setIsInfinityMode(boolean isInfinityMode) {
        this.isInfinityMode = isInfinityMode;
    }

    /**
     * Per-option strike-out flags, where 1 means struck out, indexed like the option rows.
     * onLongClick writes indexes 0 to 3, and refreshChose reads the list during onViewCreated, so
     * it must be set before then whenever the question has options.
     */
    private ArrayList<Integer> longState;

    public void setLongState(ArrayList<Integer> longState) {
        this.longState = longState;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // fixData repeats the four-option cut in case setData ran before the data held more
        // options. initViews must come before initWidget because initWidget fills the views it
        // binds.
        fixData();
        initViews();
        initListener();
        initWidget();
    }

    private void fixData() {
        if (data != null && data.getSelections() != null && data.getSelections().size() > 4) {
            data.setSelections(data.getSelections().subList(0, 4));
        }
    }

    @Override
    public void initViews() {
        sv_subject = (ScrollView) view.findViewById(R.id.sv_subject);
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

        rl_subject_data = (RelativeLayout) view.findViewById(R.id.rl_subject_data);
        sv_subject_data = (ScrollView) view.findViewById(R.id.sv_subject_data);
        wv_subject_data = (HtmlTextView) view.findViewById(R.id.wv_subject_data);
        iv_subject_upShadow = (ImageView) view.findViewById(R.id.iv_subject_upShadow);
        iv_subject_bottomShadow = (ImageView) view.findViewById(R.id.iv_subject_bottomShadow);
        wv_subject_data.setImageClickable(true);
        tv_subject_title = (HtmlTextView) view.findViewById(R.id.tv_subject_title);
        tv_subject_title.setImageClickable(true);
        // tv_endlessText_sec and tv_endlessText_costTime are bound to the same view id, so the
        // timer tick and setCostTime update one TextView.
        tv_endlessText_sec = (TextView) view.findViewById(R.id.tv_endlessText_costTime);
        tv_radioSubject_tips = (TextView) view.findViewById(R.id.tv_radioSubject_tips);
        tv_radioSubject_next = (TextView) view.findViewById(R.id.tv_radioSubject_next);
        tv_radioSubject_next.setOnClickListener(this);
        btn_endless_answer_commit = (Button) view.findViewById(R.id.btn_endless_answer_commit);
        tv_endlessText_costTime = (TextView) view.findViewById(R.id.tv_endlessText_costTime);

        // Clearing first keeps each list at exactly four entries if initViews runs again for a
        // recreated view; without it, indexes 0 to 3 would still point at the old views.
        relativeLayouts.clear();
        imageViews.clear();
        textViews.clear();
        itemBaks.clear();
        // Rows are found by composed resource names, so i = 2 gives rl_radioSubject_answer2. The
        // fragment registers for both tap and long-press on each row.
        for (int i = 1; i <= 4; i++) {
            relativeLayouts.add((LinearLayout) view.findViewById(com.example.utils.ViewUtils.getViewId(getContext(), "rl_radioSubject_answer" + String.valueOf(i))));
            relativeLayouts.get(i - 1).setOnClickListener(this);
            relativeLayouts.get(i - 1).setOnLongClickListener(this);

            imageViews.add((ImageView) view.findViewById(com.example.utils.ViewUtils.getViewId(getContext(), "iv_radioSubject_answer" + String.valueOf(i))));
            textViews.add((HtmlTextView) view.findViewById(com.example.utils.ViewUtils.getViewId(getContext(), "tv_radioSubject_answer" + String.valueOf(i))));
            itemBaks.add((RelativeLayout) view.findViewById(com.example.utils.ViewUtils.getViewId(getContext(), "rl_radioSubject_itemBak" + String.valueOf(i))));
        }


    }

    @Override
    public void initListener() {
        tv_next.setOnClickListener(this);
        btn_endless_answer_commit.setOnClickListener(this);
    }

    @Override
    public void initWidget() {
        // A question without options gets no content and no network fetch, so the rows keep their
        // layout defaults.
        if (data != null && data.getSelections() != null && data.getSelections().size() > 0) {
            setData();
            getSubjectAnswerList();
        }
    }

    /**
     * Resets all four rows to the neutral look and trims the text view list to the option count.
     * It then shows material, video, prompt, title, option texts, choice highlights and analysis,
     * in that order.
     */
    private void setData() {
        for (int i = 0; i < relativeLayouts.size(); i++) {
            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
        }
        // For one to three options, textViews is rebuilt from its first n entries while the other
        // row lists keep four. For example, two options leave two text views. A later call cannot
        // grow the list back.
        if (data.getSelections() != null && data.getSelections().size() > 0 && data.getSelections().size() < 4) {
            textViews = new ArrayList<>(textViews.subList(0, data.getSelections().size()));
        }

        if (data != null) {
            initPlayer();
            // With material text, both material containers are shown and the two shadow images are
            // brought in front of the text; without it, both containers are hidden.
            if (!TextUtils.isEmpty(data.getMaterialDecript())) {
                sv_subject.setVisibility(View.VISIBLE);
                rl_subject_data.setVisibility(View.VISIBLE);
                wv_subject_data.setHtml(data.getMaterialDecript());
                iv_subject_upShadow.bringToFront();
                iv_subject_bottomShadow.bringToFront();
            } else {
                rl_subject_data.setVisibility(View.GONE);
                sv_subject.setVisibility(View.GONE);
            }
            // Type 1 hides the confirm view because a row tap grades at once. Type 2 shows it so
            // several rows can be toggled before confirming. Any other type keeps the earlier tip
            // and visibility.
            if (!TextUtils.isEmpty(data.getSubjectType())) {
                if (data.getSubjectType().equals("1")) {
                    tv_radioSubject_tips.setText("哪一个是正确答案？");
                    tv_radioSubject_next.setVisibility(View.GONE);
                } else if (data.getSubjectType().equals("2")) {
                    tv_radioSubject_tips.setText("那些是正确答案？");
                    tv_radioSubject_next.setVisibility(View.VISIBLE);
                }
            }
            tv_subject_title.setHtml(data.getSubjectDes());
            if (data.getSelections() != null) {
                // Fills as many text views as there are both views and options. After the trim
                // above, the three branches all cover the smaller of the two counts.
                if (data.getSelections().size() > textViews.size()) {
                    for (int i = 0; i < textViews.size(); i++) {
                        textViews.get(i).setHtml(data.getSelections().get(i).getItemDecript());
                    }
                } else if (data.getSelections().size() < textViews.size()) {
                    for (int i = 0; i < data.getSelections().size(); i++) {
                        textViews.get(i).setHtml(data.getSelections().get(i).getItemDecript());
                    }
                } else {
                    for (int i = 0; i < textViews.size(); i++) {
                        textViews.get(i).setHtml(data.getSelections().get(i).getItemDecript());
                    }
                }
            }
            // refreshChose restores highlights and strike-outs from answerCardData and longState,
            // so both must be set before the view is built.
            refreshChose();
            initAnalysis();
        }

    }

    /**
     * Bus handler that resets the video when the event names this fragment's subject id; events
     * for other subjects are ignored.
     */
    @Subscribe
    public void resetPlayer(AnalysisPlayerEventBean analysisEventBean) {
        if (analysisEventBean != null && data != null && !TextUtils.isEmpty(data.getSubjectId()) && !TextUtils.isEmpty(data.getSubjectId())
                && data.getSubjectId().equals(analysisEventBean.subjectId) && player != null) {
            player.resetPlayerStatus();
        }
    }

    /**
     * Runs only for a question with a video and a non-empty play URL. Permission to play follows
     * data.is_vip(), and a tap on the explanation banner opens the web page through goVipExplain.
     */
    private void initPlayer() {
        if (data != null && data.video != null && !TextUtils.isEmpty(data.video.play_url)) {
            rl_vip_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVipExplain();
                }
            });
            player = (PlayerSimple) view.findViewById(R.id.video_player);
            player.setCoverImg(data.video.cover_url);
            player.setCanPlay(data.is_vip());
            player.bindActivity(getActivity(), video_parent);
            player.setPlayUrl(data.video.play_url);
            ll_video_parent.setVisibility(View.VISIBLE);
            // Sizes the player 16:9 to the screen width minus 14 dp. If 14 dp is 42 px on a 1080
            // px screen, the width is 1038. The integer division runs first, so the height is 1038
            // / 16 = 64, times 9 = 576.
            int measuredWidth = ScreenUtils.getScreenWidth(MyApplication.getContext()) - ScreenUtils.dp2px(MyApplication.getContext(), 14.0F);
            int measuredHeight = measuredWidth / 16 * 9;
            ViewGroup.LayoutParams layoutParams = video_parent.getLayoutParams();
            layoutParams.width = measuredWidth;
            layoutParams.height = measuredHeight;
            video_parent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the explanation web page only while the activity is alive and not finishing.
     */
    private void goVipExplain() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            IntentUtils.h5ToWeb("http://h5.quizapp.example/e/e?","会员讲解",false);
        }
    }


    /**
     * Fills the analysis panel only when the question carries analysis text. Source, answer count,
     * right count, the option most often missed, exam point and right rate all come from data.
     */
    private void initAnalysis() {
        if (data != null && !TextUtils.isEmpty(data.getAnalysis())) {
            tv_test_from.setText(data.getSource());
            tv_endless_answer_count.setText(Html.fromHtml("本题被作答<B><font color ='#FFBC42'>" + data.getTotalNum() + "</font></B>次"));
            tv_endless_answer_desc.setHtml(data.getAnalysis());
            tv_endless_mycount.setText(Html.fromHtml("本题已有<B><font color ='#FFBC42'>" + data.getRightNum() + "</font></B>人做对"));
            // Without a confound index, the line turns gray and states that the question has no
            // such option.
            if (!TextUtils.isEmpty(data.getConfoundIndex())) {
                tv_endless_wrong_selection.setText(Html.fromHtml("易错项为<B><font color ='#FFBC42'>" + data.getConfoundIndex() + "</font></B>选项"));
            } else {
                tv_endless_wrong_selection.setTextColor(Color.parseColor("#999999"));
                tv_endless_wrong_selection.setText("本题没有易错选项");
            }
            tv_test_type.setText(data.getExaPoint());
            // The right rate is a truncated whole percentage: 37 right of 120 gives 0.3083, times
            // 100 is 30.83, shown as 30%. With a total of zero or less, the quotient is discarded,
            // the text reads 0% and the progress bar is left untouched.
            float rightNum = data.getRightNum();
            float totalNum = data.getTotalNum();
            float thisRightRate = rightNum / totalNum;
            if (data.getTotalNum() <= 0) {
                tv_right_rate.setText("0%");
            } else {
                int rate = (int) (thisRightRate * 100);
                pro_right_rate.setMax(100);
                pro_right_rate.setProgress(rate);
                tv_right_rate.setText(rate + "%");
            }
        }
    }

    /**
     * Taps are ignored until a question with a subject type is set. An option row records its item
     * id in choiseId before longChoiseUp decides between lifting a strike-out and choosing the
     * option.
     */
    @Override
    public void onClick(View v) {
        if (data != null && !TextUtils.isEmpty(data.getSubjectType())) {
            String subjectType = data.getSubjectType();
            switch (v.getId()) {
                case R.id.btn_endless_answer_commit:
                    goReleaseActivity();
                    break;
                case R.id.tv_radioSubject_next:
                    // The value 5 selects the multi-choice path in showAnswer, since option rows
                    // use indexes 0 to 3.
                    autoNext(5);
                    break;
                case R.id.rl_radioSubject_answer1:
                    SelectionBean answerInfo = data.getSelections().get(0);
                    choiseId = data.getSelections().get(0).getItemId();
                    longChoiseUp(0, subjectType, answerInfo);
                    break;
                case R.id.rl_radioSubject_answer2:
                    SelectionBean answerInfo2 = data.getSelections().get(1);
                    choiseId = data.getSelections().get(1).getItemId();
                    longChoiseUp(1, subjectType, answerInfo2);
                    break;
                case R.id.rl_radioSubject_answer3:
                    SelectionBean answerInfo3 = data.getSelections().get(2);
                    choiseId = data.getSelections().get(2).getItemId();
                    longChoiseUp(2, subjectType, answerInfo3);
                    break;
                case R.id.rl_radioSubject_answer4:
                    SelectionBean answerInfo4 = data.getSelections().get(3);
                    choiseId = answerInfo4.getItemId();
                    longChoiseUp(3, subjectType, answerInfo4);
                    break;
                case R.id.tv_next:
                    activityNext();
                    break;
            }
        }
    }

    /**
     * Opens the release screen with type 2, the question text and id, and the first two characters
     * of the section code; a section code shorter than two characters makes substring throw. The
     * result returns to onActivityResult.
     */
    private void goReleaseActivity() {
        Intent intent = new Intent(getContext(), ReleaseActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("subject", data.getSubjectDes());
        intent.putExtra("subjectId", data.getSubjectId());
        intent.putExtra("subjectId", data.getSubjectId());
        intent.putExtra("section_code", data.getSection_code().substring(0, 2));
        this.startActivityForResult(intent, GO_RELEASE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request, cancel included, reloads the related answer list.
        if (requestCode == GO_RELEASE) {
            getSubjectAnswerList();
        }
    }

    /**
     * Asks the hosting activity, which must be a BaseTestActivity, for the next question; nothing
     * happens once the activity is gone or finishing.
     */
    private void activityNext() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((BaseTestActivity) getActivity()).next();
        }
    }

    /**
     * A tap on a struck-out row whose option is not chosen lifts the strike-out: the state goes
     * back to 0 and the row gets its neutral look and black icon, but the option is not chosen. A
     * tap on any other row, or on a struck-out row that is already chosen, goes to next.
     */
    private void longChoiseUp(int i, String subjectType, SelectionBean answerInfo) {
        if (longState.get(i) == 1) {
            SelectionBean answerInfo4 = data.getSelections().get(i);
            if (answerInfo4 == null || !answerCardData.choseAnswers.contains(answerInfo4.getItemId())) {
                longState.set(i, 0);
                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
                textViews.get(i).setTextColor(getResources().getColor(R.color.gray_333333));
                // setFlags(0) removes the strike-through that longChoise set, together with any
                // other paint flags.
                textViews.get(i).getPaint().setFlags(0);
                imageViews.get(i).setImageResource(blackItem[i]);
            } else {
                next(subjectType, answerInfo, i);
            }
        } else {
            next(subjectType, answerInfo, i);
        }
    }


    /**
     * Records the tap in answerCardData.choseAnswers, which is edited in place and shared with the
     * answer card's owner.
     */
    private void next(String subjectType, SelectionBean answerInfo, int i) {
        if (answerInfo != null) {
            // Single choice replaces any earlier pick, so picking B after A leaves only B; the
            // method then recolours the rows and schedules grading or an advance for this row
            // index.
            if ("1".equals(subjectType)) {
                answerCardData.choseAnswers.clear();
                answerCardData.choseAnswers.add(answerInfo.getItemId());
                refreshChose();
                autoNext(i);
            } else { //多选
                // Multi choice toggles the id, so a second tap on the same row removes it. Nothing
                // is graded here; the confirm view triggers grading.
                List<String> choseAnswers = answerCardData.choseAnswers;
                if (choseAnswers.contains(answerInfo.getItemId())) {
                    choseAnswers.remove(answerInfo.getItemId());
                } else {
                    choseAnswers.add(answerInfo.getItemId());
                }
                // Turns the list text into a bare comma list: [A, C] becomes A,C. Removing every
                // space also strips any spaces inside ids.
                type2Answers = choseAnswers.toString().replace("[", "").replace("]", "").replace(" ", "");
                refreshChose();
            }
        }
    }

    /**
     * Locks all four rows against taps, colours the graded result, then opens the analysis through
     * showAnswerView. select is a row index 0 to 3 for single choice or 5 for multi choice; values
     * above 5 skip colouring but still open the analysis.
     */
    private void showAnswer(int select, boolean showAnalysis) {
        for (int i = 0; i < relativeLayouts.size(); i++) {
            relativeLayouts.get(i).setEnabled(false);
        }
        if (select <= 5) {
            if (select != 5) {
                // Single choice compares the tapped id with the correct item. On a miss, the
                // tapped row turns red and the options are searched for the correct id, whose row
                // turns green. On a hit, the tapped row turns green.
                if (!choiseId.equals(data.getCorrectItem())) {
                    relativeLayouts.get(select).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
                    itemBaks.get(select).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
                    imageViews.get(select).setImageResource(whiteItem[select]);
                    for (int i = 0; i < data.getSelections().size(); i++) {
                        if (data.getCorrectItem().equals(data.getSelections().get(i).getItemId())) {
                            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                            imageViews.get(i).setImageResource(whiteItem[i]);
                            break;
                        }
                    }
                } else {
                    relativeLayouts.get(select).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                    itemBaks.get(select).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                    imageViews.get(select).setImageResource(whiteItem[select]);
                }
            } else { //多选
                // Collects the position of every option whose id appears in the comma-split
                // correct item. For example, correct A,C over options A,B,C,D gives positions 0
                // and 2.
                ArrayList<Integer> rightPostions = new ArrayList<>();
                String correctItems[] = data.getCorrectItem().split(",");
                List<String> rightItemIds = Arrays.asList(correctItems);
                for (int i = 0; i < data.getSelections().size(); i++) {
                    for (int j = 0; j < correctItems.length; j++) {
                        if (correctItems[j].equals(data.getSelections().get(i).getItemId())) {
                            rightPostions.add(i);
                        }
                    }
                }
                // An exact string match with the correct item, meaning the same ids in the same
                // order, paints the correct rows green. Otherwise each option is checked: correct
                // rows turn green whether chosen or not, and chosen wrong rows turn red. Chosen
                // A,B against correct A,C shows A and C green and B red.
                if (type2Answers != null) {
                    if (type2Answers.equals(data.getCorrectItem())) {
                        for (int i = 0; i < rightPostions.size(); i++) {
                            relativeLayouts.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                            itemBaks.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                            imageViews.get(rightPostions.get(i)).setImageResource(whiteItem[rightPostions.get(i)]);
                        }
                    } else {
                        for (int i = 0; i < data.getSelections().size(); i++) {
                            if (rightItemIds.contains(data.getSelections().get(i).getItemId())) {
                                if (answerCardData.choseAnswers.contains(data.getSelections().get(i).getItemId())) {
                                    relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                                    itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                                    imageViews.get(i).setImageResource(whiteItem[i]);
                                } else {
                                    relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                                    itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                                    imageViews.get(i).setImageResource(whiteItem[i]);
                                }
                            } else {
                                if (answerCardData.choseAnswers.contains(data.getSelections().get(i).getItemId())) {
                                    relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_red_ffbfba);
                                    itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_red_de6d49);
                                    imageViews.get(i).setImageResource(whiteItem[i]);
                                }
                            }
                        }
                    }
                } else {
                    // With no multi-choice toggle recorded, only the correct rows are painted
                    // green.
                    for (int i = 0; i < rightPostions.size(); i++) {
                        relativeLayouts.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_green_d2ffaa);
                        itemBaks.get(rightPostions.get(i)).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_green_86c166);
                        imageViews.get(rightPostions.get(i)).setImageResource(whiteItem[rightPostions.get(i)]);
                    }
                }
            }
        }
        showAnswerView();
    }

    /**
     * Stops the per-question tick, shows the analysis panel and asks the host, which must be an
     * EndlessQuestionsActivity, to pause its handler. Once the panel is visible, onDataChange no
     * longer restarts the tick.
     */
    private void showAnswerView() {
        timeHandler.removeMessages(singleTime);
        ll_endlesson_analysis.setVisibility(View.VISIBLE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((EndlessQuestionsActivity) getActivity()).pauseHandler(true);
        }
    }

    /**
     * 获取答疑列表
     */
    private void getSubjectAnswerList() {
        // Builds the common parameters with this subject id and comment source 2 and waits for
        // InitApiManager to deliver a timestamp, which is added as _t_. Only then is the POST
        // request sent. The callbacks run on the main thread, so they change views directly.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
        commonParamsMap.put("customId", data.getSubjectId());
        commonParamsMap.put("commentSource", "2");
        InitApiManager.getTimeStamp(getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String stamp) {
                commonParamsMap.put("_t_", stamp);
                HttpHelper.newTaskBuilder(getContext())
                        .url("http://api.quizapp.example/api/bskgk/v2/question")
                        .clazz(CommonList.class)
                        .params(commonParamsMap)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<CommonList>() {
                            @Override
                            public void onNetError() {
                            }

                            @Override
                            public void onSuccess(CommonList commons) {
                                // A non-empty list shows the related block with a new lite-mode
                                // adapter; an empty or missing list hides both the block and the
                                // list.
                                if (commons.result.questionInfoList != null && commons.result.questionInfoList.size() > 0) {
                                    ll_about_test.setVisibility(View.VISIBLE);
                                    lv_endless_answerList.setVisibility(View.VISIBLE);
                                    CommonListAdapter commonListAdapter = new CommonListAdapter(getActivity(),
                                            getContext(), BaseRecyclerAdapter.MODE.NOR, null, 10008);
                                    commonListAdapter.setData(commons.result.questionInfoList);
                                    commonListAdapter.setAnswerListLiteMode(true);
                                    lv_endless_answerList.setAdapter(commonListAdapter);
                                } else {
                                    lv_endless_answerList.setVisibility(View.GONE);
                                    ll_about_test.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String error) {
                                // Error code 100 is first passed to NetUtils.loginError; every
                                // failure then shows its message in a toast.
                                if (errorCode == 100) {
                                    NetUtils.loginError(getActivity());
                                }
                                CustomToast.showToast(getContext(), error);
                            }
                        }).build().execute();
            }
        }, "http://api.quizapp.example/initial", commonParamsMap);
    }

    /**
     * 获取正确答案item
     */
    public List<String> getRightList() {
        // Splits the correct item on commas, so A,C gives [A, C]; with no question or no correct
        // item it returns an empty list. A parsed list comes from Arrays.asList and is fixed-size,
        // so callers cannot add to it or remove from it.
        List<String> rightItemIds = new ArrayList<>(1);
        if (data != null && !TextUtils.isEmpty(data.getCorrectItem())) {
            String[] rightString = data.getCorrectItem().split(",");
            rightItemIds = Arrays.asList(rightString);
        }
        return rightItemIds;
    }

    /**
     * Strikes a row out visually with a light background, a gray icon and light-gray
     * strike-through text. A row whose option is chosen keeps its look, though onLongClick still
     * sets its state to 1.
     */
    private void longChoise(int i) {
        SelectionBean answerInfo = data.getSelections().get(i);
        if (answerInfo == null || !answerCardData.choseAnswers.contains(answerInfo.getItemId())) {
            relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_white_f9f9f9);
            itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
            imageViews.get(i).setImageResource(grayItem[i]);
            textViews.get(i).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            textViews.get(i).setTextColor(getResources().getColor(R.color.gray_CCCCCC));
        }
    }

    /**
     * 短暂延时后判题或跳到下一题
     */
    private void autoNext(final int i) {
        // get followed by getAndSet(false) lets the first tap through and drops taps made during
        // the 100 ms delay. The Handler binds to the calling thread's looper, which is the UI
        // thread for click callbacks.
        if (canAutoNext.get()) {
            canAutoNext.getAndSet(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canAutoNext.getAndSet(true);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Infinity mode grades and reveals the answer; otherwise the tap just
                        // advances to the next question.
                        if (isInfinityMode) {
                            checkShowAnswer(i);
                        } else {
                            activityNext();
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Sets the host's analysis flag, grades the answer, updates the host's right or wrong count
     * and colours the rows through showAnswer. A right answer moves on; a wrong one stays on the
     * analysis and shows the commit button.
     */
    private void checkShowAnswer(final int i) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((EndlessQuestionsActivity) getActivity()).setNeedGoAnalysis(true);
            if (data.getSubjectType().equals("1")) {
                // Single choice compares the first chosen id with the correct item as strings;
                // next has just put one id in choseAnswers, so get(0) exists after a row tap. A
                // right answer advances after 500 ms, leaving the green row on screen for that
                // time.
                if (answerCardData.choseAnswers.get(0).equals(data.getCorrectItem())) {
                    ((EndlessQuestionsActivity) getActivity()).addRightOrWrongCount(true);
                    tv_radioSubject_tips.setTextColor(Color.parseColor("#7ED321"));
                    tv_radioSubject_tips.setText("答案正确");
                    showAnswer(i, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activityNext();
                        }
                    }, 500);
                } else {
                    tv_radioSubject_tips.setTextColor(Color.parseColor("#FF501B"));
                    tv_radioSubject_tips.setText("答案错误");
                    btn_endless_answer_commit.setVisibility(View.VISIBLE);
                    showAnswer(i, true);
                    ((EndlessQuestionsActivity) getActivity()).addRightOrWrongCount(false);
                }
            } else { //多选
                // Multi choice is right when both lists have the same size and every correct id is
                // chosen, in any order. Chosen C,A against correct A,C is right; chosen A against
                // A,C fails on size. A question with no correct item grades nothing. A right
                // answer advances at once, without the single-choice delay.
                List<String> rightList = getRightList();
                if (rightList != null && rightList.size() > 0) {
                    if (rightList.size() == answerCardData.choseAnswers.size()) {
                        boolean isRight = true;
                        for (String answer : rightList) {
                            if (!answerCardData.choseAnswers.contains(answer)) { //答案错误，展示正确答案
                                isRight = false;
                                break;
                            }
                        }
                        if (isRight) {
                            tv_radioSubject_tips.setTextColor(Color.parseColor("#7ED321"));
                            tv_radioSubject_tips.setText("答案正确");
                            showAnswer(i, false);
                            activityNext();
                            ((EndlessQuestionsActivity) getActivity()).addRightOrWrongCount(true);
                        } else {
                            showAnswer(i, true);
                            ((EndlessQuestionsActivity) getActivity()).addRightOrWrongCount(false);
                            tv_radioSubject_tips.setTextColor(Color.parseColor("#FF501B"));
                            tv_radioSubject_tips.setText("答案错误");
                            btn_endless_answer_commit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showAnswer(i, true);
                        ((EndlessQuestionsActivity) getActivity()).addRightOrWrongCount(false);
                        tv_radioSubject_tips.setTextColor(Color.parseColor("#FF501B"));
                        tv_radioSubject_tips.setText("答案错误");
                        btn_endless_answer_commit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Repaints the rows from answerCardData.choseAnswers: chosen rows turn yellow with a white
     * icon, others get the neutral look with a black icon. In infinity mode, a chosen
     * single-choice row keeps its current background and showAnswer colours it.
     */
    private void refreshChose() {
        // Loops over the option rows that have a selection and reads the selection at the same
        // index. A struck-out row (longState 1) is greyed again after
        // its colour is restored.
        for (int i = 0; i < relativeLayouts.size() && i < data.getSelections().size(); i++) {
            SelectionBean answerInfo = data.getSelections().get(i);
            if (answerInfo != null && answerCardData.choseAnswers.contains(answerInfo.getItemId())) {
                if (data.getSubjectType().equals("1")) {
                    if (!isInfinityMode) {
                        relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_yellow_ffef93);
                        itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_orange_ff9e4d);
                        imageViews.get(i).setImageResource(whiteItem[i]);
                    }
                } else {
                    relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_yellow_ffef93);
                    itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_orange_ff9e4d);
                    imageViews.get(i).setImageResource(whiteItem[i]);
                }
            } else {
                relativeLayouts.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_stroke_05_gray_cccccc);
                itemBaks.get(i).setBackgroundResource(R.drawable.bak_rectangle_corner_8_left_withe_f2f2f2);
                imageViews.get(i).setImageResource(blackItem[i]);
            }
            if (longState.get(i) == 1) {
                longChoise(i);
            }
        }
    }

    /**
     * singleTime is the Message what code, not a delay; ticks are 1000 ms apart.
     */
    private final int singleTime = 2000;
    private Handler timeHandler;
    private TextView tv_endlessText_costTime;
    /**
     * Seconds counted for the current visit; setUserVisibleHint resets it to 0 each time the page
     * becomes visible with an answer card.
     */
    private int subjectCost = 0;

    /**
     * Creates the tick handler on the thread that constructs the fragment. Each tick adds one
     * second, shows it if the view is bound and reposts itself one second later, so counting goes
     * on until removeMessages clears it.
     */
    public EndlessQuestionsFragment() {
        timeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case singleTime:
                        subjectCost++;
                        if (tv_endlessText_sec != null) {
                            tv_endlessText_sec.setText(String.valueOf(subjectCost));
                        }
                        timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * A long-press strikes out the row and sets its longState to 1 even when the option is chosen.
     * Returning true consumes the press, so no tap is delivered after it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.rl_radioSubject_answer1:
                longChoise(0);
                longState.set(0, 1);
                break;
            case R.id.rl_radioSubject_answer2:
                longChoise(1);
                longState.set(1, 1);
                break;
            case R.id.rl_radioSubject_answer3:
                longChoise(2);
                longState.set(2, 1);
                break;
            case R.id.rl_radioSubject_answer4:
                longChoise(3);
                longState.set(3, 1);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayer();
    }

    /**
     * Resumes the video only if the player is active and the user had not paused it, so a user's
     * pause survives leaving and returning.
     */
    private void resumePlayer() {
        if (player != null && player.isPlayerActive() && !player.isPauseFromUser()) {
            player.resumePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    /**
     * Pauses an active video on leaving unless the user already paused it, which keeps the
     * user-pause state intact for resumePlayer.
     */
    private void pausePlayer() {
        if (player != null && player.isPlayerActive() && !player.isPauseFromUser()) {
            player.pausePlayer(false);
        }
    }

    /**
     * Registers with the comment bus on attach and unregisters in onDetach, so the bus handlers
     * run only while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CommentBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        // Stops the tick and releases the player before leaving the bus; after this, pending ticks
        // no longer update the counter.
        super.onDetach();
        timeHandler.removeMessages(singleTime);
        if (player != null) {
            player.destory();
        }
        CommentBus.getInstance().unregister(this);
    }

    /**
     * Becoming visible with an answer card resets the count to 0 and starts ticking after one
     * second; becoming hidden removes the pending tick.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (answerCardData != null) {
                subjectCost = 0;
                if (tv_endlessText_sec != null) {
                    tv_endlessText_sec.setText(String.valueOf(subjectCost));
                }
                timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
            }
        } else {
            timeHandler.removeMessages(singleTime);
        }
    }

    /**
     * 暂停，启动计时
     *
     */
    @Subscribe
    public void onDataChange(TestPauseBean task) {
        // Bus handler that acts once the view exists and while the analysis panel is hidden, so a
        // graded question's timer stays stopped. The start tip 启动 clears any pending tick and
        // restarts it, the pause tip 暂停 stops it, and other tips change nothing.
        if (view != null && timeHandler != null && ll_endlesson_analysis.getVisibility() == View.GONE) {
            if (task.getTips().equals("启动")) {
                timeHandler.removeMessages(singleTime);
                timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
            } else if (task.getTips().equals("暂停")) {
                timeHandler.removeMessages(singleTime);
            }
        }
    }

}
