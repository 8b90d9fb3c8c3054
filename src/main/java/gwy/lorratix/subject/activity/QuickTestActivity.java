/*
 * Runs a timed practice paper: it requests a generated paper, shows its questions in a ViewPager,
 * and submits a graded answer card before opening TestCompleteActivity. loadData fills tData,
 * after which initWidget builds one AnswerCardData and one four-slot state list per question and
 * hands both lists to the page adapter. A single Handler drives two one-second clocks, recLen for
 * the whole paper and subjectCost for the visible question. The page listeners save and restore
 * subjectCost per question through each entry's costTime string. Submission goes through
 * commitAnswer, which grades every question locally before posting and is reached from the commit
 * button, the last-page swipe, next() and onBack.
 */
package gwy.lorratix.subject.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.StringUtils;
import gwy.lorratix.app.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.Executable;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.dialog.GuideDialogTest;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.base.activity.BaseTestActivity;
import gwy.lorratix.subject.adapter.TestFragmentAdapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.QuickTest;
import gwy.lorratix.subject.bean.SelectionInfo;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.dialog.AnswerCardDialog;
import gwy.lorratix.subject.dialog.SubjectPauseDialog;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.window.DrawPopwindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Views are bound in two places: getTitleView binds the title bar and initSucView the body.
 * initListener attaches listeners to title views, so it depends on getTitleView having run. tData,
 * callBack and getHttpBuilder are inherited, not declared here.
 */
public class QuickTestActivity extends BaseThreadActivity<QuickTest> implements
		OnClickListener, BaseTestActivity {
	private LinearLayout ll_test_card, ll_test_pause;
	private TextView tv_test_type;
	private TextView  tv_quickTest_time,iv_quickTest_number;
	private Intent intent;
	private String subjectId;
	public ViewPager vp_quickTest;
	RelativeLayout rl_quickTest_back, rl_quickTest_write, rl_quickTest_share,rl_analysis_collect,rl_infinityTest_commit;
	/**
	 * Raw X of the first and the latest ACTION_MOVE seen on the last page; 0 means no move has
	 * been seen yet, and both are reset on ACTION_UP.
	 */
	private int startX, currentX;
	private AnswerCard answerCard;
	public ArrayList<AnswerCard.AnswerCardData> answerInfo = new ArrayList<AnswerCard.AnswerCardData>();
	private AnswerCardDialog answerCardDialog;
	/**
	 * Drawing strokes per page index, saved when the drawing popup is closed and handed back when
	 * it is reopened on the same page.
	 */
	private HashMap<Integer, ArrayList<DrawPath>> drwaPaths = new HashMap<Integer, ArrayList<DrawPath>>();
	public ArrayList<Integer> answers = new ArrayList<Integer>();
	private DrawPopwindow drawPopwindow;

	/**
	 * Count of blank questions, recomputed from zero on each onBack call.
	 */
	private int num = 0;
	/**
	 * Index of the shown page, updated in onPageSelected; the scroll listener and commitAnswer
	 * store subjectCost under it.
	 */
	private int currentPositon;
	private AlertDialog dialog;
	/**
	 * After commitAnswer it has one entry per question in question order, 1 for correct and 0
	 * otherwise; it is cleared at the start of each submission.
	 */
	private ArrayList<Integer> states = new ArrayList<Integer>();
	private String subjectResult;
	/**
	 * Seconds spent on the whole paper, advanced by totalTime ticks and sent to the result screen
	 * as the string extra "recLen".
	 */
	private int recLen = 0;
	/**
	 * Seconds on the current question, loaded from costTime on page change and written back to
	 * costTime when leaving a page and at submission.
	 */
	private int subjectCost=0;
	private ImageView iv_analysis_collect;
	/**
	 * Follows currentPositon and picks the question that is shared.
	 */
	private int sunPosi=0;
	public SubjectPauseDialog subjectPauseDialog;
	/**
	 * Pending paper-create request, kept so onBack can cancel it when leaving before any answer
	 * card exists.
	 */
	private Executable execute;
	/**
	 * One list of four zeros per question, built in initWidget and passed to the adapter as the
	 * same object.
	 */
	private ArrayList<ArrayList<Integer>> longStates = new ArrayList<>();
	/**
	 * Message codes for timeHandler, not delays: 1000 marks a paper-clock tick and 2000 a
	 * question-clock tick, each sent 1000 ms after the previous one.
	 */
	private final int totalTime = 1000;
	private final int singleTime = 2000;
	/**
	 * Set once initWidget has started the clocks, so onResume does not start them before a paper
	 * has loaded.
	 */
	private boolean handlerState =false;
	/**
	 * 创建QuickTestActivity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The answer card, intent and pause dialog are assigned before super.onCreate, so they
		// already exist if the base class's creation path calls loadData or initWidget, which read
		// them.
		CacheUtils.putBoolean(getApplicationContext(),
				"Test_Click_State", true);
		answerCard = new AnswerCard();
		intent = getIntent();
		subjectPauseDialog=new SubjectPauseDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLoginStatusFailed() {
		NetUtils.loginError(this);
	}

	@Override
	public View initSucView() {
		View view = View.inflate(this, R.layout.activity_quick_test, null);
		ll_test_card = (LinearLayout) view.findViewById(R.id.ll_test_card);
		ll_test_card.setOnClickListener(this);
		tv_test_type = (TextView) view.findViewById(R.id.tv_test_type);
		iv_quickTest_number = (TextView) view.findViewById(R.id.iv_quickTest_number);
		vp_quickTest = (ViewPager) view.findViewById(R.id.vp_quickTest);
		return view;
	}

	@Override
	public void initListener() {
		// These three views are bound in getTitleView, so it must have run first or these calls
		// throw NullPointerException.
		rl_quickTest_write.setOnClickListener(this);
		rl_quickTest_share.setOnClickListener(this);
		rl_analysis_collect.setOnClickListener(this);
		vp_quickTest.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPositon = position;
				sunPosi = position;
				// Subject type "1" is labelled single choice; every other value is labelled
				// indefinite choice.
				if (tData.subjectList.get(position).subjectType.equals("1")) {
					tv_test_type.setText("单选题");
				} else {
					tv_test_type.setText("不定向选择");
				}
				// 恢复当前题目已用的时间
				subjectCost =Integer.valueOf(answerCard.answerInfo.get(position).costTime);

				// 重新启动任务
				timeHandler.removeMessages(singleTime);
				// Pending singleTime ticks were removed just above, so this starts the only
				// question-clock chain. It resumes from the seconds stored in this question's
				// costTime, e.g. a question left at "25" continues from 25. The paper clock is not
				// touched.
				timeHandler.sendEmptyMessageDelayed(singleTime, 1000);
				subjectId = tData.subjectList.get(currentPositon).subjectId;
				// 切换界面题号
				iv_quickTest_number.setText(String.valueOf(currentPositon+1)+"/"+String.valueOf(tData.subjectList.size())); 
				// 设置是否收藏
				NetUtils.getCollectState(subjectId, iv_analysis_collect);
            }
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			 // State 2 is SCROLL_STATE_SETTLING. The elapsed seconds go under currentPositon,
			 // which still names the page being left when settling is reported before
			 // onPageSelected; leaving page 0 after 12 seconds stores "12" there.
			 if(state==2){
				 answerCard.answerInfo.get(currentPositon).costTime=String.valueOf(subjectCost);
			 }
			}
		});
		vp_quickTest.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A leftward drag is tracked only on the last question, where there is no next
				// page; it opens the submit dialog instead.
				if (vp_quickTest.getCurrentItem() == tData.subjectList
						.size() - 1) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if (startX == 0)
							startX = (int) event.getRawX();
						else
							currentX = (int) event.getRawX();
						break;

					case MotionEvent.ACTION_UP:
						// The drag must end more than 50 px left of where it started: startX 600
						// and currentX 520 gives -80 and shows the dialog, while 600 to 570 gives
						// -30 and does nothing.
						if (currentX - startX < -50) {
							showDialog();
						}
						startX = 0;
						currentX = 0;
						break;

					default:
						break;
					}
				}

				// Returning false leaves the event to the ViewPager, so normal paging keeps
				// working.
				return false;
			}

		});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		answers.clear();
		for (int i = 0; i < 10; i++) {
			answers.add(0);
		}
		if (tData.subjectList != null && tData.subjectList.size() > 0) {
			// One answer entry per question in list order, so answerInfo index i matches
			// subjectList index i; choices start empty and costTime starts at "0".
			for (int i = 0; i < tData.subjectList.size(); i++) {
				AnswerCard.AnswerCardData answerCardData = answerCard.new AnswerCardData();
				answerCardData.subjectId = tData.subjectList.get(i).subjectId;
				answerCardData.choseItem = "";
				answerCardData.correctItem = tData.subjectList.get(i).correctItem;
				answerCardData.costTime = "0";
				answerCardData.section_code=tData.subjectList.get(i).section_code;
				answerInfo.add(answerCardData);
				ArrayList<Integer> longState=new ArrayList<>();
				for (int j = 0; j < 4; j++) {
				longState.add(0);
			  }
				longStates.add(longState);
			   }
		    }

		answerCard.paperId = tData.paperId;
		answerCard.paperTypeId = intent.getStringExtra("paperTypeId");
		answerCard.paperName = tData.paperName;
		answerCard.answerInfo = answerInfo;
		// The adapter receives these same list objects, not copies, so anything it records in
		// answerInfo and longStates is what isCorrect and onBack read later.
		TestFragmentAdapter commonFragmentPagerAdapter = new TestFragmentAdapter(getSupportFragmentManager(),tData.subjectList,answerCard.answerInfo,longStates,false,answerCard.paperName,answerCard.paperTypeId);
		vp_quickTest.setAdapter(commonFragmentPagerAdapter);
		vp_quickTest.setCurrentItem(0);
		if (tData.subjectList != null && tData.subjectList.size() > 0) {
			if (tData.subjectList.get(0).subjectType.equals("1")) {
				tv_test_type.setText("单选题");
			} else {
				tv_test_type.setText("不定向选择");
			}
			subjectId = tData.subjectList.get(0).subjectId;
			NetUtils.getCollectState(subjectId, iv_analysis_collect);
			iv_quickTest_number.setText("1/" + String.valueOf(tData.subjectList.size()));
				// handlerState is set here so that later onResume calls know the clocks may be
				// restarted.
				handlerState=true;
				startHandler();
			answerCardDialog = new AnswerCardDialog(QuickTestActivity.this,answerCard);
			checkShowGuide();
		} else {
			// A paper with no questions closes the screen at once.
			finish();
		}
	}

	private void checkShowGuide() {
		String guide = CacheUtils.getString(MyApplication.getContext(),
				"GUIDE_KEY_TEST", "");
		// The guide shows unless the cached flag is exactly "1".
		if (TextUtils.isEmpty(guide) || !"1".equals(guide)) {
			GuideDialogTest dialog = new GuideDialogTest(this);
			dialog.show();
		}
	}

	@Override
	public View getTitleView() {
		View titleView = View.inflate(this, R.layout.quick_test_title, null);
		ViewUtils.titleTrans(this);
		ll_test_pause=(LinearLayout) titleView.findViewById(R.id.ll_test_pause);
		ll_test_pause.setOnClickListener(this);
		rl_infinityTest_commit = (RelativeLayout) titleView
				.findViewById(R.id.rl_infinityTest_commit);
		rl_infinityTest_commit.setOnClickListener(this);
		tv_quickTest_time = (TextView) titleView
				.findViewById(R.id.tv_quickTest_time);
		rl_quickTest_back = (RelativeLayout) titleView
				.findViewById(R.id.rl_quickTest_back);
		rl_quickTest_back.setOnClickListener(this);
		rl_quickTest_write = (RelativeLayout) titleView
				.findViewById(R.id.rl_quickTest_write);
		rl_analysis_collect=(RelativeLayout) titleView
				.findViewById(R.id.rl_analysis_collect);
		iv_analysis_collect=(ImageView) titleView.findViewById(R.id.iv_analysis_collect);
		rl_quickTest_share = (RelativeLayout) titleView
				.findViewById(R.id.rl_quickTest_share);
		return titleView;
	}

	@Override
	protected void loadData() {
		final Map<String, String> paramsMap = NetUtils.getCommonParamsMapNew();
		paramsMap.put("userid", CacheUtils.getString(
				MyApplication.getContext(), "User_Id", ""));
		// paperTypeId is sent only when non-empty, while sectionCode is sent whenever present,
		// even if it is empty.
		if (!TextUtils.isEmpty(intent.getStringExtra("paperTypeId")))
			paramsMap
					.put("paperTypeId", intent.getStringExtra("paperTypeId"));
		if (intent.getStringExtra("sectionCode") != null) {
			paramsMap.put("sectionCode", intent.getStringExtra("sectionCode"));
		}
		// The create request waits for a timestamp from the initial endpoint, which is added as
		// "_t_". The POST is sent only after that, and its response goes to the inherited callBack
		// as a QuickTest. The returned Executable is kept in execute.
		InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
			@Override
			public void onTimeBack(String timeStamp) {
				paramsMap.put("_t_", timeStamp);
				execute = getHttpBuilder()
						.callback(callBack)
						.url("https://api.quizplatform.example/api/bskgk/subject/paper/create")
						.params(paramsMap)
						.clazz(QuickTest.class)
						.method(HttpMethod.POST)
						.build().execute();
			}
		}, "https://api.quizplatform.example/initial", paramsMap);
	}

	/**
	 * 下一题，已是最后一题时弹出交卷提示框
	 */
	@Override
	public void next() {
		// On any page but the last this smooth-scrolls forward; on the last it opens the submit
		// dialog.
		if (currentPositon < tData.subjectList.size() - 1) {
			vp_quickTest.setCurrentItem(vp_quickTest.getCurrentItem() + 1, true);
		} else if (currentPositon == tData.subjectList.size() - 1) {
			showDialog();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clocks restart only after initWidget has started them and while the pause dialog is
		// closed, so returning to the app during a pause keeps them stopped.
		if(handlerState&&(subjectPauseDialog==null||!subjectPauseDialog.isShowing())){
			startHandler();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置是否收藏
			case R.id.rl_analysis_collect:
			 // A tag of "0" calls collect with true; any other tag, or none, calls it with false.
			 if(iv_analysis_collect!=null&&iv_analysis_collect.getTag()!=null&&iv_analysis_collect.getTag().equals("0")){								
				 NetUtils.collect(subjectId, iv_analysis_collect, true,rl_analysis_collect,true);
			   }else{
			 	 NetUtils.collect(subjectId, iv_analysis_collect, false,rl_analysis_collect,true);
			  }
				break;
		// 答题卡
		case R.id.ll_test_card:
			// The same button opens and closes the answer card.
			if (answerCardDialog != null) {
				if (!answerCardDialog.isShowing()) {
					answerCardDialog.show();
				} else {
					answerCardDialog.dismiss();
				}
			}
			break;
			//暂停
		case R.id.ll_test_pause:
			//暂停倒计时
			pauseHandler();
			// Both clocks stop before the pause dialog appears, and onResume leaves them stopped
			// while it is showing.
			subjectPauseDialog.show();
			break;
		// 关闭写字按钮
		case R.id.img_x_close:
			// Storing the popup's paths under the current page index lets the next DrawPopwindow
			// opened on this page start with them.
			drwaPaths.put(vp_quickTest.getCurrentItem(),
					drawPopwindow.paintView.savePath);
			drawPopwindow.dismiss();
			break;
		// 删除所有内容
		case R.id.img_trash_can:
			drawPopwindow.paintView.removeAllPaint();
			drawPopwindow.updataTop();
			break;
		// 撤销一步
		case R.id.img_cancel_left:
			drawPopwindow.paintView.undo();
			drawPopwindow.updataTop();
			break;
		// 重做一步
		case R.id.img_recover_right:
			drawPopwindow.paintView.redo();
			drawPopwindow.updataTop();
			break;
		// 返回
		case R.id.rl_quickTest_back:
			onBack(1);
			break;
		// 点亮绘画按钮
		case R.id.rl_quickTest_write:
			// A page never drawn on yields null from the map.
			ArrayList<DrawPath> mSavePath = drwaPaths.get(vp_quickTest
					.getCurrentItem());
			drawPopwindow = new DrawPopwindow(QuickTestActivity.this,mSavePath);
			// The popup's close, trash, undo and redo buttons are routed back to this onClick.
			drawPopwindow.setOnClickListener(QuickTestActivity.this);
			drawPopwindow.showAsDropDown(v);
			break;
		// 点亮分享按钮
		case R.id.rl_quickTest_share:
			SharePopwindow shareWindow = new SharePopwindow(QuickTestActivity.this, tData.subjectList.get(sunPosi).subjectId, 2,StringUtils.delHTMLTag(tData.subjectList.get(sunPosi).subjectDes));
			shareWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			
			break;
			//点击交卷
		case R.id.rl_infinityTest_commit:
			// When the submit dialog is already showing nothing happens, so at most one is on
			// screen.
			if( dialog != null&&dialog.isShowing()){
				
			}else{
			dialog = new AlertDialog.Builder(this).create();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.AlertDialog_Animation);
			// Content is set after show() because AlertDialog builds its own layout on first show
			// and would replace a view set earlier.
			dialog.show();
			View pop=View.inflate(getApplicationContext(), R.layout.pop_commit, null);
			dialog.setContentView(pop);
			TextView tv_dialogCommit_commit = (TextView) pop.findViewById(R.id.tv_dialogCommit_commit);
			tv_dialogCommit_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
						commitAnswer();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 交卷
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void commitAnswer() throws UnsupportedEncodingException {
		final ArrayList<Integer> costTimes = new ArrayList<>();
		final ArrayList<String> errorSubjectIds = new ArrayList<>();
		states.clear();
		if (tData != null && tData.subjectList != null) {
			// The visible question's running seconds are stored first, since no page change has
			// saved them yet.
			answerCard.answerInfo.get(currentPositon).costTime = String.valueOf(subjectCost);
			for (int i = 0; i < tData.subjectList.size(); i++) {
				costTimes
						.add(Integer.parseInt(answerCard.answerInfo.get(i).costTime));
				// isCorrect may reorder choseAnswers in place, so grading runs before the card is
				// fixed up and serialized.
				if (isCorrect(tData.subjectList.get(i),
						answerCard.answerInfo.get(i), i)) {
					states.add(1);
				} else {
					states.add(0);
					errorSubjectIds.add(tData.subjectList.get(i).subjectId);
				}
			}
		}
		TestUtils.fixChoseItem(answerCard);
		// Only fields marked with Gson's @Expose go into paperResult.
		Gson gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		final String data = gsonBuilder.toJson(answerCard);
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交，请稍后");
		// The progress dialog cannot be cancelled by the user; it is dismissed in each of the
		// three callbacks below.
		dialog.setCancelable(false);
		dialog.show();
		final Map<String, String> paramsMap = NetUtils.getCommonParamsMapNew();
		paramsMap.put("paperResult", data);
		paramsMap.put("userid", CacheUtils.getString(
				MyApplication.getContext(), "User_Id", ""));
		InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
			@Override
			public void onTimeBack(String timeStamp) {
				paramsMap.put("_t_", timeStamp);
				HttpHelper.newTaskBuilder(getApplicationContext())
						.url("https://api.quizplatform.example/api/bskgk/subject/paper/result")
						.params(paramsMap)
						.clazz(BaseResponseData.class)
						.method(HttpMethod.POST)
						.threadType(ThreadType.MAIN_THREAD)
						.dataMode(DataMode.DATA_FROM_NET)
						.callback(new RequestCallBack() {
							@Override
							public void onSuccess(BaseResponseData responseData) {
								dialog.dismiss();
								Intent intent = new Intent(
										getApplicationContext(),
										TestCompleteActivity.class);
								// The result screen receives the whole paper as JSON, and its
								// "errorStates" extra carries 1 for correct and 0 for wrong.
								subjectResult = new Gson().toJson(tData);
								intent.putExtra("result", subjectResult);
								intent.putIntegerArrayListExtra("errorStates",
										states);
								intent.putIntegerArrayListExtra("costTimes",
										costTimes);
								intent.putStringArrayListExtra("errorSubjectIds", errorSubjectIds);
								intent.putExtra("recLen",
										String.valueOf(recLen));
								intent.putExtra("paperId", tData.paperId);
								intent.putExtra("paperTypeId", QuickTestActivity.this.intent.getStringExtra("paperTypeId"));
								if (QuickTestActivity.this.intent.getStringExtra("sectionCode") != null) {
									intent.putExtra("sectionCode",
											QuickTestActivity.this.intent
													.getStringExtra("sectionCode"));
								}
								if (QuickTestActivity.this.intent.getStringExtra("title") != null) {
									intent.putExtra("title",
											QuickTestActivity.this.intent
													.getStringExtra("title"));
								} else {
									// Without a "title" extra the result screen is titled with the
									// quick-test default.
									intent.putExtra("title", "快速出题");
								}
								startActivity(intent);
								finish();
							}

							@Override
							public void onFail(int errorCode, String msg) {
								dialog.dismiss();
								CustomToast.showToast("网络异常，提交失败");
								// Error code 100 additionally runs the login-error handling.
								if (errorCode == 100) {
									NetUtils.loginError(QuickTestActivity.this);
								}
							}

							@Override
							public void onNetError() {
								dialog.dismiss();
								CustomToast.showToast("网络异常，提交失败");
							}
						}).build().execute();
			}
		}, "https://api.quizplatform.example/initial", paramsMap);

	}

	/**
	 * 判断答案
	 */
	private boolean isCorrect(SubjectInfo subjectInfo,
			AnswerCard.AnswerCardData answerCardData, int position) {
		// A question counts as correct only when something was chosen and correctItem is
		// non-empty.
		boolean result = false;
		String correctItem = subjectInfo.correctItem;
		List<String> choseAnswers = answerCardData.choseAnswers;
		if (choseAnswers.size() != 0) {
			if (!TextUtils.isEmpty(correctItem)) {
				if ("1".equals(subjectInfo.subjectType)) {
					// Single choice needs exactly one chosen id equal to the whole correctItem
					// string.
					if (choseAnswers.size() == 1
							&& choseAnswers.get(0).equals(correctItem)) {
						result = true;
					}
				} else {
					// 多选题
					List<String> correctList = spliteCorrectItem(correctItem);
					// Multiple choice first needs equal counts. With options listed x, y, z,
					// correctItem "x,z" and chosen ["z","x"], sorting gives ["x","z"], which
					// matches element by element. This relies on correctItem listing ids in option
					// order.
					if (choseAnswers.size() == correctList.size()) {
						// 进行数组排序操作
						sortChoseAnswers(choseAnswers, position);
						for (int i = 0; i < choseAnswers.size(); i++) {
							if (!choseAnswers.get(i).equals(correctList.get(i))) {
								break;
							}
							// result becomes true only when the last index is reached; any
							// mismatch breaks out before that.
							if (i == choseAnswers.size() - 1) {
								result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 按选项在题目中的顺序重新排列已选答案
	 */
	private void sortChoseAnswers(List<String> choseAnswers, int position) {
		// A TreeMap keyed by option index returns ids in the order the options appear in the
		// question.
		TreeMap<Integer, String> map = new TreeMap<Integer, String>();
		ArrayList<SelectionInfo> selections = tData.subjectList.get(position).selections;
		if (selections != null && selections.size() > 0) {
			for (int i = 0; i < selections.size(); i++) {
				// Chosen ids not found among the selections are dropped, and an id chosen twice
				// comes back once.
				if (choseAnswers.contains(selections.get(i).itemId)) {
					map.put(i, selections.get(i).itemId);
				}
			}
			// When nothing matches, the list is left unchanged.
			if (map.size() > 0) {
				choseAnswers.clear();
				for (Entry<Integer, String> entry : map.entrySet()) {
					choseAnswers.add(entry.getValue());
				}
			}
		}
	}

	/**
	 * 拆分正确答案
	 * 
	 * @param correctItem
	 * @return
	 */
	private List<String> spliteCorrectItem(String correctItem) {
		// The comma split keeps surrounding spaces, and Arrays.asList gives a fixed-size list
		// backed by the array, which is only read here.
		String[] split = correctItem.split(",");
		List<String> strings = Arrays.asList(split);
		return strings;
	}

	@Override
	public void onBackPressed() {
		onBack(1);
	}

	/**
	 * flag 1 comes from the back button and the title back view. Any partly answered paper asks
	 * before leaving, and a fully answered one goes straight to the submit dialog.
	 */
	public void onBack(int flag) {
		if (answerCard != null && answerCard.answerInfo != null
				&& answerCard.answerInfo.size() > 0) {
			num = 0;
			for (int l = 0; l < answerCard.answerInfo.size(); l++) {
				if (answerCard.answerInfo.get(l).choseAnswers.size() == 0) {
					num = num + 1;
				}
			}
			// Every question blank means "nothing answered". flag 1 (back) just closes the screen;
			// any other flag shows a toast.
			if (num == answerCard.answerInfo.size()) {
				if (flag == 1) {
					finish();
				} else {
					CustomToast
							.showToast(getApplicationContext(), "一道题也不做就交卷真的好吗？");
				}
			} else if (num == 0) {
				showDialog();
			} else {
				// For 10 questions with 3 blank, num is 3 and the message reports 3 unanswered
				// questions.
				new AlertDialog.Builder(QuickTestActivity.this)
						.setTitle("提示").setMessage("你还有" + String.valueOf(num) + "道题没有做，要不要交卷？此时退出将不会计入本周排名")
						.setPositiveButton("朕就要交", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 交卷
										try {
											commitAnswer();
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("给朕退下", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Leaving from here discards the answers without
										// submitting them.
										QuickTestActivity.this.finish();
									}
								}).create().show();
			}
		} else {
			// An empty answer card means no paper has been set up yet; the pending create request
			// is cancelled before the screen closes.
			if (flag == 1) {
				if (execute != null) {
					execute.cancel();
				}
				finish();
			} else {
				CustomToast
						.showToast(getApplicationContext(), "一道题也不做就交卷真的好吗？");
			}
		}

	}

	/**
	 * 弹出交卷提示框
	 */
	private void showDialog() {
		// This does nothing when the submit dialog is already showing.
		if(dialog!=null&&dialog.isShowing()){
		
		}else{
		dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.AlertDialog_Animation);
		dialog.show();
		View view=View.inflate(getApplicationContext(), R.layout.pop_commit, null);
		dialog.setContentView(view);
		TextView tv_dialogCommit_commit = (TextView) view.findViewById(R.id.tv_dialogCommit_commit);
		tv_dialogCommit_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialog.dismiss();
					commitAnswer();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing stops both clocks; onResume restarts them once it is allowed to.
		pauseHandler();
	}
	private Handler timeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick re-posts itself 1000 ms later, so a chain keeps running until pauseHandler
			// removes its code.
			case totalTime:
				recLen++;
				tv_quickTest_time.setText(TimeUtils.change(recLen));
				timeHandler.sendEmptyMessageDelayed(totalTime,1000);
				break;
			case singleTime:
				subjectCost++;
				// At 60 seconds or more the answer card's time turns red, below that gray; the
				// label is null-checked because the dialog may not exist yet.
				if(subjectCost>=60){
					if(answerCardDialog!=null&&answerCardDialog.tv_answerDialog_time!=null){
					answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.red_FF501B));}
				 }else{
				 	if(answerCardDialog!=null&&answerCardDialog.tv_answerDialog_time!=null){
					answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.gray_999999));}
				 }
				 if(answerCardDialog!=null&&answerCardDialog.tv_answerDialog_time!=null){
				 answerCardDialog.tv_answerDialog_time.setText(String.valueOf(subjectCost)+"秒");}
				timeHandler.sendEmptyMessageDelayed(singleTime,1000);
				break;

			}
			// Returning false lets Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/**
	 * Only pending ticks are removed; recLen and subjectCost keep their values, so resuming
	 * continues from them.
	 */
	public  void pauseHandler(){
		timeHandler.removeMessages(totalTime);
		timeHandler.removeMessages(singleTime);
		
	}
	/**
	 * Posts one tick per clock 1000 ms out without removing pending ones; its callers run it after
	 * pauseHandler has cleared them or at first start.
	 */
	public  void startHandler(){
		timeHandler.sendEmptyMessageDelayed(totalTime, 1000);
		timeHandler.sendEmptyMessageDelayed(singleTime,1000);
		
	}
	public String getPagerNumber(){
		// Returns the label text such as "3/10", or "0" before the body view has been bound.
		return iv_quickTest_number!=null? iv_quickTest_number.getText().toString() : "0";
	}

}
