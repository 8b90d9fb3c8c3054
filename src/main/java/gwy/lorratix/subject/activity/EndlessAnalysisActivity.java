/*
 * Shows the result report of an endless practice round and lets the user move on from it. loadData
 * takes paperId from the launching intent, fetches a timestamp, and then requests the paper result
 * with the parameters from getParams_2 plus that timestamp. The result is read from tData, which
 * is inherited from the base class. initWidget fills the header ring, counts, time and the
 * expandable report list from tData, and publishes tData through TestResultManager until onDestroy
 * clears it. onClick routes the back, share, analysis, error-analysis and continue buttons, and
 * toAnalysis flattens the grouped score_info into lists for AnalysisActivity.
 */
package gwy.lorratix.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;
import com.example.view.CircleProgressBar;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.subject.adapter.EndlessCompleteAdapter;
import gwy.lorratix.subject.bean.EndlessComleteBean;
import gwy.lorratix.subject.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EndlessAnalysisActivity extends BaseThreadActivity<EndlessComleteBean> implements View.OnClickListener {

    private RelativeLayout rl_testComplete_back, rl_testComplete_share;
    private TextView tv_complete_name;
    private MyExpandableListView elv_tureReport_list;    //试卷报告列表
    private TextView btn_testComplete_continue, btn_testComplete_analysis, btn_testComplete_errorAnalysis;   //考试报告的三个按钮（继续刷题、答题分析、错题解析）
    private EndlessCompleteAdapter simulateReportListAdapter;
    private CircleProgressBar cpb_testComplete_progress;  //考试报告头部的进度
    private TextView tv_testComplete_subNumber, tv_testComplete_time, tv_exam_predictScore; //考试报告头部  (总题数、用时、答对数)
    /**
     * Paper id from the launching intent, set in loadData and sent as a request parameter by
     * getParams_2.
     */
    private String paperId;

    /**
     * Left empty, so a failed login status causes no action on this screen.
     */
    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public View getTitleView() {
        ViewUtils.titleTrans(this);
        View view = CommonUtil.inflateView(this, R.layout.title_complete);
        rl_testComplete_back = (RelativeLayout) view.findViewById(R.id.rl_testComplete_back);
        tv_complete_name = (TextView) view.findViewById(R.id.tv_complete_name);
        rl_testComplete_share = (RelativeLayout) view.findViewById(R.id.rl_testComplete_share);
        // Share stays hidden here until initWidget finds both a share title and a share URL in the
        // result.
        rl_testComplete_share.setVisibility(View.GONE);

        return view;
    }

    @Override
    protected void loadData() {
        Intent mIntent = getIntent();
        paperId = mIntent.getStringExtra("paperId");

        // Without a paperId no request is made; the screen shows a toast and closes instead.
        if (!TextUtils.isEmpty(paperId)) {
            // The result request is built only inside the timestamp callback, because the time it
            // returns is added as the _t_ parameter.
            InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
                @Override
                public void onTimeBack(String time) {
                    Map<String, String> map = getParams_2();
                    map.put("_t_", time);
                    // callBack is inherited from the base class and receives the response parsed
                    // as EndlessComleteBean.
                    getHttpBuilder().clazz(EndlessComleteBean.class)
                            .params(map)
                            .url("http://api.platform.example/subject/paper/result")
                            .callback(callBack).build().execute();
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
        // A footer view is appended below the report list.
        View viewF = CommonUtil.inflateView(R.layout.view_answer_end);
        elv_tureReport_list.addFooterView(viewF);

        return view;
    }

    @Override
    public void initWidget() {
        // Share is shown only when the result is non-null and carries both a non-empty share_title
        // and a non-empty share_url.
        if (tData != null && !TextUtils.isEmpty(tData.share_title) && !TextUtils.isEmpty(tData.share_url)) {
            rl_testComplete_share.setVisibility(View.VISIBLE);
        } else {
            rl_testComplete_share.setVisibility(View.GONE);
        }
        // Publishes the result through the TestResultManager singleton before the base
        // initialisation runs; onDestroy resets it to null.
        TestResultManager.getInstance().setEndlessComlete(tData);
        super.initWidget();
        tv_complete_name.setText("无尽刷题");
        int total_num, right_num;
        // Counts arrive as strings and are parsed here; Integer.parseInt throws
        // NumberFormatException if either one is not a decimal integer.
        total_num = Integer.parseInt(tData.total_num);
        right_num = Integer.parseInt(tData.right_num);

        // The ring's maximum is the total and its progress is the right count, e.g. total_num "20"
        // and right_num "15" draw 15 of 20.
        cpb_testComplete_progress.setMax(total_num);
        cpb_testComplete_progress.setProgress(right_num);
        tv_exam_predictScore.setText(tData.right_num);
        tv_testComplete_subNumber.setText(tData.total_num);
        // The time label is left unchanged when total_time is empty; otherwise the string is
        // parsed as an int and formatted by TimeUtils.secToTime.
        if (!TextUtils.isEmpty(tData.total_time)) {
            tv_testComplete_time.setText(
                    TimeUtils.secToTime(Integer.parseInt(tData.total_time)));
        }
        simulateReportListAdapter = new EndlessCompleteAdapter(EndlessAnalysisActivity.this, tData);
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
     * Builds the base request parameters: the cached User_Id (an empty string when absent) and
     * paperId. The cached dev_token is added under both guid and pid, but only when it is
     * non-empty.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        map.put("paperId", paperId);
        String devid = CacheUtils.getString(MyApplication.getContext(), "dev_token", "");
        if (!TextUtils.isEmpty(devid)) {
            map.put("guid", devid);
            map.put("pid", devid);
        }

        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_testComplete_back:
                finish();
                break;
            case R.id.rl_testComplete_share:
                // Repeats the visibility check from initWidget, so a popup is created only when
                // both the share title and the URL are present.
                if (tData != null && !TextUtils.isEmpty(tData.share_title) &&
                        !TextUtils.isEmpty(tData.share_url)) {
                    SharePopwindow s = new SharePopwindow(EndlessAnalysisActivity.this, 1, tData.share_title, tData.share_url);
                    s.showAtLocation(v, Gravity.TOP, 0, 0);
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
        }
    }


    /**
     * Opens a fresh EndlessQuestionsActivity and finishes this report, so going back does not
     * return to it.
     */
    private void goEndlessActivity() {
        Intent intent = new Intent(this, EndlessQuestionsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared result that initWidget set.
        TestResultManager.getInstance().setEndlessComlete(null);
    }

    /**
     * Collects subject ids and cost times from every group of score_info, in group and then
     * subject order, for AnalysisActivity. With isError, only subjects whose choseItem differs
     * from correctItem are kept, and their flat positions are sent as well.
     */
    private void toAnalysis(boolean isError) {
        ArrayList<String> subjectIds = new ArrayList<>();
        ArrayList<Integer> errorPos = new ArrayList<>();
        ArrayList<Integer> costTimes = new ArrayList<>();
        // pos counts the subjects in all earlier groups; adding j to it gives a flat index over
        // the whole paper.
        int pos = 0;
        for (int i = 0; i < tData.score_info.size(); i++) {
            for (int j = 0; j < tData.score_info.get(i).subjectList.size(); j++) {
                if (isError) {
                    if (!tData.score_info.get(i).subjectList.get(j).choseItem.equals(tData.score_info.get(i).subjectList.get(j).correctItem)) {
                        subjectIds.add(tData.score_info.get(i).subjectList.get(j).subjectId);
                        // errorPos stores the index across all groups.
                        errorPos.add(pos + j);
                        // costTime is a string; Integer.valueOf throws NumberFormatException if it
                        // is not numeric.
                        costTimes.add(Integer.valueOf(tData.score_info.get(i).subjectList.get(j).costTime));
                    }
                } else {
                    costTimes.add(Integer.valueOf(tData.score_info.get(i).subjectList.get(j).costTime));
                    subjectIds.add(tData.score_info.get(i).subjectList.get(j).subjectId);
                }
            }
            // Example: with groups of 3 and 2 subjects, pos is 3 during the second group, so a
            // wrong answer at j = 1 is recorded as 4.
            pos += tData.score_info.get(i).subjectList.size();
        }
        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        intent.putStringArrayListExtra("subjectIds", subjectIds);
        intent.putIntegerArrayListExtra("costTimes", costTimes);
        // errorPos is attached only for error analysis, so the receiver sees it only in that mode.
        if (isError) {
            intent.putIntegerArrayListExtra("errorPos", errorPos);
        }
        Bundle mBundle = new Bundle();
        // The result extra is the String "1", stored as a Serializable in a separate Bundle that
        // is merged into the intent.
        mBundle.putSerializable("result", "1");
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
