/*
 * Shows the user's practice progress: a predicted score, a target tier with the practice count
 * still needed, and up to five category rows, each with a circular progress bar. Creating the view
 * wires up the widgets and starts getUserStudyInfo, whose success chains into getExamInfo;
 * pull-to-refresh runs the same chain again. getExamInfo stores the response in exam and fills the
 * three parallel lists of views by index. Only after that are the bars enabled, so a bar click
 * passes a filled exam to toTopic.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.bean.Exam;
import gwy.lorratix.app.bean.Study;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Map;

public class ExamTestFragment1 extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_exam1_targetScore,tv_exam_predictScore, tv_exam_needNumber;
    private SwipeRefreshLayout srl_exam_refresh;
    /**
     * Holds the latest category response and is passed to TopicActivity. It stays null until the
     * first getExamInfo success; a refresh replaces it.
     */
    private Exam exam;
    /**
     * Index i in progressBars, types and numbers always refers to the same category row, whose
     * view ids end in i + 1.
     */
    private ArrayList<CircleProgressBar> progressBars = new ArrayList<>();
    private ArrayList<TextView> types = new ArrayList<>(), numbers = new ArrayList<>();
    private NumberFormat numberFormat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam_test1, container, false);
        // With zero fraction digits, a ratio of 2/3 gives 66.67, which is shown as "67".
        numberFormat = NumberFormat.getInstance();
        //设置最大小数位
        numberFormat.setMaximumFractionDigits(0);
        initView();
        getUserStudyInfo();
        return view;
    }

    private void initView() {
        // The fields outlive the view, so onCreateView can run again on the same instance;
        // clearing keeps index 0 from pointing at views of an old layout.
        progressBars.clear();
        types.clear();
        numbers.clear();
        tv_exam_predictScore = (TextView)view.findViewById(R.id.tv_exam1_predictScore);
        tv_exam_needNumber = (TextView) view.findViewById(R.id.tv_exam_needNumber);
        tv_exam1_targetScore = (TextView)view.findViewById(R.id.tv_exam1_targetScore);
        srl_exam_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_exam_refresh);
        srl_exam_refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_exam_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserStudyInfo();
            }
        });
        for(int i = 1; i < 6; i ++) {
            // Builds the id name from i, so i = 3 looks up cbp_exam_progress3, tv_exam_type3 and
            // tv_exam_typeNumber3.
            progressBars.add((CircleProgressBar) view.findViewById(ViewUtils.getResource(getContext(), "cbp_exam_progress" + String.valueOf(i))));
            progressBars.get(i - 1).setOnClickListener(this);
            // Stays disabled until getExamInfo succeeds, so toTopic cannot run before exam is set.
            progressBars.get(i - 1).setEnabled(false);
            types.add((TextView) view.findViewById(ViewUtils.getResource(getContext(), "tv_exam_type" + String.valueOf(i))));
            numbers.add((TextView) view.findViewById(ViewUtils.getResource(getContext(), "tv_exam_typeNumber" + String.valueOf(i))));
        }
        Button btn_examTest_quickTest = (Button) view.findViewById(R.id.btn_examTest_quickTest);
        btn_examTest_quickTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Bars 1 to 5 map to type strings "0" to "4", which toTopic sends as the paperTypeId
            // extra.
            case R.id.cbp_exam_progress1:
                toTopic("0");
                break;
            case R.id.cbp_exam_progress2:
                toTopic("1");
                break;
            case R.id.cbp_exam_progress3:
                toTopic("2");
                break;
            case R.id.cbp_exam_progress4:
                toTopic("3");
                break;
            case R.id.cbp_exam_progress5:
                toTopic("4");
                break;
            case R.id.btn_examTest_quickTest:
                Intent intent = new Intent(new Intent(getContext(), QuickTestActivity.class));
                // Uses the same paperTypeId constant as both requests in this fragment.
                intent.putExtra("paperTypeId", "201607301639232601224301");
                getContext().startActivity(intent);
                break;
            default:break;
        }
    }

    /**
     * 跳转到练习界面
     * @param type 进度条类型 0-4
     */
    private void toTopic(String type) {
        Intent intent = new Intent(getContext(), TopicActivity.class);
        intent.putExtra("paperTypeId", type);
        Bundle bundle = new Bundle();
        // exam goes in as a Serializable extra, so TopicActivity receives a copy of the category
        // data rather than this field.
        bundle.putSerializable("exam", exam);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取用户学习信息
     */
    private void getUserStudyInfo() {
        // The spinner is turned on here as well, so the first load shows it even though no pull
        // happened.
        srl_exam_refresh.setRefreshing(true);
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("paperTypeId", "201607301639232601224301");
        HttpHelper.newTaskBuilder(getContext())
                .url("http://api.prepcourse.example/api/bskgk/subject/practice_info")
                .params(commonParamsMap)
                .clazz(Study.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<Study>() {

                    @Override
                    public void onSuccess(Study study) {
                        tv_exam_predictScore.setText(String.valueOf(study.result.userStudyInfo.calculateNum));
                        // Picks the next tier above the score. For example, 65 gives target 70
                        // with needPractiseNumB. A score above 80 matches no branch, so the target
                        // and needed texts keep their previous values.
                        if(study.result.userStudyInfo.calculateNum <= 60){
                            tv_exam1_targetScore.setText("60");
                            tv_exam_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumC));
                        }else if(study.result.userStudyInfo.calculateNum <= 70 &&
                                study.result.userStudyInfo.calculateNum > 60){
                            tv_exam1_targetScore.setText("70");
                            tv_exam_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumB));
                        }else if(study.result.userStudyInfo.calculateNum <= 80 &&
                                study.result.userStudyInfo.calculateNum > 70){
                            tv_exam1_targetScore.setText("80");
                            tv_exam_needNumber.setText(String.valueOf(study.result.userStudyInfo.needPractiseNumA));
                        }
                        // The category request starts only after this one succeeds, so the spinner
                        // stays on across both. A failure here stops the chain and leaves the rows
                        // as they were.
                        getExamInfo();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Error code 100 also hands the activity to NetUtils.loginError; the toast
                        // is shown in every failure case.
                        if (errorCode == 100)
                            NetUtils.loginError(ExamTestFragment1.this.getActivity());
                        CustomToast.showToast(getContext(), msg);
                        srl_exam_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onNetError() {
                        // A network error only hides the spinner and shows no message.
                        srl_exam_refresh.setRefreshing(false);
                    }
                })
                .build().execute();
    }

    /**
     * 获得考试分类信息
     */
    private void getExamInfo(){
        srl_exam_refresh.setRefreshing(true);
        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
        commonParamsMap.put("paperTypeId", "201607301639232601224301");
        HttpHelper.newTaskBuilder(getContext())
                .url("http://api.prepcourse.example/api/bskgk/subject/classify_info")
                .params(commonParamsMap)
                .clazz(Exam.class)
                .method(HttpMethod.POST)
                .threadType(ThreadType.MAIN_THREAD)
                .dataMode(DataMode.DATA_FROM_NET)
                .callback(new RequestCallBack<Exam>() {

                    @Override
                    public void onSuccess(Exam examInfo) {
                        exam = examInfo;
                        // Rows are filled for as many entries as the server returns; row i uses
                        // the views at index i.
                        for(int i = 0; i < exam.result.userSubjectTree.size(); i ++) {
                            types.get(i).setText(exam.result.userSubjectTree.get(i).subTypeName);
                            numbers.get(i).setText(String.valueOf(exam.result.userSubjectTree.get(i).doNums) + "/" +
                                    String.valueOf(exam.result.userSubjectTree.get(i).subjectNums));
                            // The label and the bar round differently. With doNums 2 and
                            // subjectNums 3, the ratio times 100 is 66.67, so the label shows
                            // "67%" while the int cast below makes the bar animate to 66.
                            progressBars.get(i).setLoadingText(numberFormat.format((float) exam.result.userSubjectTree.get(i).doNums /
                                    exam.result.userSubjectTree.get(i).subjectNums * 100) + "%");
                            progressBars.get(i).animationToProgress(0,
                                    (int) ((double) exam.result.userSubjectTree.get(i).doNums /
                                            exam.result.userSubjectTree.get(i).subjectNums * 100));
                        }
                        // All five bars are enabled, including any whose row received no data.
                        for (int i = 0; i < progressBars.size(); i ++)
                            progressBars.get(i).setEnabled(true);
                        srl_exam_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // Here the spinner is hidden before the login check and the toast, the
                        // reverse of the order used in getUserStudyInfo.
                        srl_exam_refresh.setRefreshing(false);
                        if (errorCode == 100)
                            NetUtils.loginError(ExamTestFragment1.this.getActivity());
                        CustomToast.showToast(getContext(), msg);
                    }

                    @Override
                    public void onNetError() {
                        srl_exam_refresh.setRefreshing(false);
                    }
                })
                .build().execute();
    }
}
