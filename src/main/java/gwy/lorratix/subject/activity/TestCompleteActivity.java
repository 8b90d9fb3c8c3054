/*
 * Shows the result of a finished quick test. It takes a per-question correctness list,
 * per-question times, the wrong subject ids and the elapsed time from the launching intent, and
 * counts the correct answers. These feed the score, a progress ring, the question total, the time
 * and a grid of per-question states. The same figures, plus the cached user name and avatar, fill
 * a share payload. When the wrong-id list is empty, a congratulation dialog offers sharing.
 * Buttons open the analysis screen for all, wrong or single questions, or start a new quick test
 * with the same paper settings.
 */
package gwy.lorratix.subject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.utils.TimeUtils;
import com.example.view.CircleProgressBar;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.dialog.CongratulationDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.subject.adapter.QuickTestCompleteListAdapter;
import gwy.lorratix.subject.bean.QuickTest;
import gwy.lorratix.subject.bean.QuickTestShare;
import gwy.lorratix.subject.view.MyGridView;

import java.util.ArrayList;

public class TestCompleteActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_testComplete_back;
    private CircleProgressBar cpb_testComplete_progress;
    private TextView tv_exam_predictScore;
    private TextView tv_testComplete_subNumber;
    private TextView tv_testComplete_time;
    private TextView btn_testComplete_errorAnalysis;
    private TextView btn_testComplete_analysis;
    private TextView btn_testComplete_continue;
    private MyGridView gv_testComplete_list;
    private QuickTest quickTest;
    private QuickTestCompleteListAdapter quickTestCompleteListAdapter;
    private LinearLayout ll_testComplete_rootView;
    private RelativeLayout rl_testComplete_share;
    private QuickTestShare quickTestShare = new QuickTestShare();
    /**
     * Indexes into errorStates of every answer whose state is not 1; toAnalysis(true) passes them
     * along with the wrong subject ids.
     */
    private ArrayList<Integer> errorPos = new ArrayList<>();
    private ArrayList<Integer> errorStates = new ArrayList<>();
    /**
     * The number of answers whose state is exactly 1, used as the score and as the share payload's
     * right count.
     */
    private int number = 0;
    private Intent intent;
    private ArrayList<Integer> costTimes = new ArrayList<>();
    private ArrayList<String> errorSubjectIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        intent = getIntent();
        quickTest = MyApplication.gson.fromJson(intent.getStringExtra("result"), QuickTest.class);
        errorStates = intent.getIntegerArrayListExtra("errorStates");
        // A state of 1 counts as correct, and any other value records its index. For example,
        // [1,0,1,2] gives number 2 and errorPos [1,3].
        for (int i = 0; i < errorStates.size(); i++) {
            if (errorStates.get(i) == 1) {
                number++;
            } else {
                errorPos.add(i);
            }
        }
        // When these extras are absent, the empty lists created at declaration stay in place, so
        // later size checks see zero.
        if(intent.getIntegerArrayListExtra("costTimes") != null){
            costTimes = intent.getIntegerArrayListExtra("costTimes");
        }
        if(intent.getStringArrayListExtra("errorSubjectIds") != null){
            errorSubjectIds = intent.getStringArrayListExtra("errorSubjectIds");
        }

        // PaperInfo and UserInfo are inner classes, so each is created through the quickTestShare
        // instance.
        QuickTestShare.PaperInfo paperInfo = quickTestShare.new PaperInfo();
        paperInfo.paperName = getIntent().getStringExtra("title");
        paperInfo.rightNum = number;
        paperInfo.totalNum = errorStates.size();
        // Like the guarded use in initView, this parse is skipped when "recLen" is missing; it
        // still throws when the value is not numeric.
        if (intent.getStringExtra("recLen") != null) {
            paperInfo.totalTime = TimeUtils.change(Integer.parseInt(intent.getStringExtra("recLen")));
        }
        QuickTestShare.UserInfo userInfo = quickTestShare.new UserInfo();
        // The avatar and nick name come from local cache and are null when nothing was cached.
        userInfo.imageUrl = CacheUtils.getString(getApplicationContext(), "Head_Img", null);
        userInfo.nickName = CacheUtils.getString(getApplicationContext(), "Nick_Name", null);
        quickTestShare.paperInfo = paperInfo;
        quickTestShare.userInfo = userInfo;

        initView();

        // Gson yields null for a missing "result" extra, so the dialog appears only with a parsed
        // result and an explicitly empty wrong-id list.
        if(quickTest != null && errorSubjectIds != null && errorSubjectIds.size() == 0 && !isFinishing()){
            CongratulationDialog congratulationDialog = new CongratulationDialog(this,getIntent().getStringExtra("title"),quickTest.subjectList.size(),false);
            congratulationDialog.show();
            congratulationDialog.setOnItemClickLitener(new CongratulationDialog.OnShareClickListener() {
                @Override
                public void onItemClick() {
                    SharePopwindow sharePopwindow =
                            new SharePopwindow(TestCompleteActivity.this, quickTestShare);
                    sharePopwindow.showAtLocation(ll_testComplete_rootView, Gravity.TOP, 0, 0);
                }
            });
        }
    }

    private void initView() {
        ViewUtils.titleTrans(TestCompleteActivity.this);
        ll_testComplete_rootView = findViewById(R.id.ll_testComplete_rootView);
        rl_testComplete_back = findViewById(R.id.rl_testComplete_back);
        rl_testComplete_back.setOnClickListener(this);
        rl_testComplete_share = findViewById(R.id.rl_testComplete_share);
        rl_testComplete_share.setOnClickListener(this);
        cpb_testComplete_progress = findViewById(R.id.cpb_testComplete_progress);
        // The percentage is computed in double and truncated. A score of 2 out of 3 gives 66. An
        // empty list gives 0/0, which is NaN and casts to 0.
        cpb_testComplete_progress.animationToProgress(0, (int) ((double) number / (double) errorStates.size() * 100));
        tv_exam_predictScore = findViewById(R.id.tv_exam_predictScore);

        String textNumber = String.valueOf(number);
        // Single-digit scores are padded so the score always shows at least two digits: 7 becomes
        // "07", while 12 is unchanged.
        if (textNumber.length() == 1) {
            textNumber = "0" + textNumber;
        }
        tv_exam_predictScore.setText(textNumber);
        tv_testComplete_subNumber = findViewById(R.id.tv_testComplete_subNumber);
        tv_testComplete_subNumber.setText(String.valueOf(errorStates.size()));
        tv_testComplete_time = findViewById(R.id.tv_testComplete_time);
        if (intent.getStringExtra("recLen") != null) {
            tv_testComplete_time.setText(TimeUtils.change(Integer.parseInt(intent.getStringExtra("recLen"))));
        }
        btn_testComplete_errorAnalysis = findViewById(R.id.btn_testComplete_errorAnalysis);
        btn_testComplete_errorAnalysis.setOnClickListener(this);
        btn_testComplete_analysis = findViewById(R.id.btn_testComplete_analysis);
        btn_testComplete_analysis.setOnClickListener(this);
        btn_testComplete_continue = findViewById(R.id.btn_testComplete_continue);
        btn_testComplete_continue.setOnClickListener(this);
        gv_testComplete_list = findViewById(R.id.gv_testComplete_list);
        // The grid is built only when a result was passed. A tapped cell opens analysis for that
        // subject, and the index check skips any cell beyond the parsed subject list.
        if (intent.getStringExtra("result") != null) {
            quickTest = MyApplication.gson.fromJson(intent.getStringExtra("result"), QuickTest.class);
            quickTestCompleteListAdapter = new QuickTestCompleteListAdapter(this, errorStates);
            gv_testComplete_list.setAdapter(quickTestCompleteListAdapter);
            gv_testComplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(i < quickTest.subjectList.size()){
                        toAnalysis(quickTest.subjectList.get(i).subjectId);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_testComplete_back:
                finish();
                break;
            case R.id.rl_testComplete_share:
                SharePopwindow sharePopwindow =
                        new SharePopwindow(TestCompleteActivity.this, quickTestShare);
                sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                break;
            case R.id.btn_testComplete_errorAnalysis:
                // When no wrong ids were passed, a toast is shown instead of opening an empty
                // analysis.
                if(errorSubjectIds != null && errorSubjectIds.size() > 0){
                    toAnalysis(true);
                }else{
                    CustomToast.showToast("聪明的你已经全部做对啦！");
                }
                break;
            //跳转解析界面
            case R.id.btn_testComplete_analysis:
                toAnalysis(false);
                break;
            case R.id.btn_testComplete_continue:
                // The new test gets the same paperTypeId. It gets sectionCode and title only when
                // they were provided. Finishing here removes the result screen from the back
                // stack.
                Intent intent = new Intent(new Intent(getApplicationContext(), QuickTestActivity.class));
                intent.putExtra("paperTypeId",this.intent.getStringExtra("paperTypeId"));
                if (this.intent.getStringExtra("sectionCode") != null) {
                    intent.putExtra("sectionCode", this.intent.getStringExtra("sectionCode"));
                }
                if (this.intent.getStringExtra("title") != null) {
                    intent.putExtra("title", this.intent.getStringExtra("title"));
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    //跳转解析界面
    private void toAnalysis(boolean isError){
        // Both modes always send the full errorStates and costTimes. Wrong-only mode sends the
        // wrong subject ids with their positions in errorStates; otherwise every subject id is
        // sent in list order.
        ArrayList<String> subjectIds = new ArrayList<>();
        for (int i = 0; i < quickTest.subjectList.size(); i++) {
            subjectIds.add(quickTest.subjectList.get(i).subjectId);
        }
        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        intent.putIntegerArrayListExtra("errorStates",errorStates);
        intent.putIntegerArrayListExtra("costTimes",costTimes);
        if(isError){
            intent.putStringArrayListExtra("subjectIds", errorSubjectIds);
            intent.putIntegerArrayListExtra("errorPos",errorPos);
        }else{
            intent.putStringArrayListExtra("subjectIds", subjectIds);
        }
        startActivity(intent);
    }

    /**
     * Opens analysis for a single subject, sending only its id, without states, times or
     * positions.
     */
    private void toAnalysis(String subjectId){
        Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
        ArrayList<String> subjectIds = new ArrayList<>();
        subjectIds.add(subjectId);
        intent.putStringArrayListExtra("subjectIds", subjectIds);
        startActivity(intent);
    }
}
