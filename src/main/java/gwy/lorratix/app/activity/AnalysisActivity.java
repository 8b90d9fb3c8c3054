/*
 * Shows the answer analysis for one or more questions, with one AnalysisFragment page per subject
 * id from the intent, plus a page label and collect, share and report-error actions. onCreate
 * reads the ids and any report data (a SimulateReport or EndlessComleteBean, error positions, cost
 * times), then calls initView, which builds the pager and, when there is more than one id, an
 * answer-card dialog through initDialogData. The card builders flatten the report into
 * errorSubPos, the 1-based question numbers in card order. onPageSelected uses them for the page
 * label, and setVp uses them to turn a tapped number back into a page. Each page change posts a
 * bus event for the page being left and reloads the collect icon.
 */
package gwy.lorratix.app.activity;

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

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.EndlessComleteBean;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.AnalysisPlayerEventBean;
import gwy.lorratix.app.dialog.AnalysisCardDialog;
import gwy.lorratix.app.dialog.ReportErrorDialog;
import gwy.lorratix.app.fragments.AnalysisFragment;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.StringUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.CommonFragmentPagerAdapter;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.ArrayList;

public class AnalysisActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_analysis_collect;
    private ImageView iv_analysis_collect;
    private RelativeLayout rl_analysis_report_error;
    public ViewPager vp_analysis;
    public ImageView iv_test_video;
    public TextView tv_test_type;
    private TextView iv_analysis_number;
    /**
     * Page i of the pager shows subjectIds.get(i). initView only runs when this list is non-empty.
     */
    public ArrayList<String> subjectIds;
    private int mode;//0为模拟测试 1为无限做题
    /**
     * Index of the last selected page. It is compared with the last costTimes index when a drag
     * ends.
     */
    private int fragPos = 0;
    private LinearLayout ll_test_card;
    public String subjectDes;//分享用的文章简介
    private ArrayList<Integer> errorPos, costTimes;//仅适用于查看错题
    private EndlessComleteBean endlessComleteBean;
    private SimulateReport simulateReport;
    /**
     * Flattened 1-based question numbers built by the card builders. It stays empty when no report
     * bean was passed.
     */
    private ArrayList<Integer> errorSubPos = new ArrayList<Integer>();

    /**
     * Track the page being left and the page now shown, so stopAnalysisViode can post the id of
     * the previous page.
     */
    private int prePosition = -1;
    private int currentPositon = 0;

    /**
     * Built by initDialogData. It stays null when neither a report bean nor an errorStates extra
     * exists, and the card tap then does nothing.
     */
    public AnalysisCardDialog analysisCardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        // If the id list is missing or empty, initView is never called and the screen keeps only
        // the inflated layout.
        if (getIntent().getStringArrayListExtra("subjectIds") != null && getIntent().getStringArrayListExtra("subjectIds").size() > 0) {
            subjectIds = getIntent().getStringArrayListExtra("subjectIds");
            //从报告页跳转时接受数据
            if (getIntent().getSerializableExtra("result") != null) {
                simulateReport = (SimulateReport) getIntent().getSerializableExtra("result");
            } else if (getIntent().getSerializableExtra("endLessResult") != null) {
                endlessComleteBean = (EndlessComleteBean) getIntent().getSerializableExtra("endLessResult");
                // Only an endless-practice result sets mode to 1. With a simulate result or with
                // neither, mode stays 0 and initDialogData takes the simulate path.
                mode = 1;
            }
            //如果是从查看错题报告跳转过去，显示模式和错题位置
            if (getIntent().getIntegerArrayListExtra("errorPos") != null) {
                errorPos = getIntent().getIntegerArrayListExtra("errorPos");
            }
            //接受无限做题错题的耗时,不是默认值才进行接受操作
            if (getIntent().getIntegerArrayListExtra("costTimes") != null) {
                costTimes = getIntent().getIntegerArrayListExtra("costTimes");
            }
            initView();
        }
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        // A blank first id sends the screen to the else branch, which shows a toast and finishes.
        if (subjectIds != null && !TextUtils.isEmpty(subjectIds.get(0))) {
            tv_test_type = (TextView) findViewById(R.id.tv_test_type);
            ll_test_card = (LinearLayout) findViewById(R.id.ll_test_card);
            findViewById(R.id.rl_analysis_back).setOnClickListener(this);
            findViewById(R.id.rl_analysis_share).setOnClickListener(this);
            vp_analysis = (ViewPager) findViewById(R.id.vp_analysis);

            //布局处理,区别从做题界面跳转过来的查看解析和查看错题报告两种功能
            if (subjectIds.size() > 1) {
                //如果从查看错题过来，会传过来对应的错题状态
                initDialogData();//初始化答题卡数据
                findViewById(R.id.ll_test_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The isAdded check keeps a second tap from showing the same
                        // DialogFragment again while it is already shown.
                        if (analysisCardDialog != null && !analysisCardDialog.isAdded()) {
                            analysisCardDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });
                iv_analysis_number = (TextView) findViewById(R.id.iv_analysis_number);
                if (errorPos != null && errorPos.size() > 0) {
                    // errorPos holds 0-based indexes, so errorPos [4, 9] labels the first page
                    // "第5题".
                    iv_analysis_number.setText("第" + String.valueOf(errorPos.get(0) + 1) + "题");
                } else {
                    iv_analysis_number.setText("第" + "1" + "题");
                }
            } else if (subjectIds.size() == 1) {//1:做过题跳转过来或者错题跳转过来 每道题界面跳过来的情况，大于1才可以显示出来
                // With one subject the answer card is hidden and iv_analysis_number is never
                // looked up.
                ll_test_card.setVisibility(View.GONE);
            }
            ArrayList<AnalysisFragment> analysisFragments = new ArrayList<AnalysisFragment>();
            for (int i = 0; i < subjectIds.size(); i++) {
                // Fragments are added in subjectIds order, so a page index is also an index into
                // subjectIds for onPageSelected, onClick and setVp.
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
                    stopAnalysisViode(position);
                    // The label comes from errorSubPos when it was built, else from errorPos + 1,
                    // else from position + 1. For example, an error report with errorSubPos [2, 7]
                    // labels page 1 "第7题".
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
                    // The collect icon is shared by all pages, so it is reloaded for the newly
                    // selected subject.
                    NetUtils.getCollectState(AnalysisActivity.this, subjectIds.get(position), iv_analysis_collect);
                }

                private int lastScrollState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrollStateChanged(int state) {
                    //拖动状态 停止拖动 静止
                    if (costTimes != null && costTimes.size() > 1) {
                        // When costTimes has more than one entry, a drag on the last page that ends
                        // without moving the pager closes the screen, so swiping past the end works
                        // as going back.
                        if (fragPos == costTimes.size() - 1 && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE) {
                            finish();
                        }
                    }
                    // Remembering the previous state lets the next callback detect a DRAGGING to
                    // IDLE transition.
                    lastScrollState = state;
                }
            });
            iv_test_video = (ImageView) findViewById(R.id.iv_test_video);
            rl_analysis_collect = (RelativeLayout) findViewById(R.id.rl_analysis_collect);
            iv_analysis_collect = (ImageView) findViewById(R.id.iv_analysis_collect);
            rl_analysis_collect.setOnClickListener(this);
            rl_analysis_report_error = (RelativeLayout) findViewById(R.id.rl_analysis_report_error);
            rl_analysis_report_error.setOnClickListener(this);
            // onPageSelected does not fire for the initial page, so the first subject's collect
            // state is loaded here.
            NetUtils.getCollectState(this, subjectIds.get(0), iv_analysis_collect);
        } else {
            CustomToast.showToast("该解析已经过期！");
            finish();
        }
    }

    /**
     * 停止视频播放
     *
     * @param position
     */
    private void stopAnalysisViode(int position) {
        // prePosition starts at -1 but is replaced by currentPositon before use, so the first
        // selection reports page 0. The size check guards the list index.
        prePosition = currentPositon;
        currentPositon = position;
        if (subjectIds != null && subjectIds.size() > prePosition) {
            String subjectId = subjectIds.get(prePosition);
            if (!TextUtils.isEmpty(subjectId)) {
                // The event carries the subject id of the page being left. Empty ids are not
                // posted.
                CommentBus.getInstance().post(new AnalysisPlayerEventBean(subjectId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_analysis_share:
                // Sharing needs a description passed in through setDes; until then a tap does
                // nothing. HTML tags are stripped before it is handed to the popup.
                if (!TextUtils.isEmpty(subjectDes)) {
                    SharePopwindow sharePopwindow = new SharePopwindow(this, subjectIds.get(vp_analysis.getCurrentItem()), 1, StringUtils.delHTMLTag(subjectDes));
                    sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.rl_analysis_back:
                finish();
                break;
            case R.id.rl_analysis_report_error:
                // The report dialog receives the subject id of the page currently shown.
                ReportErrorDialog reportErrorDialog = new ReportErrorDialog(subjectIds.get(vp_analysis.getCurrentItem()));
                reportErrorDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.rl_analysis_collect:
                // The tag is set through NetUtils. Before a state arrives the tag is null and the
                // tap is ignored; a tag of "0" passes true to collect, and any other tag passes
                // false.
                if (iv_analysis_collect.getTag() != null) {
                    if (iv_analysis_collect.getTag().equals("0")) {
                        NetUtils.collect(this, subjectIds.get(vp_analysis.getCurrentItem()), iv_analysis_collect, true, rl_analysis_collect, true);
                    } else {
                        NetUtils.collect(this, subjectIds.get(vp_analysis.getCurrentItem()), iv_analysis_collect, false, rl_analysis_collect, true);
                    }
                }
                break;
        }
    }

    /**
     * Returns the current label text. The label view is only looked up when there is more than one
     * subject.
     */
    public String getPagerNumber() {
        return iv_analysis_number.getText().toString();
    }

    /**
     * 初始化答题卡数据
     */
    private void initDialogData() {
        // Mode 0 also covers the case where no report bean was passed; the simulate builder then
        // falls back to intent extras.
        if (mode == 0) {
            initSimulateDialog();
        } else if (mode == 1) {
            initEndlessDialog();
        }
    }


    /**
     * 无限做题类型的报告弹框数据初始化
     */
    private void initEndlessDialog() {
        if (endlessComleteBean != null) {
            // pos holds each section's starting offset, so numbering continues across sections.
            // For two sections of 5 and 3 questions, pos is [0, 5, 8], and the second section
            // starts z at 5 and numbers 6, 7, 8.
            ArrayList<Integer> pos = new ArrayList<Integer>();
            ArrayList<String> typeNames = new ArrayList<String>();
            ArrayList<ArrayList<Integer>> subjectNums = new ArrayList<ArrayList<Integer>>();
            ArrayList<ArrayList<Integer>> errorStates = new ArrayList<ArrayList<Integer>>();
            pos.add(0);
            pos.add(0 + endlessComleteBean.score_info.get(0).subjectList.size());
            if (endlessComleteBean.score_info.size() > 1) {
                pos.add(pos.get(1) + endlessComleteBean.score_info.get(1).subjectList.size());
                if (endlessComleteBean.score_info.size() > 3) {
                    pos.add(pos.get(2) + endlessComleteBean.score_info.get(2).subjectList.size());
                    if (endlessComleteBean.score_info.size() > 4) {
                        pos.add(pos.get(3) + endlessComleteBean.score_info.get(3).subjectList.size());
                    }
                }
            }
            for (int i = 0; i < endlessComleteBean.score_info.size(); i++) {
                int z = pos.get(i);
                ArrayList<Integer> nums = new ArrayList<Integer>();
                ArrayList<Integer> errorState = new ArrayList<Integer>();
                typeNames.add(endlessComleteBean.score_info.get(i).subTypeName);
                for (int j = 0; j < endlessComleteBean.score_info.get(i).subjectList.size(); j++) {
                    // z is incremented before use, so question numbers are 1-based.
                    z++;
                    // In error-report mode a correct answer adds nothing to errorState, so
                    // errorState and nums both hold only the wrong questions, one to one. In
                    // analysis mode both cover every question, with 1 for correct and 0 for wrong.
                    if (endlessComleteBean.score_info.get(i).subjectList.get(j).choseItem.equals(endlessComleteBean.score_info.get(i).subjectList.get(j).correctItem)) {
                        //对的不管
                        if (errorPos != null && errorPos.size() > 0) {
                            //查看错误报告
                        } else {
                            //查看解析
                            errorState.add(1);
                        }

                    } else {
                        //错的显示 可能为跳过
                        errorState.add(0);
                    }
                    //查看错题报告和查看报告都去掉对题目判断的错对之分
                    if (errorPos != null && errorPos.size() > 0) {
                        //查看错误报告除去对的
                        if (!endlessComleteBean.score_info.get(i).subjectList.get(j).choseItem.equals(endlessComleteBean.score_info.get(i).subjectList.get(j).correctItem)) {
                            nums.add(z);
                        }
                    } else {
                        //查看解析没有去掉对的
                        nums.add(z);
                    }
                }
                // The per-section lists are added in section order, matching typeNames index for
                // index.
                errorStates.add(errorState);
                subjectNums.add(nums);
            }
            // With sections of 5 and 3 where only questions 2 and 7 are wrong, errorSubPos becomes
            // [2, 7] in error-report mode and 1 through 8 otherwise.
            for (int i = 0; i < subjectNums.size(); i++) {
                for (int j = 0; j < subjectNums.get(i).size(); j++) {
                    errorSubPos.add(subjectNums.get(i).get(j));
                }
            }
            // The card receives section names, states and numbers as parallel per-section lists.
            analysisCardDialog = new AnalysisCardDialog(this, typeNames, errorStates, subjectNums);
        } else {
            //查看解析 有错题状态的，没有错题号状态
            if (getIntent().getIntegerArrayListExtra("errorStates") != null) {
                // Without a report bean the card uses a flat errorStates extra, and errorSubPos
                // stays empty, so page labels come from errorPos or the position. With no
                // errorStates extra, no dialog is created.
                ArrayList<Integer> errorStates = getIntent().getIntegerArrayListExtra("errorStates");
                //查看错误报告
                if (getIntent().getIntegerArrayListExtra("errorPos") != null) {
                    analysisCardDialog = new AnalysisCardDialog(this, subjectIds, errorStates, errorPos, false);
                } else {
                    //查看解析
                    analysisCardDialog = new AnalysisCardDialog(this, subjectIds, errorStates, null, false);
                }
            }
        }
    }

    /**
     * 模拟做题类型的报告弹框初始化
     */
    private void initSimulateDialog() {
        //模拟做题类型的报告
        if (getIntent().getSerializableExtra("result") != null) {
            // Uses the same offset and numbering scheme as initEndlessDialog, applied to
            // simulateReport, which onCreate set from the same "result" extra.
            ArrayList<Integer> pos = new ArrayList<Integer>();
            ArrayList<String> typeNames = new ArrayList<String>();
            ArrayList<ArrayList<Integer>> subjectNums = new ArrayList<ArrayList<Integer>>();
            ArrayList<ArrayList<Integer>> errorStates = new ArrayList<ArrayList<Integer>>();
            pos.add(0);
            pos.add(0 + simulateReport.result.subTypeResultList.get(0).subjectList.size());
            if (simulateReport.result.subTypeResultList.size() > 2) {
                pos.add(pos.get(1) + simulateReport.result.subTypeResultList.get(1).subjectList.size());
                if (simulateReport.result.subTypeResultList.size() > 3) {
                    pos.add(pos.get(2) + simulateReport.result.subTypeResultList.get(2).subjectList.size());
                    if (simulateReport.result.subTypeResultList.size() > 4) {
                        pos.add(pos.get(3) + simulateReport.result.subTypeResultList.get(3).subjectList.size());
                    }
                }
            }
            for (int i = 0; i < simulateReport.result.subTypeResultList.size(); i++) {
                int z = pos.get(i);
                ArrayList<Integer> nums = new ArrayList<Integer>();
                ArrayList<Integer> errorState = new ArrayList<Integer>();
                typeNames.add(simulateReport.result.subTypeResultList.get(i).subTypeName);
                for (int j = 0; j < simulateReport.result.subTypeResultList.get(i).subjectList.size(); j++) {
                    z++;
                    if (simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                        //对的不管
                        if (errorPos != null && errorPos.size() > 0) {
                            //查看错误报告
                        } else {
                            //查看解析
                            errorState.add(1);
                        }

                    } else {
                        //错的显示 可能为跳过
                        errorState.add(0);
                    }
                    //查看错题报告和查看报告都去掉对题目判断的错对之分
                    if (errorPos != null && errorPos.size() > 0) {
                        //查看错误报告除去对的
                        if (!simulateReport.result.subTypeResultList.get(i).subjectList.get(j).choseItem.equals(simulateReport.result.subTypeResultList.get(i).subjectList.get(j).correctItem)) {
                            nums.add(z);
                        }
                    } else {
                        //查看解析没有去掉对的
                        nums.add(z);
                    }
                }
                // These lists stay parallel per section with typeNames, as in the endless builder.
                errorStates.add(errorState);
                subjectNums.add(nums);
            }
            for (int i = 0; i < subjectNums.size(); i++) {
                for (int j = 0; j < subjectNums.get(i).size(); j++) {
                    errorSubPos.add(subjectNums.get(i).get(j));
                }
            }
            // errorSubPos is filled in card order above, so setVp can map a number tapped in this
            // dialog back to a page.
            analysisCardDialog = new AnalysisCardDialog(this, typeNames, errorStates, subjectNums);
        } else {
            //查看解析 有错题状态的，没有错题号状态
            if (getIntent().getIntegerArrayListExtra("errorStates") != null) {
                ArrayList<Integer> errorStates = getIntent().getIntegerArrayListExtra("errorStates");
                //查看错误报告
                if (getIntent().getIntegerArrayListExtra("errorPos") != null) {
                    analysisCardDialog = new AnalysisCardDialog(this, subjectIds, errorStates, errorPos, false);
                } else {
                    //查看解析
                    analysisCardDialog = new AnalysisCardDialog(this, subjectIds, errorStates, null, false);
                }
            }
        }
    }

    /**
     * 条目点击跳转页面
     *
     * @param position
     */
    public void setVp(int position) {
        // The first page whose number matches is selected; for example, errorSubPos [2, 7] with
        // setVp(7) selects page 1. A number with no match leaves the page unchanged, and Integer
        // == int unboxes, so values are compared.
        for (int i = 0; i < errorSubPos.size(); i++) {
            if (errorSubPos.get(i) == position) {
                vp_analysis.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * 返回分享内容
     *
     * @param des
     */
    public void setDes(String des) {
        // Setting a non-empty description is what enables the share action in onClick.
        subjectDes = des;
    }
}
