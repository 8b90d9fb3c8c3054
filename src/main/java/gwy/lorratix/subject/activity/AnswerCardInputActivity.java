/*
 * Lets the user pick a past exam paper, enter an answer for each of its subjects with four option
 * buttons, and submit the card to get a report. loadData fetches the paper list; initListener
 * creates the paper-list adapter and initWidget flattens every group's exams into one list.
 * Tapping a paper resets the per-paper state, and getTureTestInfo requests its subjects one
 * section at a time, appending each batch to subjectInfos and recording offsets in typePostions
 * until an empty section ends the chain. It then builds the answer card and swaps the list to a
 * five-column grid of subjects. The A–D buttons write choices into answerCard for the subject at
 * itemPos, and commitAnswer serializes the card and opens the report screen.
 */
package gwy.lorratix.subject.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.ui.BaseRecyclerAdapter;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.adapter.AnswerList4Adapter;
import gwy.lorratix.subject.adapter.TureSubjectList2Adapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SelectionInfo;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.bean.TureSubject;
import gwy.lorratix.subject.bean.TureTest;
import gwy.lorratix.subject.record.TestRecordManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 真题答题卡录入
 */

public class AnswerCardInputActivity extends BaseThreadActivity<TureSubject> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TureSubjectList2Adapter.OnItemClickLitener {
    private RelativeLayout rl_answerCardInput_back;
    private TextView tv_answerCardInput_title;
    private TextView tv_answerCardInput_commit;
    private RelativeLayout rl_answerCardInput_tips;
    private ImageView iv_answerCardInput_up;
    private TextView tv_answerCardInput_papaerName;
    private ImageView iv_answerCardInput_down;
    private RecyclerView rv_answerCardInput_list;
    private LinearLayout ll_answerCardInput_bottom;
    private RelativeLayout rl_answerCardInput_a;
    private RelativeLayout rl_answerCardInput_b;
    private RelativeLayout rl_answerCardInput_c;
    private RelativeLayout rl_answerCardInput_d;
    private ImageView iv_answerCardInput_a;
    private ImageView iv_answerCardInput_b;
    private ImageView iv_answerCardInput_c;
    private ImageView iv_answerCardInput_d;
    /**
     * The four option images in A, B, C, D order; an index here is the same index used in the two
     * drawable arrays below and the index passed to choiseAnswer, so all of them must keep this
     * order.
     */
    private ArrayList<ImageView> items = new ArrayList<>();
    /**
     * Highlighted drawables per option, paired by index with the unhighlighted ones in
     * commonItemsBaks; showAnswerState and choiseAnswer switch each button between the two.
     */
    private int choiseItemsBaks[] = {R.mipmap.item_a_btn_on, R.mipmap.item_b_btn_on, R.mipmap.item_c_btn_on, R.mipmap.item_d_btn_on};
    private int commonItemsBaks[] = {R.mipmap.item_a_btn_off, R.mipmap.item_b_btn_off, R.mipmap.item_c_btn_off, R.mipmap.item_d_btn_off};
    /**
     * Number of sections already loaded for the current paper; getSectionCode turns it into the
     * code for the next request, and onItemClick resets it to 0 for a new paper.
     */
    private int sectionCode = 0;
    /**
     * All subjects of the current paper, sections concatenated in load order; after setAnswerCard
     * index i here matches index i in answerInfo and choiseStates.
     */
    private ArrayList<SubjectInfo> subjectInfos = new ArrayList<>();
    /**
     * The same list object that setAnswerCard assigns to answerCard.answerInfo, so clearing it in
     * onItemClick also empties the card's entries.
     */
    private ArrayList<AnswerCard.AnswerCardData> answerInfo = new ArrayList<>();
    private AnswerCard answerCard;
    /**
     * Index in subjectInfos of the subject the option buttons currently act on.
     */
    private int itemPos = 0;
    /**
     * Per-subject flag, 0 unanswered and 1 answered; this list is handed to AnswerList4Adapter,
     * which draws the grid cells from it.
     */
    private ArrayList<Integer> choiseStates = new ArrayList<>();
    /**
     * Flattened exams of all groups; the position a paper-list tap reports is an index into this
     * list.
     */
    private ArrayList<TureSubject.SubjectData.SubjectInfo.TureSubjectInfo> exams;
    private AnswerList4Adapter answerList4Adapter;
    private TureSubjectList2Adapter tureSubjectList2Adapter;
    private ProgressDialog progressDialog;
    /**
     * Start offset of each section in subjectInfos followed by the running total; sections of 10
     * and 5 subjects give [0, 10, 15].
     */
    private ArrayList<Integer> typePostions = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.titleTrans(this);
    }

    @Override
    protected void onLoginStatusFailed() {
        // Skips the login-error flow once the activity is destroyed.
        if (!isDestroy.get()) {
            NetUtils.loginError(AnswerCardInputActivity.this);
        }
    }

    @Override
    protected void loadData() {
        // The request is built inside the timestamp callback so the params already carry _t_ and
        // the user id when it runs.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
                getHttpBuilder().clazz(TureSubject.class)
                        .url("http://service.example/api/bskgk/subject/exam")
                        .params(commonParamsMap)
                        .callback(callBack)
                        .method(HttpMethod.GET)
                        .build()
                        .execute();
            }
        }, "http://service.example/initial", commonParamsMap);
    }

    @Override
    public void initWidget() {
        // Depends on initListener having created the adapter, which happens only when examListInfo
        // has groups; otherwise the list gets no adapter and exams stays null.
        if (tureSubjectList2Adapter != null) {
            rv_answerCardInput_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            rv_answerCardInput_list.setAdapter(tureSubjectList2Adapter);
            exams = new ArrayList<>();
            // Two groups with 2 and 3 exams give five entries, positions 0–4, in group order.
            for (int i = 0; i < tData.result.examListInfo.size(); i++) {
                for (int j = 0; j < tData.result.examListInfo.get(i).exams.size(); j++) {
                    exams.add(tData.result.examListInfo.get(i).exams.get(j));
                }
            }
            tureSubjectList2Adapter.setData(exams);
        }
    }

    @Override
    public View initSucView() {
        View view = CommonUtil.inflateView(R.layout.activity_answer_card_input);
        rl_answerCardInput_back = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_back);
        tv_answerCardInput_title = (TextView) view.findViewById(R.id.tv_answerCardInput_title);
        tv_answerCardInput_commit = (TextView) view.findViewById(R.id.tv_answerCardInput_commit);
        rl_answerCardInput_tips = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_tips);
        iv_answerCardInput_up = (ImageView) view.findViewById(R.id.iv_answerCardInput_up);
        tv_answerCardInput_papaerName = (TextView) view.findViewById(R.id.tv_answerCardInput_papaerName);
        iv_answerCardInput_down = (ImageView) view.findViewById(R.id.iv_answerCardInput_down);
        rv_answerCardInput_list = (RecyclerView) view.findViewById(R.id.rv_answerCardInput_list);
        ll_answerCardInput_bottom = (LinearLayout) view.findViewById(R.id.ll_answerCardInput_bottom);
        rl_answerCardInput_a = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_a);
        rl_answerCardInput_b = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_b);
        rl_answerCardInput_c = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_c);
        rl_answerCardInput_d = (RelativeLayout) view.findViewById(R.id.rl_answerCardInput_d);
        iv_answerCardInput_a = (ImageView) view.findViewById(R.id.iv_answerCardInput_a);
        iv_answerCardInput_b = (ImageView) view.findViewById(R.id.iv_answerCardInput_b);
        iv_answerCardInput_c = (ImageView) view.findViewById(R.id.iv_answerCardInput_c);
        iv_answerCardInput_d = (ImageView) view.findViewById(R.id.iv_answerCardInput_d);
        // Added in A–D order so items.get(i) lines up with option index i.
        items.add(iv_answerCardInput_a);
        items.add(iv_answerCardInput_b);
        items.add(iv_answerCardInput_c);
        items.add(iv_answerCardInput_d);
        // One dialog shared by the whole chain of section requests; onItemClick shows it and it is
        // dismissed only when the chain ends or a request fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候");
        return view;
    }

    @Override
    public void initListener() {
        rl_answerCardInput_back.setOnClickListener(this);
        tv_answerCardInput_commit.setOnClickListener(this);
        rl_answerCardInput_a.setOnClickListener(this);
        rl_answerCardInput_b.setOnClickListener(this);
        rl_answerCardInput_c.setOnClickListener(this);
        rl_answerCardInput_d.setOnClickListener(this);

        // The paper-list adapter exists only when the loaded data has at least one exam group.
        if (tData.result.examListInfo != null && tData.result.examListInfo.size() > 0) {
            tureSubjectList2Adapter = new TureSubjectList2Adapter(getApplicationContext(), BaseRecyclerAdapter.MODE.NOR, null);
            tureSubjectList2Adapter.setOnItemClickLitener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // The four option rows map to indexes 0–3, matching items and the selections list of a
        // subject.
        switch (view.getId()) {
            case R.id.rl_answerCardInput_back:
                back();
                break;
            case R.id.tv_answerCardInput_commit:
                commitAnswer();
                break;
            case R.id.rl_answerCardInput_a:
                choiseAnswer(0);
                break;
            case R.id.rl_answerCardInput_b:
                choiseAnswer(1);
                break;
            case R.id.rl_answerCardInput_c:
                choiseAnswer(2);
                break;
            case R.id.rl_answerCardInput_d:
                choiseAnswer(3);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Id and name of the paper whose card is loaded; an empty id means none, and a tap on the same
     * paper restores its grid instead of reloading.
     */
    private String lastPaperId = "";
    private String lastPaperName = "";

    @Override
    public void onItemClick(View view, int position) {
        if (SystemUtils.checkConnected(getApplicationContext())) {
            // Both branches run only while a network connection exists, so an offline tap does
            // nothing; the same-paper branch reuses the existing adapter and keeps every answer
            // already entered.
            if (lastPaperId.equals(exams.get(position).paperId)) {
                rv_answerCardInput_list.setBackgroundColor(Color.parseColor("#ffffff"));
                rv_answerCardInput_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
                rv_answerCardInput_list.setAdapter(answerList4Adapter);
                tv_answerCardInput_commit.setVisibility(View.VISIBLE);
                ll_answerCardInput_bottom.setVisibility(View.VISIBLE);

                rl_answerCardInput_tips.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_answerCardInput_papaerName.setText(lastPaperName);
                iv_answerCardInput_up.setVisibility(View.GONE);
                iv_answerCardInput_down.setVisibility(View.VISIBLE);
            } else {
                // A different paper drops all state of the previous one, including the button
                // highlights, before loading; sectionCode must be 0 here so the first request asks
                // for code "00".
                itemPos = 0;
                lastPaperId = "";
                typePostions.clear();
                sectionCode = 0;
                subjectInfos.clear();
                answerInfo.clear();
                choiseStates.clear();
                for (int i = 0; i < 4; i++) {
                    items.get(i).setImageResource(commonItemsBaks[i]);
                }
                progressDialog.show();
                getTureTestInfo(exams.get(position).paperId, exams.get(position).paper_name);
            }
        }
    }

    /**
     * Fetches one section per call: the section code comes from getSectionCode at call time, and a
     * non-empty response increments sectionCode and calls this method again for the same paper, so
     * the sections arrive strictly one after another.
     */
    private void getTureTestInfo(final String paperId, final String paperName) {
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("paperId", paperId);
        // sectionCode 0 to 4 sends "00", "01", "03", "04", "02" in that order; any later call
        // sends "0".
        commonParamsMap.put("sectionCode", getSectionCode());
        commonParamsMap.put("paperTypeId", "201607301639232601224301");
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://service.example/api/bskgk/subject/exam/detail")
                        .params(commonParamsMap)
                        .clazz(TureTest.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<TureTest>() {
                            @Override
                            public void onSuccess(TureTest tureTest) {
                                // A null or empty examDetailInfo is the end signal for the chain;
                                // anything else is appended and the next section is requested.
                                if (tureTest.result.examDetailInfo != null && tureTest.result.examDetailInfo.size() > 0) {
                                    subjectInfos.addAll(tureTest.result.examDetailInfo);
                                    sectionCode++;
                                    // The first batch of 10 gives [0, 10]; a next batch of 5
                                    // appends 10 + 5, giving [0, 10, 15].
                                    if (typePostions.size() == 0) {
                                        typePostions.add(0);
                                        typePostions.add(tureTest.result.examDetailInfo.size());
                                    } else {
                                        typePostions.add(typePostions.get(typePostions.size() - 1) + tureTest.result.examDetailInfo.size());
                                    }
                                    getTureTestInfo(paperId, paperName);
                                } else {
                                    progressDialog.dismiss();
                                    // lastPaperId was cleared in onItemClick, so a finished load
                                    // always builds a new card. answerInfo and choiseStates were
                                    // cleared there too, so the new card and the per-subject
                                    // states start empty.
                                    if (!lastPaperId.equals(paperId)) {
                                        setAnswerCard(paperId, paperName);
                                    }
                                    rl_answerCardInput_tips.setBackgroundColor(Color.parseColor("#ffffff"));
                                    tv_answerCardInput_papaerName.setText(paperName);
                                    iv_answerCardInput_up.setVisibility(View.GONE);
                                    iv_answerCardInput_down.setVisibility(View.VISIBLE);

                                    rv_answerCardInput_list.setBackgroundColor(Color.parseColor("#ffffff"));
                                    rv_answerCardInput_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
                                    // A new adapter is built each time a load finishes, bound to
                                    // the choiseStates list so answered flags show in the grid.
                                    answerList4Adapter = new AnswerList4Adapter(getApplicationContext(), choiseStates, BaseRecyclerAdapter.MODE.NOR, null);
                                    answerList4Adapter.setData(subjectInfos);
                                    rv_answerCardInput_list.setAdapter(answerList4Adapter);
                                    tv_answerCardInput_commit.setVisibility(View.VISIBLE);
                                    ll_answerCardInput_bottom.setVisibility(View.VISIBLE);
                                    // Tapping a grid cell shows that subject's chosen options on
                                    // the buttons and makes it the target of the next option tap.
                                    answerList4Adapter.setOnItemClickLitener(new AnswerList4Adapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            showAnswerState(position);
                                            itemPos = position;
                                            answerList4Adapter.choiseItem(position);
                                        }
                                    });
                                    // Stored only after the card is built, so a later tap on this
                                    // paper takes the restore branch in onItemClick.
                                    lastPaperId = paperId;
                                    lastPaperName = paperName;
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Code 100 starts the login-error flow; in every failure case the
                                // dialog is closed, lastPaperId stays empty, and tapping the paper
                                // again resets the state and reloads from the first section.
                                if (errorCode == 100) {
                                    NetUtils.loginError(AnswerCardInputActivity.this);
                                }
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onNetError() {
                                progressDialog.dismiss();
                            }
                        })
                        .build()
                        .execute();
            }
        }, "http://service.example/initial", commonParamsMap);
    }

    /**
     * Maps the count of loaded sections to the code the detail request expects: 0 → "00", 1 →
     * "01", 2 → "03", 3 → "04", 4 → "02", anything else → "0".
     */
    public String getSectionCode() {
        String sectionCode1;
        switch (sectionCode) {
            case 0:
                sectionCode1 = "00";
                break;
            case 1:
                sectionCode1 = "01";
                break;
            case 2:
                sectionCode1 = "03";
                break;
            case 3:
                sectionCode1 = "04";
                break;
            case 4:
                sectionCode1 = "02";
                break;
            default:
                sectionCode1 = "0";
                break;
        }
        return sectionCode1;
    }


    /**
     * Builds a fresh card for the loaded paper with one entry per subject, each starting with
     * choseItem "0" and costTime "0", and appends a 0 flag to choiseStates for each, so the three
     * lists stay the same length.
     */
    private void setAnswerCard(String paperId, String paperName) {
        answerCard = new AnswerCard();
        answerCard.paperId = paperId;
        answerCard.paperTypeId = "201607301639232601224301";
        answerCard.paperName = paperName;
        answerCard.answerInfo = answerInfo;
        for (int i = 0; i < subjectInfos.size(); i++) {
            // AnswerCardData is created through the card instance, the form Java requires for an
            // inner class that is not static.
            AnswerCard.AnswerCardData answerCardData = answerCard.new AnswerCardData();
            answerCardData.subjectId = subjectInfos.get(i).subjectId;
            answerCardData.choseItem = "0";
            answerCardData.correctItem = subjectInfos.get(i).correctItem;
            answerCardData.costTime = "0";
            answerCardData.section_code = subjectInfos.get(i).section_code;
            answerCardData.subjectIndex = subjectInfos.get(i).subjectIndex;

            answerInfo.add(answerCardData);
            choiseStates.add(0);
        }
    }

    /**
     * Highlights each of the four buttons whose selection's itemId is among the subject's chosen
     * answers and clears the rest; the guard skips it until the card has one entry per subject.
     */
    private void showAnswerState(int position1) {
        if (answerCard.answerInfo.size() == subjectInfos.size()) {
            for (int j = 0; j < 4; j++) {
                if (answerCard.answerInfo.get(position1).choseAnswers.contains(subjectInfos.get(position1).selections.get(j).itemId)) {
                    items.get(j).setImageResource(choiseItemsBaks[j]);
                } else {
                    items.get(j).setImageResource(commonItemsBaks[j]);
                }
            }
        }
    }

    /**
     * position1 is the option index 0–3 and picks the matching entry in the current subject's
     * selections.
     */
    private void choiseAnswer(int position1) {
        if (subjectInfos != null && subjectInfos.size() > 0) {
            // Marks the subject answered first; the multi-select branch recomputes the flag after
            // its toggle.
            refreshListChoiseState(1);//通知对应的列表项显示为已答状态
            // Subject type "1" is single choice: the choice replaces any earlier one and the
            // cursor moves on, so at itemPos 3 of 20 tapping B records selection 1, moves to
            // subject 4 and shows its saved answer; on the last subject the cursor stays.
            if (subjectInfos.get(itemPos).subjectType.equals("1")) {  //单选
                answerCard.answerInfo.get(itemPos).choseAnswers.clear();
                answerCard.answerInfo.get(itemPos).choseAnswers.add(subjectInfos.get(itemPos).selections.get(position1).itemId);
                items.get(position1).setImageResource(choiseItemsBaks[position1]);
                for (int i = 0; i < 4; i++) {
                    if (position1 != i) {
                        items.get(i).setImageResource(commonItemsBaks[i]);
                    }
                }
                if (itemPos < subjectInfos.size() - 1) {
                    itemPos++;
                    showAnswerState(itemPos);
                    answerList4Adapter.choiseItem(itemPos);
                }
            } else {  //多选
                // This list is the card's own, so the add and remove below change the card
                // directly; tapping the same option twice leaves it empty and the subject goes
                // back to unanswered.
                List<String> choseAnswers = answerCard.answerInfo.get(itemPos).choseAnswers;
                if (choseAnswers.contains(subjectInfos.get(itemPos).selections.get(position1).itemId)) {
                    choseAnswers.remove(subjectInfos.get(itemPos).selections.get(position1).itemId);
                } else {
                    choseAnswers.add(subjectInfos.get(itemPos).selections.get(position1).itemId);
                }
                if (choseAnswers.size() == 0) {
                    refreshListChoiseState(0);  //没有已选项时列表项显示为未答状态
                } else {
                    refreshListChoiseState(1);
                }
                showAnswerState(itemPos);
            }
        }
    }

    /**
     * Writes the flag for itemPos and redraws the grid; the guard skips it when no card entries
     * exist yet.
     */
    private void refreshListChoiseState(int state) {
        if (itemPos < choiseStates.size()) {
            choiseStates.set(itemPos, state);
            answerList4Adapter.showAnswerState(choiseStates);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * When the subject grid is showing, detected by the visible bottom bar, returns to the paper
     * list and keeps the loaded answers; otherwise closes the activity.
     */
    private void back() {
        if (ll_answerCardInput_bottom != null && ll_answerCardInput_bottom.getVisibility() == View.VISIBLE) {
            rl_answerCardInput_tips.setBackgroundColor(Color.parseColor("#f9f9f9"));
            tv_answerCardInput_papaerName.setText("答题卡录入");
            iv_answerCardInput_up.setVisibility(View.VISIBLE);
            iv_answerCardInput_down.setVisibility(View.GONE);
            tv_answerCardInput_commit.setVisibility(View.GONE);
            rv_answerCardInput_list.setBackgroundColor(Color.parseColor("#f9f9f9"));
            ll_answerCardInput_bottom.setVisibility(View.GONE);
            rv_answerCardInput_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            rv_answerCardInput_list.setAdapter(tureSubjectList2Adapter);

        } else {
            finish();
        }
    }

    /**
     * Validates each entry, serializes the card and posts it; on success it opens the report
     * screen and finishes. The local dialog here is separate from the field used by the section
     * loads.
     */
    public void commitAnswer() {
        if (isDestroy.get() || isFinishing()) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Each call sorts a multi-choice subject's chosen answers into selection order in place,
        // so the serialized card lists them in that order.
        for (int i = 0; i < subjectInfos.size(); i++) {
            isCorrect(subjectInfos.get(i), answerCard.answerInfo.get(i), i);
        }

        TestUtils.fixChoseItem(answerCard);
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("paperType", "1");
        commonParamsMap.put("submitType", "1");
        commonParamsMap.put("paperId", lastPaperId);
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // Only fields marked with Gson's Expose annotation go into paperResult.
        Gson gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        commonParamsMap.put("paperResult", gsonExpose.toJson(answerCard));
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(getApplicationContext())
                        .url("http://service.example/api/bskgk/subject/exam/result")
                        .params(commonParamsMap)
                        .clazz(SimulateReport.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<SimulateReport>() {
                            @Override
                            public void onSuccess(SimulateReport simulateReport) {
                                Intent intent = new Intent(getApplicationContext(), SimulateReportActivity.class);
                                if (answerCard.paperName != null) {
                                    intent.putExtra("paperName", answerCard.paperName);
                                }
                                // Dropping the running total leaves only section start offsets, so
                                // [0, 10, 15] becomes [0, 10]; this changes typePostions itself.
                                typePostions.remove(typePostions.size() - 1);  //去掉最后一个位置
                                intent.putIntegerArrayListExtra("postions", typePostions);
                                intent.putExtra("paperId", lastPaperId);
                                intent.putExtra("title", "真题");
                                TestResultManager.getInstance().setTestResult(simulateReport);
                                startActivity(intent);
                                String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
                                // After a successful submit the stored answer card for this user
                                // and paper is deleted before the activity finishes.
                                TestRecordManager.getManager(MyApplication.getContext()).deleteAnswerCardById(userId, lastPaperId);
                                progressDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // A failed submit leaves the card and screen as they were, so the
                                // user can tap submit again.
                                progressDialog.dismiss();
                                CustomToast.showToast("网络异常，提交失败");
                            }

                            @Override
                            public void onNetError() {
                                progressDialog.dismiss();
                                CustomToast.showToast("网络异常，提交失败");

                            }
                        }).build().execute();
            }
        }, "http://service.example/initial", commonParamsMap);
    }

    /**
     * @param subjectInfo
     * @param answerCardData
     * @param position
     * @return boolean
     * @Description 判断是否答对正确答案 设置已选项无序状态的 处理
     */

    private boolean isCorrect(SubjectInfo subjectInfo, AnswerCard.AnswerCardData answerCardData, int position) {
        // Returns false when nothing is chosen or correctItem is empty; both branches below decide
        // by comparing itemId strings.
        String correctItem = subjectInfo.correctItem;
        List<String> choseAnswers = answerCardData.choseAnswers;
        boolean isSame = false;
        if (choseAnswers.size() != 0) {
            if (!TextUtils.isEmpty(correctItem)) {
                // Single choice is correct only if exactly one option is chosen and its itemId
                // equals correctItem.
                if ("1".equals(subjectInfo.subjectType)) {
                    if (choseAnswers.size() == 1 && choseAnswers.get(0).equals(correctItem)) {
                        isSame = true;
                    }
                } else {
                    // For multiple choice, correctItem is split on commas and sizes must match;
                    // with selections x, y, z, correctItem "x,z" and chosen [z, x], sorting gives
                    // [x, z] and every pair matches, so the result depends on correctItem listing
                    // ids in selection order.
                    List<String> correctList = spliteCorrectItem(correctItem);
                    if (choseAnswers.size() == correctList.size()) {
                        sortChoseAnswers(choseAnswers, position); //将选择的答案按顺序排列
                        isSame = true;
                        for (int i = 0; i < choseAnswers.size(); i++) {
                            if (!choseAnswers.get(i).equals(correctList.get(i))) {
                                isSame = false;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return isSame;
    }

    /**
     * @return List<String>
     * @Description 将用逗号分割的正确答案分割成列表
     */
    private List<String> spliteCorrectItem(String correctItem) {
        // The pieces are kept exactly as they appear between the commas.
        String[] split = correctItem.split(",");
        List<String> strings = Arrays.asList(split);
        return strings;
    }

    /***
     * @Description  考生选多项题时，有可能无序时，对选择的答案进行按顺排序
     * @return void
     */
    private void sortChoseAnswers(List<String> choseAnswers, int position) {
        // The TreeMap is keyed by selection index and iterates in ascending order, so the rebuilt
        // list follows the order of the options; chosen ids that match no selection are dropped,
        // and if none match the list is left as it was.
        TreeMap<Integer, String> map = new TreeMap<>();
        ArrayList<SelectionInfo> selections = subjectInfos.get(position).selections;
        if (selections != null && selections.size() > 0) {
            for (int i = 0; i < selections.size(); i++) {
                if (choseAnswers.contains(selections.get(i).itemId)) {
                    map.put(i, selections.get(i).itemId);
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

}
