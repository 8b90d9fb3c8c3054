/*
 * Shows the answer analysis for a list of questions, with one AnalysisFragment per subject id in a
 * ViewPager. onCreate reads the ids, wrong-question positions and timings from the intent, and the
 * "result" extra decides whether a simulated-test report or an endless-mode result is fetched from
 * TestResultManager. initView then builds the pager and, when there is more than one question, an
 * answer-card dialog. Both card builders number the questions across sections and fill
 * errorSubPos, which maps each page to the question number shown in the header and which setVp
 * searches to jump to a page. Each page change posts an AnalysisPlayerEventBean for the page being
 * left, refreshes the header and queries the favourite state, while the toolbar handles back,
 * report, favourite and share.
 */
package gwy.lorratix.subject.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.StringUtils;

import gwy.lorratix.app.R;
import gwy.lorratix.app.adapter.CommonFragmentPagerAdapter;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.dialog.AnalysisCardDialog;
import gwy.lorratix.app.dialog.ReportErrorDialog;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.subject.bean.EndlessComleteBean;
import gwy.lorratix.subject.fragment.AnalysisFragment;

import java.util.ArrayList;

/**
 * 解析界面
 */
public class AnalysisActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tv_test_type;

    public ImageView iv_test_video; //分析中视频的view

    /**
     * One id per pager page, in page order; every per-page lookup indexes it with the pager
     * position.
     */
    public ArrayList<String> subjectIds; //模拟试卷的题目的id

    public ViewPager vp_analysis;  //题目展示容器

    /**
     * Stays null when no card can be built: a single question, or neither a result object nor an
     * "errorStates" extra.
     */
    public AnalysisCardDialog analysisCardDialog;

    private RelativeLayout rl_analysis_collect; //收藏的容器

    private ImageView iv_analysis_collect; //收藏的图标

    private RelativeLayout rl_analysis_report_error; //报错的容器

    private TextView iv_analysis_number; //题目的序号

    private LinearLayout ll_test_card;

    private SimulateReport simulateReport;

    /**
     * 0 builds the card from the simulated-test report and 1 from the endless-mode result; only
     * onCreate sets it to 1.
     */
    private int mode;

    /**
     * Zero-based positions of the wrong questions. A non-empty list switches the card and header
     * into wrong-only mode, and when errorSubPos is empty the header shows each entry plus one.
     */
    private ArrayList<Integer> errorPos;

    /**
     * Only its size is read, to find the last page in onPageScrollStateChanged.
     */
    private ArrayList<Integer> costTimes;
    private EndlessComleteBean endlessComleteBean;
    public String subjectDes; // 题目描述
    /**
     * Pager position of the most recently selected page, kept for the swipe-past-the-end check.
     */
    private int fragPos = 0;
    /**
     * Displayed question number for each page, in page order. Only the card builders fill it, so
     * it stays empty when the card comes from intent extras or there is a single question.
     */
    private ArrayList<Integer> errorSubPos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        // Without ids there is nothing to page through, so onCreate returns before initView and no
        // view is wired.
        if (getIntent().getStringArrayListExtra("subjectIds") != null && getIntent().getStringArrayListExtra("subjectIds").size() > 0) {
            subjectIds = getIntent().getStringArrayListExtra("subjectIds");
        } else {
            return;
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("result")) && "0".equals(getIntent().getStringExtra("result"))) {
            // "0" selects the simulated-test report; without it the card cannot be numbered, so
            // the screen closes.
            simulateReport = TestResultManager.getInstance().getTestResult();
            if (simulateReport == null) {
                CustomToast.showToast(getApplicationContext(), "获取异常！");
                finish();
                return;
            }
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("result")) && "1".equals(getIntent().getStringExtra("result"))) {
            // "1" selects the endless-mode result and switches mode so that initDialogData builds
            // the card from it. A null result is not fatal here, because the card builder falls
            // back to intent extras.
            endlessComleteBean = TestResultManager.getInstance().getEndlessComlete();
            mode = 1;
        }

        if (getIntent().getIntegerArrayListExtra("errorPos") != null)
            errorPos = getIntent().getIntegerArrayListExtra("errorPos");

        if (getIntent().getIntegerArrayListExtra("costTimes") != null) {
            costTimes = getIntent().getIntegerArrayListExtra("costTimes");
        }

        initView();
    }


    private void initView() {
        ViewUtils.titleTrans(this);

        if (subjectIds == null || TextUtils.isEmpty(subjectIds.get(0))) {
            CustomToast.showToast("该解析已经过期！");
            finish();
            return;
        }

        tv_test_type = (TextView) findViewById(R.id.tv_test_type);

        ll_test_card = (LinearLayout) findViewById(R.id.ll_test_card);

        //返回键
        findViewById(R.id.rl_analysis_back).setOnClickListener(this);
        //分享
        findViewById(R.id.rl_analysis_share).setOnClickListener(this);

        vp_analysis = (ViewPager) findViewById(R.id.vp_analysis);

        // The answer card and header number exist only for more than one question; with a single
        // id the card container is hidden and iv_analysis_number stays unbound.
        if (subjectIds.size() > 1) {
            // Must run before the header text below, because it fills errorSubPos, which the
            // first-page number reads.
            initDialogData();
            //设置答题卡的监听
            findViewById(R.id.ll_test_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (analysisCardDialog != null && !analysisCardDialog.isShowing()) {
                        analysisCardDialog.show();
                    }
                }
            });

            iv_analysis_number = (TextView) findViewById(R.id.iv_analysis_number);
            // In wrong-only mode, the first page shows the number of the first wrong question
            // rather than 1: from the report's numbering when the card was built from one (as
            // onPageSelected does), else from errorPos.
            if (errorPos != null && errorPos.size() > 0 && errorSubPos.size() > 0) {
                iv_analysis_number.setText("第" + String.valueOf(errorSubPos.get(0)) + "题");
            } else if (errorPos != null && errorPos.size() > 0) {
                iv_analysis_number.setText("第" + String.valueOf(errorPos.get(0) + 1) + "题");
            } else {
                iv_analysis_number.setText("第1题");
            }
        } else if (subjectIds.size() == 1) {
            ll_test_card.setVisibility(View.GONE);
        }


        ArrayList<AnalysisFragment> analysisFragments = new ArrayList<>();

        for (int i = 0; i < subjectIds.size(); i++) {
            AnalysisFragment analysisFragment = new AnalysisFragment(subjectIds.get(i));
            analysisFragments.add(analysisFragment);
        }

        CommonFragmentPagerAdapter commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), analysisFragments);
        vp_analysis.setAdapter(commonFragmentPagerAdapter);
        vp_analysis.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //切换时候检查是否有视频，需要停止
                stopAnalysisViode(position);
                // In wrong-only mode the page position maps through errorSubPos: wrong answers at
                // questions 2 and 7 give [2, 7], so page 1 shows 第7题. Without errorSubPos it maps
                // through errorPos plus one; otherwise it is simply position plus one.
                if (errorPos != null && errorPos.size() > 0) {

                    if (errorSubPos != null && errorSubPos.size() > 0) {
                        iv_analysis_number.setText("第" + String.valueOf(errorSubPos.get(position)) + "题");
                    } else {
                        iv_analysis_number.setText("第" + String.valueOf(errorPos.get(position) + 1) + "题");
                    }
                } else {
                    iv_analysis_number.setText("第" + String.valueOf(position + 1) + "题");
                }
                fragPos = position;

                //查询唯一标识的题是否收藏
                NetUtils.getCollectState(subjectIds.get(position), iv_analysis_collect);
            }

            private int lastState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (costTimes != null && costTimes.size() > 1) {
                    // With more than one timed question, a drag on the last page that goes
                    // nowhere (straight back to idle, no settling) is a swipe past the final
                    // analysis and acts as "done"; a drag back to the previous question is not.
                    if (fragPos == costTimes.size() - 1 && state == ViewPager.SCROLL_STATE_IDLE
                            && lastState == ViewPager.SCROLL_STATE_DRAGGING) {
                        finish();
                    }
                }
                // Updated after the check, so the check always compares against the state before
                // this change.
                lastState = state;
            }
        });


        iv_test_video = (ImageView) findViewById(R.id.iv_test_video);

        rl_analysis_collect = (RelativeLayout) findViewById(R.id.rl_analysis_collect);
        iv_analysis_collect = (ImageView) findViewById(R.id.iv_analysis_collect);

        rl_analysis_collect.setOnClickListener(this);

        rl_analysis_report_error = (RelativeLayout) findViewById(R.id.rl_analysis_report_error);
        rl_analysis_report_error.setOnClickListener(this);
        // The page listener does not fire for the page shown at start, so the first subject's
        // favourite state is queried here.
        NetUtils.getCollectState(subjectIds.get(0), iv_analysis_collect);
    }

    /**
     * Previous and current pager positions tracked by stopAnalysisViode; currentPositon starts at
     * 0 because the pager opens on the first page.
     */
    private int prePosition = -1;
    private int currentPositon = 0;

    private void stopAnalysisViode(int position) {

        // Current is shifted to previous before the new position is stored, so the event below
        // names the page being left, not the one arriving. For example, moving from page 2 to 3
        // posts the id at index 2.
        prePosition = currentPositon;

        currentPositon = position;

        // Skips the event if the previous position lies past the id list.
        if (subjectIds == null || subjectIds.size() <= prePosition)
            return;

        String subjectId = subjectIds.get(prePosition);

        if (!TextUtils.isEmpty(subjectId))
            CommentBus.getInstance().post(new AnalysisPlayerEventBean(subjectId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_analysis_back:
                finish();
                break;
            case R.id.rl_analysis_report_error:
                //报错
                ReportErrorDialog reportErrorDialog = new ReportErrorDialog(subjectIds.get(vp_analysis.getCurrentItem()));
                reportErrorDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.rl_analysis_collect:
                //根据当前收藏状态切换收藏
                if (iv_analysis_collect.getTag() != null) {
                    if (iv_analysis_collect.getTag().equals("0")) {
                        NetUtils.collect(subjectIds.get(vp_analysis.getCurrentItem()), iv_analysis_collect, true, rl_analysis_collect, true);
                    } else {
                        NetUtils.collect(subjectIds.get(vp_analysis.getCurrentItem()), iv_analysis_collect, false, rl_analysis_collect, true);
                    }
                }
                break;
            case R.id.rl_analysis_share:
                // Share works only after setDes has supplied a description, so until then the tap
                // does nothing. The description passes through StringUtils.delHTMLTag before it
                // reaches the popup.
                if (!TextUtils.isEmpty(subjectDes)) {
                    SharePopwindow sharePopwindow = new SharePopwindow(AnalysisActivity.this, subjectIds.get(vp_analysis.getCurrentItem()), 1, StringUtils.delHTMLTag(subjectDes));
                    sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns the header text, such as 第3题; iv_analysis_number is bound only when there is more
     * than one question.
     */
    public String getPagerNumber() {
        return iv_analysis_number.getText().toString();
    }

    private void initDialogData() {
        // mode is 1 only for the endless result, so every other "result" value, or none, takes the
        // simulated-test path.
        if (mode == 0) {
            initSimulateDialog();
        } else if (mode == 1) {
            initEndlessDialog();
        }
    }

    private void initEndlessDialog() {
        if (endlessComleteBean != null) {
            ArrayList<Integer> pos = new ArrayList<>();
            pos.add(0);
            // pos holds the number before each section's first question, as running totals of
            // section sizes. Sizes 5, 10 and 8 give [0, 5, 15], so section 1 is numbered 6 to 15
            // because num is incremented before use. The nested size checks extend it to at most
            // five sections.
            pos.add(endlessComleteBean.score_info.get(0).subjectList.size());
            if (endlessComleteBean.score_info.size() > 1) {
                pos.add(endlessComleteBean.score_info.get(1).subjectList.size() + pos.get(1));
                if (endlessComleteBean.score_info.size() > 3) {
                    pos.add(endlessComleteBean.score_info.get(2).subjectList.size() + pos.get(2));
                    if (endlessComleteBean.score_info.size() > 4) {
                        pos.add(endlessComleteBean.score_info.get(3).subjectList.size() + pos.get(3));
                    }
                }
            }

            ArrayList<String> typeNames = new ArrayList<>();
            ArrayList<ArrayList<Integer>> subjectNums = new ArrayList<>();
            ArrayList<ArrayList<Integer>> errorStates = new ArrayList<>();
            for (int i = 0; i < endlessComleteBean.score_info.size(); i++) {
                int num = pos.get(i);
                ArrayList<Integer> nums = new ArrayList<>();
                ArrayList<Integer> errorState = new ArrayList<>();
                typeNames.add(endlessComleteBean.score_info.get(i).subTypeName);
                for (int j = 0; j < endlessComleteBean.score_info.get(i).subjectList.size(); j++) {
                    num++;
                    // A correct answer adds a 1 only outside wrong-only mode, while a wrong one
                    // always adds 0. In wrong-only mode errorState therefore lines up one-to-one
                    // with nums, which keeps only the wrong numbers.
                    if (endlessComleteBean.score_info.get(i).subjectList.get(j).choseItem.equals(endlessComleteBean.score_info.get(i).subjectList.get(j).correctItem)) {
                        if (errorPos == null || errorPos.size() <= 0)
                            errorState.add(1);
                    } else {
                        errorState.add(0);
                    }
                    if (errorPos != null && errorPos.size() > 0) {
                        if (!endlessComleteBean.score_info.get(i).subjectList.get(j).choseItem.equals(endlessComleteBean.score_info.get(i).subjectList.get(j).correctItem)) {
                            nums.add(num);
                        }
                    } else
                        nums.add(num);

                }
                errorStates.add(errorState);
                subjectNums.add(nums);
            }

            // Flattening the per-section numbers in order gives the page-to-number map. Its index
            // is used as the pager position, so subjectIds must list the same questions in the
            // same order.
            for (int i = 0; i < subjectNums.size(); i++) {
                for (int j = 0; j < subjectNums.get(i).size(); j++) {
                    errorSubPos.add(subjectNums.get(i).get(j));
                }
            }

            analysisCardDialog = new AnalysisCardDialog(this, typeNames, errorStates, subjectNums);
        } else {
            // Without a result object the card comes from intent extras instead. errorSubPos stays
            // empty, so the header falls back to errorPos, and without an "errorStates" extra no
            // card is created.
            if (getIntent().getIntegerArrayListExtra("errorStates") != null) {
                ArrayList<Integer> errorStates = getIntent().getIntegerArrayListExtra("errorStates");
                if (getIntent().getIntegerArrayListExtra("errorPos") != null) {
                    analysisCardDialog = new AnalysisCardDialog(AnalysisActivity.this, subjectIds, errorStates, errorPos, false);
                } else {
                    analysisCardDialog = new AnalysisCardDialog(AnalysisActivity.this, subjectIds, errorStates, null, false);
                }
            }
        }
    }

    private void initSimulateDialog() {
        if (simulateReport != null) {
            ArrayList<Integer> pos = new ArrayList<>();
            pos.add(0);
            // Same offsets as the endless card, except the first extension needs more than two
            // sections here. With two sections of 4 and 6, pos is [0, 4], which is enough for
            // both.
            pos.add(simulateReport.result.subTypeResultList.get(0).subjectList.size());
            if (simulateReport.result.subTypeResultList.size() > 2) {
                pos.add(simulateReport.result.subTypeResultList.get(1).subjectList.size() + pos.get(1));
                if (simulateReport.result.subTypeResultList.size() > 3) {
                    pos.add(simulateReport.result.subTypeResultList.get(2).subjectList.size() + pos.get(2));
                    if (simulateReport.result.subTypeResultList.size() > 4) {
                        pos.add(simulateReport.result.subTypeResultList.get(3).subjectList.size() + pos.get(3));
                    }
                }
            }

            ArrayList<String> typeNames = new ArrayList<>();
            ArrayList<ArrayList<Integer>> subjectNums = new ArrayList<>();
            ArrayList<ArrayList<Integer>> errorStates = new ArrayList<>();
            for (int i = 0; i < simulateReport.result.subTypeResultList.size(); i++) {
                int num = pos.get(i);
                ArrayList<Integer> nums = new ArrayList<>();
                ArrayList<Integer> errorState = new ArrayList<>();

                typeNames.add(simulateReport.result.subTypeResultList.get(i).subTypeName);

                for (int j = 0; j < simulateReport.result.subTypeResultList.get(i).subjectList.size(); j++) {

                    num++;

                    // Same state and number rules as the endless card: a correct answer is marked
                    // 1 only outside wrong-only mode.
                    if (simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                        if (errorPos == null || errorPos.size() <= 0)
                            errorState.add(1);
                    } else {
                        errorState.add(0);
                    }

                    if (errorPos != null && errorPos.size() > 0) {
                        if (!simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                            nums.add(num);
                        }
                    } else
                        nums.add(num);
                }
                errorStates.add(errorState);
                subjectNums.add(nums);
            }

            for (int i = 0; i < subjectNums.size(); i++) {
                for (int j = 0; j < subjectNums.get(i).size(); j++) {
                    errorSubPos.add(subjectNums.get(i).get(j));
                }
            }

            analysisCardDialog = new AnalysisCardDialog(this, typeNames, errorStates, subjectNums);
        } else {
            // Same intent-extra fallback as the endless card, with errorSubPos left empty.
            if (getIntent().getIntegerArrayListExtra("errorStates") != null) {
                ArrayList<Integer> errorStates = getIntent().getIntegerArrayListExtra("errorStates");
                if (getIntent().getIntegerArrayListExtra("errorPos") != null) {
                    analysisCardDialog = new AnalysisCardDialog(AnalysisActivity.this, subjectIds, errorStates, errorPos, false);
                } else {
                    analysisCardDialog = new AnalysisCardDialog(AnalysisActivity.this, subjectIds, errorStates, null, false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * position is a displayed question number, not a page index: the loop selects the first page
     * whose errorSubPos entry equals it, so 7 in [2, 7] selects page 1. The Integer is unboxed, so
     * values are compared, and nothing happens when no entry matches or errorSubPos is empty.
     */
    public void setVp(int position) {
        for (int i = 0; i < errorSubPos.size(); i++) {
            if (errorSubPos.get(i) == position) {
                vp_analysis.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Stores the description used by the share button, which stays inert until this is called.
     */
    public void setDes(String des) {
        subjectDes = des;
    }
}
