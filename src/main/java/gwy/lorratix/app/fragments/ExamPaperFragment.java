/*
 * Shows the user's predicted score, the next score target with how many questions remain to reach
 * it, and per-section progress for one paper type, and starts quick tests from those sections. At
 * creation and on each pull-to-refresh, getUserStudyInfo sends the study request, and only its
 * success chains into getExamInfo, whose success fills the section slots and ends the refresh
 * spinner. The Exam stored by that second call is shared with onClick, which reads section codes
 * from it by slot index. Section slots stay disabled until that data arrives, and only as many are
 * enabled as the response has sections.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.bean.Exam;
import gwy.lorratix.app.bean.Study;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

public class ExamPaperFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * The four view lists are parallel: index k holds the views of layout slot k+1, and the same
     * index k selects entry k of exam.result.userSubjectTree.
     */
    private ArrayList<CircleProgressBar> progressBars = new ArrayList<>();
    private ArrayList<TextView> types = new ArrayList<>();
    private ArrayList<TextView> numbers = new ArrayList<>();
    private ArrayList<Button> buttons = new ArrayList<>();
    private SwipeRefreshLayout srl_examTest_refresh;
    /**
     * Null until getExamInfo succeeds; onClick dereferences it, which is why the section progress
     * bars start disabled.
     */
    private Exam exam;
    private NumberFormat numberFormat;
    private TextView tv_examTest_predictScore;
    private TextView tv_examTest_needNumber;
    private TextView tv_exam2_target;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam_pager, container, false);
        // With no fraction digits allowed, percentage labels render as whole numbers.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        initView();
        // Posting defers the first request to the main looper, so it starts after onCreateView has
        // returned the view rather than during view creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getUserStudyInfo();
            }
        });
        return view;
    }

    private void initView() {
        // These lists are fields that outlive the view, so they are emptied before refilling; a
        // recreated view would otherwise append five more entries after the old, detached ones,
        // and indexes 0-4 would still point at stale views.
        progressBars.clear();
        types.clear();
        numbers.clear();

        tv_examTest_predictScore = (TextView) view.findViewById(R.id.tv_examTest_predictScore);
        tv_examTest_needNumber = (TextView) view.findViewById(R.id.tv_examTest_needNumber);
        tv_exam2_target = (TextView) view.findViewById(R.id.tv_exam2_target);


        srl_examTest_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_examTest_refresh);
        srl_examTest_refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        // A pull-to-refresh re-runs the whole chain, the study request followed by the section
        // request.
        srl_examTest_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserStudyInfo();
            }
        });


        // Each slot's ids are looked up by name built from the index, e.g. i = 3 gives
        // "cbp_examTest_progress3", "tv_examTest_type3", "tv_examTest_typeNumber3" and
        // "btn_examTest_typeNumber3"; the views for i land at list index i-1.
        for (int i = 1; i <= 5; i++) {
            progressBars.add((CircleProgressBar) view.findViewById(
                    ViewUtils.getResource(getContext(), "cbp_examTest_progress" + String.valueOf(i))));
            progressBars.get(i - 1).setOnClickListener(this);
            // Disabled so a tap cannot reach onClick before exam is loaded; getExamInfo enables
            // the bars that have a section.
            progressBars.get(i - 1).setEnabled(false);
            types.add((TextView) view.findViewById(
                    ViewUtils.getResource(getContext(), "tv_examTest_type" + String.valueOf(i))));
            numbers.add((TextView) view.findViewById(
                    ViewUtils.getResource(getContext(), "tv_examTest_typeNumber" + String.valueOf(i))));
            buttons.add((Button) view.findViewById(
                    ViewUtils.getResource(getContext(), "btn_examTest_typeNumber" + String.valueOf(i))));
        }
        Button btn_examTest_start = (Button) view.findViewById(R.id.btn_examTest_start);
        btn_examTest_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each slot's bar and button share a case, and slot k reads tree entry k-1 for its section
        // code.
        switch (view.getId()) {
            case R.id.cbp_examTest_progress1:
            case R.id.btn_examTest_typeNumber1:
                quickTest(exam.result.userSubjectTree.get(0).section_code);
                break;
            case R.id.cbp_examTest_progress2:
            case R.id.btn_examTest_typeNumber2:
                quickTest(exam.result.userSubjectTree.get(1).section_code);
                break;
            case R.id.cbp_examTest_progress3:
            case R.id.btn_examTest_typeNumber3:
                quickTest(exam.result.userSubjectTree.get(2).section_code);
                break;
            case R.id.cbp_examTest_progress4:
            case R.id.btn_examTest_typeNumber4:
                quickTest(exam.result.userSubjectTree.get(3).section_code);
                break;
            // The start button opens the quick test for the whole paper type with no section code,
            // unlike the per-section cases.
            case R.id.btn_examTest_start:
                Intent intent = new Intent(getContext(), QuickTestActivity.class);
                intent.putExtra("paperTypeId", "201609271721417481770429");
                getContext().startActivity(intent);
                break;
            case R.id.cbp_examTest_progress5:
            case R.id.btn_examTest_typeNumber5:
                quickTest(exam.result.userSubjectTree.get(4).section_code);
                break;
        }
    }

    /**
     * Builds the same intent as the start button and adds the chosen section code as the
     * "sectionCode" extra.
     */
    private void quickTest(String sectionCode) {
        Intent intent = new Intent(getContext(), QuickTestActivity.class);
        intent.putExtra("paperTypeId", "201609271721417481770429");
        intent.putExtra("sectionCode", sectionCode);
        getContext().startActivity(intent);
    }

    private void getUserStudyInfo() {
        // The spinner started here is stopped by onFail or onNetError of this request, or by the
        // chained getExamInfo when it finishes.
        srl_examTest_refresh.setRefreshing(true);
        Map<String, String> params = NetUtils.getCommonParamsMap();
        params.put("paperTypeId", "201609271721417481770429");
        // Callbacks are requested on the main thread, which lets them update views directly.
        HttpHelper.newTaskBuilder(getContext())
                .url("http://api.example/api/bskgk/subject/practice_info")
                .params(params).
                clazz(Study.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).
                dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<Study>() {
            @Override
            public void onSuccess(Study study) {
                tv_examTest_predictScore.setText(String.valueOf(study.result.userStudyInfo.calculateNum));
                // calculateNum chooses the next target band: at most 60 shows 60 with
                // needPractiseNumC, above 60 up to 70 shows 70 with needPractiseNumB, above 70 up
                // to 80 shows 80 with needPractiseNumA. For example 65 fails the first test and
                // passes the second, so the target reads 70. Above 80 no branch runs and both
                // views keep their previous text.
                if (study.result.userStudyInfo.calculateNum <= 60) {
                    tv_exam2_target.setText("60");
                    tv_examTest_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumC));
                } else if (study.result.userStudyInfo.calculateNum <= 70
                        && study.result.userStudyInfo.calculateNum > 60) {
                    tv_exam2_target.setText("70");
                    tv_examTest_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumB));
                } else if (study.result.userStudyInfo.calculateNum <= 80
                        && study.result.userStudyInfo.calculateNum > 70) {
                    tv_exam2_target.setText("80");
                    tv_examTest_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumA));
                }
                // Section data is fetched only after study info succeeds, so a failure here leaves
                // the section slots as they were.
                getExamInfo();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                srl_examTest_refresh.setRefreshing(false);
                // Error code 100 is passed to NetUtils.loginError before the message toast is
                // shown.
                if (errorCode == 100) {
                    NetUtils.loginError(getActivity());
                }
                CustomToast.showToast(getContext(), msg);
            }

            @Override
            public void onNetError() {
                // A network error only stops the spinner; no message is shown.
                srl_examTest_refresh.setRefreshing(false);
            }
        }).build().execute();
    }

    private void getExamInfo() {
        Map<String, String> params = NetUtils.getCommonParamsMap();
        params.put("paperTypeId", "201609271721417481770429");
        HttpHelper.newTaskBuilder(getContext())
                .url("http://api.example/api/bskgk/subject/classify_info")
                .params(params).
                clazz(Exam.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).
                dataMode(DataMode.DATA_FROM_NET).callback(new RequestCallBack<Exam>() {
            @Override
            public void onSuccess(Exam examInfo) {
                // Kept in the field so later taps in onClick can read section codes.
                exam = examInfo;
                // Fills one slot per section in the response, in response order.
                for (int i=0; i<exam.result.userSubjectTree.size(); i++) {
                    types.get(i).setText(exam.result.userSubjectTree.get(i).subTypeName);
                    numbers.get(i).setText(String.valueOf(exam.result.userSubjectTree.get(i).doNums)
                            + "/" + String.valueOf(exam.result.userSubjectTree.get(i).subjectNums));
                    // The label and the bar use the same ratio but round differently: with doNums
                    // 2 and subjectNums 3 the formatter turns 66.67 into "67%", while the int cast
                    // gives the bar 66.
                    progressBars.get(i).setLoadingText(
                            numberFormat.format((float) exam.result.userSubjectTree.get(i).doNums
                                    / exam.result.userSubjectTree.get(i).subjectNums * 100)
                                    +"%");
                    progressBars.get(i).animationToProgress(0, (int)((double)exam.result.userSubjectTree.get(i).doNums
                            / exam.result.userSubjectTree.get(i).subjectNums * 100));
                }
                // Enables exactly the slots that have a section, so with three sections, bars 4
                // and 5 stay disabled and cannot reach onClick.
                for (int i=0 ;i<progressBars.size(); i++) {
                    progressBars.get(i).setEnabled(i < exam.result.userSubjectTree.size());
                }
                // Ends the refresh begun in getUserStudyInfo; this is the normal end of the
                // two-request chain.
                srl_examTest_refresh.setRefreshing(false);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Failure handling mirrors the study request: the spinner stops, code 100 goes to
                // loginError, then the message is toasted.
                srl_examTest_refresh.setRefreshing(false);
                if (errorCode == 100) {
                    NetUtils.loginError(getActivity());
                }
                CustomToast.showToast(getContext(), msg);
            }

            @Override
            public void onNetError() {
                srl_examTest_refresh.setRefreshing(false);
            }
        }).build().execute();
    }
}
