/*
 * Shows the result screen of a finished quick test and routes on to analysis, sharing or another
 * round. onCreate reads the launching intent: the test JSON, per-question states, times and
 * wrong-question ids. It counts correct answers, collects wrong positions and builds the share
 * payload. Only then does it call initView, which reads those counts for the progress ring and
 * score. Clicks either reopen AnalysisActivity with all, wrong-only or single subject ids, show
 * SharePopwindow, or restart QuickTestActivity with the same paper settings.
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.QuickTest;
import gwy.lorratix.app.bean.QuickTestShare;
import gwy.lorratix.app.dialog.CongratulationDialog;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.utils.ViewUtils;
import com.example.view.CircleProgressBar;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.subject.view.MyGridView;
import gwy.lorratix.app.views.adapters.QuickTestCompleteListAdapter;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.ArrayList;

public class TestCompleteActivity extends AppCompatActivity implements View.OnClickListener {
	
	private LinearLayout ll_testComplete_rootView;
	private RelativeLayout rl_testComplete_back;
	private RelativeLayout rl_testComplete_share;
	private CircleProgressBar cpb_testComplete_progress;
	private TextView tv_exam_predictScore;
	private TextView tv_testComplete_subNumber;
	private TextView tv_testComplete_time;
	private TextView btn_testComplete_errorAnalysis;
	private TextView btn_testComplete_analysis;
	private TextView btn_testComplete_continue;
	private MyGridView gv_testComplete_list;

	private Intent intent;
	private QuickTest quickTest;
	private QuickTestCompleteListAdapter quickTestCompleteListAdapter;
	
	// 分享
	private QuickTestShare quickTestShare = new QuickTestShare();
	
	/**
	 * Indexes into errorStates whose value is not 1. These are passed to analysis together with
	 * errorSubjectIds.
	 */
	private ArrayList<Integer> errorPos = new ArrayList<Integer>();//错误的题的位置
	private ArrayList<Integer> errorStates = new ArrayList<Integer>();//对错状态
	private int number = 0;//正确的个数
	private ArrayList<Integer> costTimes = new ArrayList<Integer>();//耗时
	private ArrayList<String> errorSubjectIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete);
		
		intent = getIntent();
		
		// Gson returns null for a null string, so quickTest stays null when "result" is absent.
		// The dialog check below relies on that null.
		quickTest = MyApplication.gson.fromJson(intent.getStringExtra("result"), QuickTest.class);
		
		// The intent must carry "errorStates", because size() is called on it directly. Otherwise
		// a null list throws here.
		errorStates = intent.getIntegerArrayListExtra("errorStates");
		// A state of 1 counts as correct; any other value records its index. For example,
		// [1,0,1,2] gives number 2 and errorPos [1,3].
		for (int i = 0; i < errorStates.size(); i++) {
			if (errorStates.get(i) == 1) {
				number++;
			} else {
				errorPos.add(i);
			}
		}
		
		// Without the extra, the empty default list is kept, so the analysis intent still gets a
		// non-null list.
		if (intent.getIntegerArrayListExtra("costTimes") != null) {
			costTimes = intent.getIntegerArrayListExtra("costTimes");
		}
		if (intent.getStringArrayListExtra("errorSubjectIds") != null) {
			errorSubjectIds = intent.getStringArrayListExtra("errorSubjectIds");
		}

		// 设置分享信息
		QuickTestShare.PaperInfo paperInfo = quickTestShare.new PaperInfo();
		paperInfo.paperName = getIntent().getStringExtra("title");
		paperInfo.rightNum = number;
		// The total is the number of states, not the subject count in quickTest.
		paperInfo.totalNum = errorStates.size();
		// As in initView, a missing "recLen" is skipped, while a non-numeric value throws before
		// the screen is built.
		if (intent.getStringExtra("recLen") != null) {
			paperInfo.totalTime = Utils.change(Integer.parseInt(intent.getStringExtra("recLen")));
		}
		QuickTestShare.UserInfo userInfo = quickTestShare.new UserInfo();
		// The avatar and nickname are null when nothing is cached under these keys.
		userInfo.imageUrl = CacheUtils.getString(getApplicationContext(), "Head_Img", null);
		userInfo.nickName = CacheUtils.getString(getApplicationContext(), "Nick_Name", null);
		quickTestShare.paperInfo = paperInfo;
		quickTestShare.userInfo = userInfo;

		// initView must run before the dialog below, because the share popup anchors to the root
		// view that initView assigns.
		initView();
		
		if (errorSubjectIds != null) {
			// The dialog appears only when there are no wrong ids and the test parsed. isFinishing
			// keeps it from being shown on a window that is closing.
			if (errorSubjectIds.size() == 0 && quickTest != null && !isFinishing()) {
				CongratulationDialog congratulationDialog = new CongratulationDialog(
						TestCompleteActivity.this, getIntent().getStringExtra("title"), quickTest.subjectList.size(), false);
				congratulationDialog.show();
				congratulationDialog.setOnItemClickLitener(new CongratulationDialog.OnShareClickListener() {
					
					@Override
					public void onItemClick() {
						SharePopwindow sharePopwindow = new SharePopwindow(TestCompleteActivity.this, quickTestShare);
						sharePopwindow.showAtLocation(ll_testComplete_rootView, Gravity.TOP, 0, 0);
					}
				});
			}
		}
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		ViewUtils.titleTrans(this);

		// 跟布局
		ll_testComplete_rootView = (LinearLayout) findViewById(R.id.ll_testComplete_rootView);

		// 返回按钮
		rl_testComplete_back = (RelativeLayout) findViewById(R.id.rl_testComplete_back);
		rl_testComplete_back.setOnClickListener(this);

		// 分享按钮
		rl_testComplete_share = (RelativeLayout) findViewById(R.id.rl_testComplete_share);
		rl_testComplete_share.setOnClickListener(this);

		// 正确率
		cpb_testComplete_progress = (CircleProgressBar) findViewById(R.id.cpb_testComplete_progress);
		// The ratio is truncated to an int percent; 2 correct of 3 gives 66. With no states, 0.0/0
		// is NaN, and the cast turns that into 0.
		cpb_testComplete_progress.animationToProgress(0, (int)((double)number / errorStates.size() * 100));

		// 预测分
		tv_exam_predictScore = (TextView) findViewById(R.id.tv_exam_predictScore);
		String textNumber = String.valueOf(number);
		// Pads to two digits, so 7 shows as "07" while 12 stays "12".
		if (textNumber.length() == 1) {
			textNumber = "0" + textNumber;
		}
		tv_exam_predictScore.setText(textNumber);

		// 答题数量
		tv_testComplete_subNumber = (TextView) findViewById(R.id.tv_testComplete_subNumber);
		tv_testComplete_subNumber.setText(String.valueOf(errorStates.size()));

		// 答题时间
		tv_testComplete_time = (TextView) findViewById(R.id.tv_testComplete_time);
		if (intent.getStringExtra("recLen") != null) {
			tv_testComplete_time.setText(Utils.change(Integer.parseInt(intent.getStringExtra("recLen"))));
		}

		// 错题分析
		btn_testComplete_errorAnalysis = (TextView) findViewById(R.id.btn_testComplete_errorAnalysis);
		btn_testComplete_errorAnalysis.setOnClickListener(this);

		// 开始分析
		btn_testComplete_analysis = (TextView) findViewById(R.id.btn_testComplete_analysis);
		btn_testComplete_analysis.setOnClickListener(this);

		// 继续练习
		btn_testComplete_continue = (TextView) findViewById(R.id.btn_testComplete_continue);
		btn_testComplete_continue.setOnClickListener(this);

		// 答题情况栏
		gv_testComplete_list = (MyGridView) findViewById(R.id.gv_testComplete_list);
		// The answer grid is built only when "result" exists. quickTest is parsed again here for
		// the click handler.
		if (intent.getStringExtra("result") != null) {
			quickTest = MyApplication.gson.fromJson(intent.getStringExtra("result"), QuickTest.class);
			quickTestCompleteListAdapter = new QuickTestCompleteListAdapter(this, errorStates);
			gv_testComplete_list.setAdapter(quickTestCompleteListAdapter);
			gv_testComplete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Cells past the subject count do nothing, so a longer errorStates list cannot
					// index past subjectList.
					if (position < quickTest.subjectList.size()) {
						toAnalysis(quickTest.subjectList.get(position).subjectId);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_testComplete_back://返回按钮
			finish();

			break;
		case R.id.rl_testComplete_share://分享按钮
			SharePopwindow sharePopwindow = new SharePopwindow(TestCompleteActivity.this, quickTestShare);
			sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);

			break;
		case R.id.btn_testComplete_errorAnalysis://错题解析按钮
			// Wrong-only analysis needs at least one wrong id; with none, a toast is shown
			// instead.
			if (errorSubjectIds != null && errorSubjectIds.size() > 0) {
				toAnalysis(true);
			} else {
				CustomToast.showToast("聪明的你已经全部做对啦！");
			}

			break;
		case R.id.btn_testComplete_analysis://开始分析
			toAnalysis(false);

			break;
		case R.id.btn_testComplete_continue://继续练习
			// The local intent shadows the field, so this.intent is the one that launched this
			// screen. finish() then drops this result screen from the back stack.
			Intent intent = new Intent(new Intent(getApplicationContext(), QuickTestActivity.class));
			intent.putExtra("paperTypeId", this.intent.getStringExtra("paperTypeId"));
			if (this.intent.getStringExtra("sectionCode") != null) {
				intent.putExtra("sectionCode", this.intent.getStringExtra("sectionCode"));
			}
			if (this.intent.getStringExtra("title") != null) {
				intent.putExtra("title", this.intent.getStringExtra("title"));
			}
			startActivity(intent);
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到解析界面
	 */
	private void toAnalysis(boolean isError) {
		ArrayList<String> subjectIds = new ArrayList<String>();

		for (int i = 0; i < quickTest.subjectList.size(); i++) {
			subjectIds.add(quickTest.subjectList.get(i).subjectId);
		}

		Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
		intent.putIntegerArrayListExtra("errorStates", errorStates);
		intent.putIntegerArrayListExtra("costTimes", costTimes);
		if (isError) {
			intent.putStringArrayListExtra("subjectIds", errorSubjectIds);
			intent.putIntegerArrayListExtra("errorPos", errorPos);
		} else {
			intent.putStringArrayListExtra("subjectIds", subjectIds);
		}
		startActivity(intent);
	}

	/**
	 * 跳转到解析界面
	 */
	private void toAnalysis(String subjectId) {
		Intent intent = new Intent(getApplicationContext(), AnalysisActivity.class);
		ArrayList<String> subjectIds = new ArrayList<String>();
		subjectIds.add(subjectId);
		intent.putStringArrayListExtra("subjectIds", subjectIds);
		startActivity(intent);
	}
}
