/*
 * Result screen for a finished practice paper, built from a SimulateReport passed as the "result"
 * intent extra plus string extras for the title, paper and course. onCreate builds the views only
 * when the report and its result are present, may show a congratulation dialog, then scrolls to
 * the top. initView fills the header scores, a grouped per-type list that keeps at most one group
 * open, and an optional course card. toAnalysis flattens the question lists into parallel extras
 * for the analysis screen, and sharing is offered from both the header and the dialog.
 */
package gwy.lorratix.app.activity;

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
import gwy.lorratix.app.dialog.CongratulationDialog;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.subject.view.MyExpandableListView;
import gwy.lorratix.app.views.adapters.SimulateReportListAdapter;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.ArrayList;

public class SimulateReportActivity extends AppCompatActivity implements View.OnClickListener {

    private ScrollView sv_report_scroll;
    private LinearLayout ll_simulateReport_rootView;
    private TextView tv_report_title;
    private RelativeLayout rl_tureReport_back, rl_tureReport_share;
    private TextView rv_report_score;
    private TextView btn_report_errorAnalysis, btn_report_analysis;
    private TextView rv_report_high, tv_report_pingjun, tv_report_total;
    private MyExpandableListView elv_tureReport_list;
    private SimulateReport simulateReport;
    private SimulateReportListAdapter simulateReportListAdapter;
    private LinearLayout ll_report_courseLayout;
    private TextView tv_simulateListItem_courseTitle, tv_simulateListItem_courseContent,
            tv_simulateListItem_courseDate, tv_simulateListItem_courseTime;
    private TextView tv_simulateListItem_courseNumber;
    /**
     * Index of the currently expanded group, or -1 when none is open. Only the group click
     * listener changes it.
     */
    private int sign = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulate_report);

        simulateReport = (SimulateReport) getIntent().getSerializableExtra("result");
        // Without a report or its result nothing is wired, so the layout appears with no data and
        // no click handlers.
        if (simulateReport != null && simulateReport.result != null) {
            initView();
            // The dialog appears only for a score of at least 70 when a paper name was passed; a
            // score of 70 shows it and 69 does not. isFinishing keeps it from being shown on a
            // closing activity.
            if (!isFinishing() &&
                    getIntent().getStringExtra("paperName") != null && simulateReport.result.score >= 70) {
                CongratulationDialog congratulationDialog = new CongratulationDialog(this,
                        getIntent().getStringExtra("paperName"), simulateReport.result.score, true);
                congratulationDialog.show();
                congratulationDialog.setOnItemClickLitener(new CongratulationDialog.OnShareClickListener() {
                    @Override
                    public void onItemClick() {
                        SharePopwindow sharePopwindow = new SharePopwindow(SimulateReportActivity.this,
                                getIntent().getStringExtra("paperId"),
                                getIntent().getStringExtra("title"),
                                simulateReport.result.score);
                        sharePopwindow.showAtLocation(ll_simulateReport_rootView, Gravity.TOP, 0, 0);
                    }
                });
            }

            // Posting defers the scroll until the views have been laid out, so the screen starts
            // at the top once the list content is in place.
            sv_report_scroll.post(new Runnable() {
                @Override
                public void run() {
                    sv_report_scroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        sv_report_scroll = (ScrollView) findViewById(R.id.sv_report_scroll);
        ll_simulateReport_rootView = (LinearLayout) findViewById(R.id.ll_simulateReport_rootView);
        tv_report_title = (TextView) findViewById(R.id.tv_report_title);
        if (getIntent().getStringExtra("title") != null) {
            // The title extra gets the fixed suffix appended; without the extra, the title from
            // the layout stays.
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
        // wholeScoreInfo must be non-null here; its highest score, average score and rank fill the
        // three summary fields.
        rv_report_high.setText(String.valueOf(simulateReport.result.wholeScoreInfo.highestScore));
        tv_report_pingjun = (TextView) findViewById(R.id.tv_report_pingjun);
        tv_report_pingjun.setText(String.valueOf(simulateReport.result.wholeScoreInfo.averageScore));
        tv_report_total = (TextView) findViewById(R.id.tv_report_total);
        tv_report_total.setText(String.valueOf(simulateReport.result.wholeScoreInfo.myRank));
        elv_tureReport_list = (MyExpandableListView) findViewById(R.id.elv_tureReport_list);
        simulateReportListAdapter = new SimulateReportListAdapter(this, simulateReport.result);
        elv_tureReport_list.setAdapter(simulateReportListAdapter);
        elv_tureReport_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // With nothing open, tapping group 2 expands it and sets sign to 2. Tapping 2
                // again collapses it and resets sign to -1. Tapping 0 while 2 is open collapses 2,
                // expands 0 and sets sign to 0.
                if (sign == -1) {
                    elv_tureReport_list.expandGroup(groupPosition);
                    elv_tureReport_list.setSelectedGroup(groupPosition);
                    sign = groupPosition;
                } else if (sign == groupPosition) {
                    elv_tureReport_list.collapseGroup(sign);
                    sign = -1;
                } else {
                    elv_tureReport_list.collapseGroup(sign);
                    elv_tureReport_list.expandGroup(groupPosition);
                    elv_tureReport_list.setSelectedGroup(groupPosition);
                    sign = groupPosition;
                }
                // Returning true consumes the click, so the list's own expand/collapse toggle does
                // not run on top of the handling above.
                return true;
            }
        });

        ll_report_courseLayout = (LinearLayout) findViewById(R.id.ll_report_courseLayout);
        tv_simulateListItem_courseTitle = (TextView) findViewById(R.id.tv_simulateListItem_courseTitle);
        tv_simulateListItem_courseContent = (TextView) findViewById(R.id.tv_simulateListItem_courseContent);
        tv_simulateListItem_courseDate = (TextView) findViewById(R.id.tv_simulateListItem_courseDate);
        tv_simulateListItem_courseTime = (TextView) findViewById(R.id.tv_simulateListItem_courseTime);
        tv_simulateListItem_courseNumber = (TextView) findViewById(R.id.tv_simulateListItem_courseNumber);
        // The course card is filled and made visible only when a non-empty course_id extra was
        // passed. Otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("course_id"))) {
            ll_report_courseLayout.setVisibility(View.VISIBLE);
            tv_simulateListItem_courseTitle.setText(getIntent().getStringExtra("course_name"));
            tv_simulateListItem_courseContent.setText(getIntent().getStringExtra("desc"));
            // Only a 12-character play_time is split: the first six characters go to the date
            // field and the last six to the time field. Any other length leaves both fields as the
            // layout sets them.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("play_time")) && getIntent().getStringExtra("play_time").length() == 12) {
                tv_simulateListItem_courseDate.setText(getIntent().getStringExtra("play_time").substring(0, getIntent().getStringExtra("play_time").length() - 6));
                tv_simulateListItem_courseTime.setText(getIntent().getStringExtra("play_time").substring(getIntent().getStringExtra("play_time").length() - 6, getIntent().getStringExtra("play_time").length()));
            }
            tv_simulateListItem_courseNumber.setText(getIntent().getStringExtra("joinNum"));

            ll_report_courseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the course named by the course_id extra, which is read again at click
                    // time.
                    ViewUtils.commonToCourse(SimulateReportActivity.this, getIntent().getStringExtra("course_id"), 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tureReport_back:
                finish();
                break;
            case R.id.rl_tureReport_share:
                // Shares with the intent's paper id and title plus the report score, anchored on
                // the tapped share button. The dialog path anchors on the root layout instead.
                SharePopwindow sharePopwindow = new SharePopwindow(this,
                        getIntent().getStringExtra("paperId"),
                        getIntent().getStringExtra("title"),
                        simulateReport.result.score);
                sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.btn_report_errorAnalysis:
                toAnalysis(true);
                break;
            case R.id.btn_report_analysis:
                toAnalysis(false);
                break;
        }
    }

    private void toAnalysis(boolean isError) {
        // The three lists are built in step: entry k of subjectIds, costTimes and, in error mode,
        // errorPos all describe the same question.
        ArrayList<String> subjectIds = new ArrayList<String>();
        ArrayList<Integer> errorPos = new ArrayList<Integer>();
        ArrayList<Integer> costTimes = new ArrayList<Integer>();
        for (int i = 0; i < simulateReport.result.subTypeResultList.size(); i++) {
            for (int j = 0; j < simulateReport.result.subTypeResultList.get(i).subjectList.size(); j++) {
                if (isError) {
                    // choseItem must be non-null because equals is called on it. A question counts
                    // as wrong whenever its chosen item differs from the correct one.
                    if (!simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(
                            simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                        subjectIds.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).subjectId);
                        // j is the position within its own sub-type list, not across the paper.
                        // With two sub-types, a wrong third question in the first and a wrong
                        // first question in the second give errorPos [2, 0].
                        errorPos.add(j);
                        costTimes.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).costTime);
                    }
                } else {
                    costTimes.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).costTime);
                    subjectIds.add(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).subjectId);
                }
            }
        }
        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        intent.putStringArrayListExtra("subjectIds", subjectIds);
        intent.putIntegerArrayListExtra("costTimes", costTimes);
        // errorPos is attached only in error mode, so the analysis screen receives it only on the
        // wrong-answers path.
        if (isError) {
            intent.putIntegerArrayListExtra("errorPos", errorPos);
        }
        Bundle bundle = new Bundle();
        // The whole report also travels as "result", so the analysis screen gets the same data
        // this screen was opened with.
        bundle.putSerializable("result", simulateReport);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
