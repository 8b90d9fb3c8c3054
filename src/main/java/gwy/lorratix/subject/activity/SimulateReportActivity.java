/*
 * Shows the report for a finished mock exam. The result comes from the TestResultManager
 * singleton; the title, paper, share and course data come from intent extras. onCreate finishes
 * with a toast if no result is held. Otherwise it fills the views, may show a congratulation
 * dialog, and scrolls to the top. onDestroy clears the held result, so each stored result backs
 * one report screen. The expandable list keeps at most one group open, tracked in sign. The share
 * and analysis buttons open a share popup or AnalysisActivity. For AnalysisActivity, toAnalysis
 * builds parallel lists of subject ids and times.
 */
package gwy.lorratix.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.dialog.CongratulationDialog;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.subject.adapter.SimulateReportListAdapter;
import gwy.lorratix.subject.view.MyExpandableListView;

import java.util.ArrayList;

public class SimulateReportActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_tureReport_back;
    private RelativeLayout rl_tureReport_share;
    private MyExpandableListView elv_tureReport_list;
    private TextView rv_report_score;
    private TextView btn_report_errorAnalysis;
    private TextView btn_report_analysis;
    private TextView rv_report_high;
    private TextView tv_report_pingjun;
    private TextView tv_report_total;
    private TextView tv_report_title;
    private LinearLayout ll_report_courseLayout;
    private TextView tv_simulateListItem_courseTitle;
    private TextView tv_simulateListItem_courseContent;
    private TextView tv_simulateListItem_courseDate;
    private TextView tv_simulateListItem_courseTime;
    private TextView tv_simulateListItem_courseNumber;


    private SimulateReport simulateReport;

    private SimulateReportListAdapter simulateReportListAdapter;


    /**
     * Index of the expanded group, or -1 when every group is collapsed.
     */
    private int sign = -1;
    private ScrollView sv_report_scroll;
    private LinearLayout ll_simulateReport_rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulate_report);
        if (TestResultManager.getInstance().getTestResult() != null) {
            simulateReport = TestResultManager.getInstance().getTestResult();
            // initView runs only when the result and its inner result exist. Otherwise every view
            // field stays null, which is why the scroll view is null-checked below.
            if (simulateReport != null && simulateReport.result != null) {
                initView();
            }
            // The dialog needs a score of 70 or more and a "paperName" extra. The result is
            // checked for null before its score is read.
            if (simulateReport != null && simulateReport.result != null && !isFinishing() && getIntent().getStringExtra("paperName") != null && simulateReport.result.score >= 70) {
                CongratulationDialog congratulationDialog = new CongratulationDialog(SimulateReportActivity.this,
                        getIntent().getStringExtra("paperName"), simulateReport.result.score, true);
                congratulationDialog.show();
                congratulationDialog.setOnItemClickLitener(new CongratulationDialog.OnShareClickListener() {
                    @Override
                    public void onItemClick() {
                        // The share popup takes the paperId and title extras plus the score, and
                        // is anchored at the top of the root layout.
                        SharePopwindow sharePopwindow = new SharePopwindow(SimulateReportActivity.this, getIntent().getStringExtra("paperId"), getIntent().getStringExtra("title"), simulateReport.result.score);
                        sharePopwindow.showAtLocation(ll_simulateReport_rootView, Gravity.TOP, 0, 0);
                    }
                });

            }
            // Posting defers the scroll until after layout, so FOCUS_UP takes effect once the
            // expanded content has been measured.
            if (sv_report_scroll != null) sv_report_scroll.post(new Runnable() {
                @Override
                public void run() {
                    sv_report_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        } else {
            CustomToast.showToast("获取异常！");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the held result means a later instance without a new result takes the
        // toast-and-finish path.
        TestResultManager.getInstance().setTestResult(null);
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        sv_report_scroll = (ScrollView) findViewById(R.id.sv_report_scroll);
        ll_simulateReport_rootView = (LinearLayout) findViewById(R.id.ll_simulateReport_rootView);

        tv_report_title = (TextView) findViewById(R.id.tv_report_title);
        if (getIntent().getStringExtra("title") != null) {
            // The report title is the "title" extra with a fixed suffix; without the extra, the
            // layout's own text stays.
            tv_report_title.setText(getIntent().getStringExtra("title") + "结果报告");
        }
        rl_tureReport_back = (RelativeLayout) findViewById(R.id.rl_tureReport_back);
        rl_tureReport_back.setOnClickListener(this);

        rl_tureReport_share = (RelativeLayout) findViewById(R.id.rl_tureReport_share);
        rl_tureReport_share.setOnClickListener(this);

        rv_report_score = (TextView) findViewById(R.id.rv_report_score);
        rv_report_score.setText(String.valueOf(simulateReport.result.score));

        btn_report_errorAnalysis = (TextView) findViewById(R.id.btn_report_errorAnalysis);
        btn_report_errorAnalysis.setOnClickListener(this);

        btn_report_analysis = (TextView) findViewById(R.id.btn_report_analysis);
        btn_report_analysis.setOnClickListener(this);

        rv_report_high = (TextView) findViewById(R.id.rv_report_high);
        // Highest, average and rank all come from wholeScoreInfo and are shown as plain numbers.
        rv_report_high.setText(String.valueOf(simulateReport.result.wholeScoreInfo.highestScore));

        tv_report_pingjun = (TextView) findViewById(R.id.tv_report_pingjun);
        tv_report_pingjun.setText(String.valueOf(simulateReport.result.wholeScoreInfo.averageScore));

        tv_report_total = (TextView) findViewById(R.id.tv_report_total);
        tv_report_total.setText(String.valueOf(simulateReport.result.wholeScoreInfo.myRank));

        elv_tureReport_list = (MyExpandableListView) findViewById(R.id.elv_tureReport_list);

        // The adapter gets the whole result object and builds the groups and children from it.
        simulateReportListAdapter = new SimulateReportListAdapter(this, simulateReport.result);

        elv_tureReport_list.setAdapter(simulateReportListAdapter);

        elv_tureReport_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // There are three cases: none open expands the tapped group; tapping the open one
                // collapses it; tapping another swaps them. For example, sign=2 and a tap on 5
                // collapses 2, expands 5 and sets sign=5. A second tap on 5 collapses it and
                // resets sign to -1.
                if (sign == -1) {
                    elv_tureReport_list.expandGroup(i);
                    elv_tureReport_list.setSelectedGroup(i);

                    sign = i;
                } else if (sign == i) {
                    elv_tureReport_list.collapseGroup(sign);
                    sign = -1;
                } else {
                    elv_tureReport_list.collapseGroup(sign);
                    elv_tureReport_list.expandGroup(i);
                    elv_tureReport_list.setSelectedGroup(i);
                    sign = i;
                }
                // Returning true consumes the click, so the list's own expand toggle does not also
                // run.
                return true;
            }
        });

        ll_report_courseLayout = (LinearLayout) findViewById(R.id.ll_report_courseLayout);
        tv_simulateListItem_courseTitle = (TextView) findViewById(R.id.tv_simulateListItem_courseTitle);
        tv_simulateListItem_courseContent = (TextView) findViewById(R.id.tv_simulateListItem_courseContent);
        tv_simulateListItem_courseDate = (TextView) findViewById(R.id.tv_simulateListItem_courseDate);
        tv_simulateListItem_courseTime = (TextView) findViewById(R.id.tv_simulateListItem_courseTime);
        tv_simulateListItem_courseNumber = (TextView) findViewById(R.id.tv_simulateListItem_courseNumber);
        // The course card is shown only when a non-empty course_id extra is present; otherwise it
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("course_id"))) {
            ll_report_courseLayout.setVisibility(View.VISIBLE);
            tv_simulateListItem_courseTitle.setText(getIntent().getStringExtra("course_name"));
            tv_simulateListItem_courseContent.setText(getIntent().getStringExtra("desc"));
            // Only a play_time of exactly 12 characters is split: the first 6 go to the date view
            // and the last 6 to the time view. For example, "ABCDEFGHIJKL" becomes "ABCDEF" and
            // "GHIJKL".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("play_time")) && getIntent().getStringExtra("play_time").length() == 12) {
                tv_simulateListItem_courseDate.setText(getIntent().getStringExtra("play_time").substring(0, getIntent().getStringExtra("play_time").length() - 6));
                tv_simulateListItem_courseTime.setText(getIntent().getStringExtra("play_time").substring(getIntent().getStringExtra("play_time").length() - 6, getIntent().getStringExtra("play_time").length()));
            }
            tv_simulateListItem_courseNumber.setText(getIntent().getStringExtra("joinNum"));

            ll_report_courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.commonToCourse(getIntent().getStringExtra("course_id"),0);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tureReport_back:
                finish();
                break;
            case R.id.rl_tureReport_share:
                // Unlike the dialog's share, this popup is anchored to the tapped share button.
                SharePopwindow sharePopwindow = new SharePopwindow(this, getIntent().getStringExtra("paperId"), getIntent().getStringExtra("title"), simulateReport.result.score);
                sharePopwindow.showAtLocation(view, Gravity.TOP, 0, 0);

                break;
            case R.id.btn_report_errorAnalysis:
                toAnalysis(true);
                break;
            case R.id.btn_report_analysis:
                toAnalysis(false);
                break;
        }
    }

    /**
     * Walks every subject of every sub type in order and fills three parallel lists. In error
     * mode, only subjects whose chosen item differs from the correct item are kept. errorPos
     * stores j, the index inside that subject's own sub type. For example, wrong answers at index
     * 1 of the first sub type and index 0 of the second give errorPos [1, 0].
     */
    private void toAnalysis(boolean isError) {
        ArrayList<String> subjectIds = new ArrayList<String>();

        ArrayList<Integer> errorPos = new ArrayList<>();
        ArrayList<Integer> costTimes = new ArrayList<>();
        for (int i = 0; i < simulateReport.result.subTypeResultList.size(); i++) {
            for (int j = 0; j < simulateReport.result.subTypeResultList.get(i).subjectList.size(); j++) {
                if (isError) {
                    // The comparison uses equals, so the chosen and correct items must match
                    // exactly to count as right.
                    if (!simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                        subjectIds.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).subjectId);
                        errorPos.add(j);
                        costTimes.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).costTime);
                    }
                } else {
                    // In full mode, every subject is added with its time, so the two lists keep
                    // the same order and length.
                    costTimes.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).costTime);
                    subjectIds.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).subjectId);
                }
            }
        }

        Intent intent = new Intent(getApplicationContext(),AnalysisActivity.class);
        intent.putStringArrayListExtra("subjectIds",subjectIds);
        intent.putIntegerArrayListExtra("costTimes",costTimes);
        // errorPos is attached only in error mode; full analysis sends just the ids and times.
        if(isError) {
            intent.putIntegerArrayListExtra("errorPos",errorPos);
        }
        Bundle bundle = new Bundle();
        // A "result" extra of "0" is added as a string through a Bundle, alongside the list
        // extras.
        bundle.putString("result","0");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
