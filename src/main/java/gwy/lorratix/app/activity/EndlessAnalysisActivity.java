/*
 * Result screen for an endless practice session. loadData first requests a timestamp, and inside
 * that callback sends the paper-result request with user, paper and device parameters plus the
 * time. initWidget fills the score ring, counts, elapsed time and grouped question list from
 * tData, an EndlessComleteBean. The buttons lead back, to sharing, to analysis of all or only
 * wrong questions, or to a new round. toAnalysis flattens the grouped questions into parallel
 * lists for AnalysisActivity.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.EndlessComleteBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.view.MyExpandableListView;
import gwy.lorratix.app.views.adapters.EndlessCompleteAdapter;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EndlessAnalysisActivity extends BaseThreadActivity<EndlessComleteBean> implements View.OnClickListener {

    private RelativeLayout rl_testComplete_back;
    private TextView tv_complete_name;
    private RelativeLayout rl_testComplete_share;
    private TextView btn_testComplete_continue;
    private MyExpandableListView elv_tureReport_list;
    private TextView btn_testComplete_analysis;
    private TextView btn_testComplete_errorAnalysis;
    private CircleProgressBar cpb_testComplete_progress;
    private TextView tv_testComplete_subNumber;
    private TextView tv_testComplete_time;
    private TextView tv_exam_predictScore;
    private String paperId;
    private EndlessCompleteAdapter simulateReportListAdapter;


    /**
     * A failed login status gets no extra handling on this screen.
     */
    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public View getTitleView() {
        ViewUtils.titleTrans(this);
        View titleView = CommonUtil.inflateView(this, R.layout.title_complete);
        rl_testComplete_back = (RelativeLayout) titleView.findViewById(R.id.rl_testComplete_back);
        tv_complete_name = (TextView) titleView.findViewById(R.id.tv_complete_name);
        rl_testComplete_share = (RelativeLayout) titleView.findViewById(R.id.rl_testComplete_share);
        // Share starts hidden; initWidget makes it visible only when the result has both a share
        // title and a share URL.
        rl_testComplete_share.setVisibility(View.GONE);
        return titleView;
    }

    @Override
    protected void loadData() {
        // Kept in a field because getParams_2 reads it later, inside the timestamp callback.
        paperId = getIntent().getStringExtra("paperId");

        // Without a paperId no request is sent; a toast is shown and the screen closes.
        if (!TextUtils.isEmpty(paperId)) {
            // The result request is sent only from inside this callback, so its "_t_" parameter
            // carries the time returned by the first call.
            InitApiManager.getTimeStamp(MyApplication.getContext(),
                    new InitApiManager.GetTimeCallback() {
                        @Override
                        public void onTimeBack(String time) {
                            Map<String, String> params = getParams_2();
                            params.put("_t_", time);

                            // The response is typed as EndlessComleteBean and handed to callBack.
                            getHttpBuilder().clazz(EndlessComleteBean.class).params(params).url("http://api.platform.example/subject/paper/result").callback(callBack).build().execute();
                        }
                    }, "http://api.platform.example/initial", NetUtils.getCommonParamsMapNew3());
        } else {
            CustomToast.showToast("网络异常，获取解析失败！");
            finish();
        }
    }


    @Override
    public View initSucView() {
        View view = CommonUtil.inflateView(this, R.layout.activity_endless_complete);
        elv_tureReport_list = (MyExpandableListView) view.findViewById(R.id.elv_tureReport_list);
        btn_testComplete_continue = (TextView) view.findViewById(R.id.btn_testComplete_continue);
        btn_testComplete_analysis = (TextView) view.findViewById(R.id.btn_testComplete_analysis);
        btn_testComplete_errorAnalysis = (TextView) view.findViewById(R.id.btn_testComplete_errorAnalysis);
        cpb_testComplete_progress = (CircleProgressBar) view.findViewById(R.id.cpb_testComplete_progress);
        tv_testComplete_subNumber = (TextView) view.findViewById(R.id.tv_testComplete_subNumber);
        tv_testComplete_time = (TextView) view.findViewById(R.id.tv_testComplete_time);
        tv_exam_predictScore = (TextView) view.findViewById(R.id.tv_exam_predictScore);

        // A fixed end-of-answers view is appended below the list items.
        elv_tureReport_list.addFooterView(CommonUtil.inflateView(R.layout.view_answer_end));
        return view;
    }

    @Override
    public void initWidget() {
        // This uses the same condition as the share click handler, so the share area is visible
        // only when a click on it can actually open the share window.
        if (tData != null && !TextUtils.isEmpty(tData.share_title) && !TextUtils.isEmpty(tData.share_url)) {
            rl_testComplete_share.setVisibility(View.VISIBLE);
        } else {
            rl_testComplete_share.setVisibility(View.GONE);
        }
        super.initWidget();
        tv_complete_name.setText("无尽刷题");

        // total_num and right_num must be integer strings, or Integer.parseInt throws. For total
        // "20" and right "15", the ring gets max 20 and progress 15, and the texts show "15" and
        // "20".
        int total_num = Integer.parseInt(tData.total_num);
        int right_num = Integer.parseInt(tData.right_num);

        cpb_testComplete_progress.setMax(total_num);
        cpb_testComplete_progress.setProgress(right_num);

        tv_exam_predictScore.setText(tData.right_num);
        tv_testComplete_subNumber.setText(tData.total_num);

        // total_time is read as seconds and formatted by CommonUtil.secToTime; when it is empty,
        // the time view keeps its layout text.
        if (!TextUtils.isEmpty(tData.total_time)) {
            tv_testComplete_time.setText(CommonUtil.secToTime(Integer.parseInt(tData.total_time)));
        }

        simulateReportListAdapter = new EndlessCompleteAdapter(this, tData);
        elv_tureReport_list.setAdapter(simulateReportListAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_testComplete_back.setOnClickListener(this);
        rl_testComplete_share.setOnClickListener(this);
        btn_testComplete_errorAnalysis.setOnClickListener(this);
        btn_testComplete_analysis.setOnClickListener(this);
        btn_testComplete_continue.setOnClickListener(this);
    }

    /**
     * Builds the base result-request parameters. userid comes from the cache, or an empty string
     * if none is stored, and paperId comes from the field set in loadData. guid and pid are both
     * set to the stored device token, but only when one exists.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        String ids = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
        params.put("userid", ids);
        params.put("paperId", paperId);
        String devid = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        if (!TextUtils.isEmpty(devid)) {
            params.put("guid", devid);
            params.put("pid", devid);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_testComplete_back:
                finish();
                break;
            case R.id.rl_testComplete_share:
                // Repeats the visibility check, so a click never builds a share window without a
                // title and URL.
                if (tData != null && !TextUtils.isEmpty(tData.share_title) && !TextUtils.isEmpty(tData.share_url)) {
                    SharePopwindow popw = new SharePopwindow(EndlessAnalysisActivity.this,
                            1, tData.share_title, tData.share_url);
                    popw.showAtLocation(v, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.btn_testComplete_errorAnalysis:
                toAnalysis(true);
                break;
            case R.id.btn_testComplete_analysis:
                toAnalysis(false);
                break;
            case R.id.btn_testComplete_continue:
                goEndlessActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳回答题页面
     */
    private void goEndlessActivity() {
        // The result screen is finished so it is not left behind the new round in the back stack.
        Intent intent = new Intent(this, EndlessQuestionsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Walks every group and every question in order. In all mode it collects each subjectId and
     * costTime. In error mode it keeps only questions whose choseItem differs from correctItem,
     * plus their flat positions. Example: groups of 3 and 2 questions, with wrong answers at group
     * 0 index 1 and group 1 index 0, give errorPos [1, 3].
     */
    private void toAnalysis(boolean isError) {
        ArrayList<String> subjectIds = new ArrayList<>();
        ArrayList<Integer> errorPos = new ArrayList<>();
        ArrayList<Integer> costTimes = new ArrayList<>();

        int pos = 0;
        for (int i = 0; i < tData.score_info.size(); i++) {
            for (int j = 0; j < tData.score_info.get(i).subjectList.size(); j++) {
                if (isError) {
                    if (!tData.score_info.get(i).subjectList.get(j).choseItem.equals(tData.score_info.get(i).subjectList.get(j).correctItem)) {
                        subjectIds.add(tData.score_info.get(i).subjectList.get(j).subjectId);
                        // pos + j is the index across all groups, so each question keeps its own
                        // position.
                        errorPos.add(pos + j);

                        costTimes.add(tData.score_info.get(i).subjectList.get(j).costTime);
                    }
                } else {
                    costTimes.add(tData.score_info.get(i).subjectList.get(j).costTime);
                    subjectIds.add(tData.score_info.get(i).subjectList.get(j).subjectId);
                }
            }
            // After each group, pos grows by that group's size, so it always equals the number of
            // questions in the earlier groups.
            pos += tData.score_info.get(i).subjectList.size();
        }

        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        intent.putStringArrayListExtra("subjectIds", subjectIds);
        intent.putIntegerArrayListExtra("costTimes", costTimes);

        // Only error mode sends positions; the all-questions intent carries no errorPos extra.
        if (isError) {
            intent.putIntegerArrayListExtra("errorPos", errorPos);
        }
        // The whole result is also attached as the serializable "endLessResult" extra alongside
        // the id and time lists.
        Bundle bundle = new Bundle();
        bundle.putSerializable("endLessResult",tData);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
