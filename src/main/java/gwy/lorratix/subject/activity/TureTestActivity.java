/*
 * Runs a timed exam screen: it loads a paper, pages through its questions, records the chosen
 * answers and the time spent, and either saves progress on exit or submits the answers. The paper
 * arrives in up to five sections. The first section comes from the local record store or from the
 * server, and loadMorData then chains one request per section, driven by sectionCode. Each answer
 * entry in answerCard.answerInfo must stay at the same index as its question in
 * tData.result.examDetailInfo, so every append adds both at once. A main-thread Handler
 * reschedules one-second messages to run the total countdown and the per-question timer. The
 * "Test_Click_State" preference tells the waiting phase of a mock exam apart from the exam clock
 * itself.
 */
package gwy.lorratix.subject.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.InitApiManager.GetTimeCallback;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.bus.bean.TrueTestBusBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.TestUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.base.activity.BaseTestActivity;
import gwy.lorratix.subject.adapter.TestFragmentAdapter;
import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.AnswerCard.AnswerCardData;
import gwy.lorratix.subject.bean.Collecet2;
import gwy.lorratix.subject.bean.SelectionInfo;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.bean.TureTest;
import gwy.lorratix.subject.bean.TureTest.TureTestData;
import gwy.lorratix.subject.dialog.AnswerCardDialog;
import gwy.lorratix.subject.dialog.SubjectPauseDialog;
import gwy.lorratix.subject.record.TestRecordManager;
import gwy.lorratix.subject.record.bean.AnswerRecordBean;
import gwy.lorratix.subject.view.DrawPath;
import gwy.lorratix.subject.view.TestToast;
import gwy.lorratix.subject.window.DrawPopwindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The TureTest type parameter is the response type the base class fetches; tData, callBack,
 * isDestroy and getHttpBuilder used throughout come from that base class.
 */
public class TureTestActivity extends BaseThreadActivity<TureTest> implements OnClickListener, BaseTestActivity {

	private ViewPager vp_tureTest;
	private RelativeLayout rl_tureTest_back, rl_tureTest_write, rl_tureTest_collection;
	private TextView iv_tureTest_number;
	private LinearLayout ll_test_card;
	private DrawPopwindow mPopWindow;
	private TestFragmentAdapter commonFragmentPagerAdapter;
	/**
	 * Keeps drawing strokes per ViewPager page index. They are stored when the drawing pad is
	 * closed and handed back when it is reopened on the same page.
	 */
	private HashMap<Integer, ArrayList<DrawPath>> drwaPaths = new HashMap<>();
	/**
	 * Mirrors the server's collected status for the current question as last read by getCollect;
	 * collect sends the opposite action.
	 */
	private boolean collectState;
	/**
	 * Holds one entry per question and is the same list object as answerCard.answerInfo (see
	 * onCreate) until recoverOption replaces both with the saved card's list.
	 */
	private ArrayList<AnswerCard.AnswerCardData> answerInfo = new ArrayList<>();
	public AnswerCard answerCard;
	private int num = 0;
	private int subPosition = 0;
	private Intent intent;
	private RequestCallBack<TureTest> loadMorCallBack;
	/**
	 * Holds one TureTest per section, in sectionCode order; initAllLoadViews reads the first four
	 * to build section start offsets.
	 */
	private ArrayList<TureTest> tureTests = new ArrayList<TureTest>();
	/**
	 * Holds the start index of each section in the combined question list. Sections of 10, 20, 5,
	 * 15 and 30 questions give [0, 10, 30, 35, 50].
	 */
	private ArrayList<Integer> postions = new ArrayList<Integer>();
	private TextView tv_test_type;
	private AlertDialog commitDialog;
	private TextView rl_infinityTest_commit;
	private ImageView iv_test_clock, iv_tureTest_collect;
	private TextView tv_tureTest_time;
	/**
	 * Set only once every section is known (initAllLoadViews). It decides whether leaving saves
	 * the record and what the page counter shows.
	 */
	private AtomicBoolean loadFinish = new AtomicBoolean(false);
	/**
	 * True when the paper was read from the local store. The server sections then refresh
	 * cacheData instead of the visible pager.
	 */
	private AtomicBoolean isLoadFromLocal = new AtomicBoolean(false);
	/**
	 * Collects a fresh server copy of the paper, section by section, while the local copy is on
	 * screen. It is stored and dropped once the last section arrives.
	 */
	private TureTest cacheData;
	/**
	 * The saved answer card and the index of the last question answered, read in loadLocalData and
	 * applied by recoverOption.
	 */
	private AnswerCard recordCard;
	private int recoredLastPosition = 0;
	private AnswerCardDialog answerCardDialog;
	/**
	 * True when the title extra equals "模考". Mock mode disables pause, keeps the timers running in
	 * the background and changes back handling.
	 */
	private boolean isSimulateMode = false;
	public LinearLayout ll_test_pause;
	public SubjectPauseDialog subjectPauseDialog;
	private RelativeLayout rl_tureTest_pause;

	/**
	 * In mock mode during the waiting phase (flag false) back leaves at once; in the exam phase it
	 * asks first. Other papers save the record when fully loaded, or warn that nothing will be
	 * saved.
	 */
	private void goBack() {
		if (isSimulateMode) {
			if (!CacheUtils.getBoolean(getApplicationContext(), "Test_Click_State", true)) {
				finish();
				return;
			}

			simulateDialog();
			return;
		}
		if (loadFinish.get()) {
			handleOptions();
		} else {
			backNotLoadFinish();
		}
	}

	private void simulateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The content view is set after show() so that it replaces the layout AlertDialog installs
		// when it is first shown.
		window.setWindowAnimations(R.style.AlertDialog_Animation);
		dialog.show();
		View view = View.inflate(getApplicationContext(), R.layout.pop_simulate_tip, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		TextView tv_updateInfoDialog_continue = (TextView) view.findViewById(R.id.tv_updateInfoDialog_continue);
		tv_updateInfoDialog_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView tv_updateInfoDialog_cancel = (TextView) view.findViewById(R.id.tv_updateInfoDialog_cancel);
		tv_updateInfoDialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		TextView tv_updateInfoDialog_commit = (TextView) view.findViewById(R.id.tv_updateInfoDialog_commit);
		// During the waiting phase the commit button gets empty text and no listener, so answers
		// cannot be submitted before the exam starts.
		if (!CacheUtils.getBoolean(getApplicationContext(), "Test_Click_State", true)) {
			tv_updateInfoDialog_commit.setText("");
		} else {
			tv_updateInfoDialog_commit.setText("交卷");
			tv_updateInfoDialog_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commitAnswer();
				}
			});
		}
	}

	private void backNotLoadFinish() {
		// The positive button only dismisses the dialog; the negative one finishes without saving
		// the record.
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("题库未加载完成，退出无法保存做题记录，您确定要退出吗？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog saveDialog = builder.create();
		saveDialog.show();
	}

	/**
	 * A record is written only if at least one question has a chosen answer. With nothing answered
	 * the screen closes and any older stored record is left as it is.
	 */
	private void handleOptions() {
		if (answerCard != null && answerCard.answerInfo != null && answerCard.answerInfo.size() > 0) {
			boolean hasOptions = false;
			for (int i = 0; i < answerCard.answerInfo.size(); i++) {
				if (answerCard.answerInfo.get(i).choseAnswers.size() != 0) {
					hasOptions = true;
					break;
				}
			}
			if (hasOptions) {
				saveOptions();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Not cancelable, so one of the two paths always runs. Restoring applies the saved card and
	 * restarts the timers. Declining restarts the timers from scratch and deletes the stored card
	 * on a worker thread.
	 */
	private void showRecoverOptionDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你需要恢复答题记录吗？");
		builder.setPositiveButton("恢复", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				recoverOption();
				if (timeHandler != null) {
					timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
				}
				// recoverOption resets the pager adapter. setCurrentItem(0) then reports no page
				// change, so onPageSelected never reschedules the per-question timer, and it is
				// scheduled here instead.
				if (currentPosition == 0) {
					timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("不需要", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (timeHandler != null) {
					// Clears any queued ticks first because startHandler does not, and two queued
					// ticks would make each timer count twice per second.
					timeHandler.removeCallbacksAndMessages(null);
					startHandler();
				}
				ThreadMananger.getThreadProxyPool().execute(new Runnable() {
					@Override
					public void run() {

						String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
						if (tData != null && tData.result != null && !TextUtils.isEmpty(tData.result.paperId)) {
							TestRecordManager.getManager(MyApplication.getContext()).deleteAnswerCardById(userId, tData.result.paperId);
						}
					}
				});
				dialog.dismiss();
			}
		});
		AlertDialog saveDialog = builder.create();
		saveDialog.setCancelable(false);
		saveDialog.show();
	}

	/**
	 * The caller only offers restoring when recordCard has entries. remainTime must be a numeric
	 * string; it becomes the countdown in seconds before the pager is rebuilt at the saved
	 * question.
	 */
	private void recoverOption() {
		answerCard = recordCard;
		currentPosition = recoredLastPosition;
		answerInfo = recordCard.answerInfo;
		if (answerCard != null) {
			downNum = Integer.parseInt(answerCard.remainTime);
		}
		initAllLoadViews();
		showTestView();

	}
	/**
	 * Writes the record on a worker thread and closes the screen from the main thread afterwards.
	 * The record is an AnswerRecordBean holding the current question's subjectId and the whole
	 * card, with the remaining time and the current question's cost stored in it. Without a user
	 * id nothing is written and the login error flow starts.
	 */
	private void saveOptions() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在保存做题记录，请稍后");
		dialog.setCancelable(false);
		dialog.show();

		ThreadMananger.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
				if (!TextUtils.isEmpty(userId)) {
					if (answerCard != null) {
						AnswerCardData answerCardData = answerCard.answerInfo.get(currentPosition);
						answerCardData.costTime = String.valueOf(subjectCost);
						if(answerCardData == null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {

								@Override
								public void run() {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
										finish();
									}
								}
							});

							return;
						}

						// The stored remaining time is clamped so that it is never negative.
						if (downNum < 0) {
							downNum = 0;
						}
						answerCard.remainTime = String.valueOf(downNum);
						AnswerRecordBean recordBean = new AnswerRecordBean();
						recordBean.lastOptionsId = answerCardData.subjectId;
						recordBean.card = answerCard;
						TestRecordManager.getManager(MyApplication.getContext()).putAnswerCard(recordBean, userId);

					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								finish();
							}
						}
					});
				} else {
					CustomToast.showToast("您的登录状态过期！");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							NetUtils.loginError(TureTestActivity.this);
						}
					});
				}
			}


		});
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private Timer mTimer;

	/**
	 * The card, its answer list and the mock-exam timer state are set up before super.onCreate so
	 * they exist when the base class's creation steps run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		intent = getIntent();
		answerCard = new AnswerCard();
		if (intent.getStringExtra("paperId") != null) {
			answerCard.paperId = intent.getStringExtra("paperId");
		}
		answerCard.paperTypeId = "201607301639232601224301";
		if (intent.getStringExtra("paperName") != null) {
			answerCard.paperName = intent.getStringExtra("paperName");
		}

		// The "title" extra is required here; a missing extra throws a NullPointerException.
		if (intent.getStringExtra("title").equals("模考")) {
			isSimulateMode = true;
			CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", false);
			totalTimes = intent.getIntExtra("countDown", 0);
			countPlus = intent.getIntExtra("countPlus", 0);
			countMinus = intent.getIntExtra("countMinus", 0);
			// Example: countDown 7200 and countMinus 600 with no countPlus gives downNum 6600, and
			// the exam clock starts at once. With countPlus 300, downNum becomes 300 and the flag
			// stays false. The TotalTimer tick then counts the 300-second wait down and switches
			// downNum to 7200 when it reaches zero.
			downNum = totalTimes + countPlus - countMinus;

			if (countPlus > 0) {
				downNum = countPlus;
				CacheUtils.putBoolean(TureTestActivity.this, "Test_Click_State", false);
			} else {
				CacheUtils.putBoolean(TureTestActivity.this, "Test_Click_State", true);
				timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
			}
			timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
		}else{
			CacheUtils.putBoolean(TureTestActivity.this, "Test_Click_State", true);
		}


		// The card now shares the answerInfo list, so addCards, which appends to answerInfo, grows
		// the card too.
		answerCard.answerInfo = answerInfo;

		mTimer = new Timer();
		subjectPauseDialog = new SubjectPauseDialog(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLoginStatusFailed() {
		NetUtils.loginError(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_test_card:
			// While sections are still arriving, subjectNumber holds the first section's count but
			// the question list keeps growing. The mismatch blocks the answer card until
			// initAllLoadViews refreshes subjectNumber.
			if(!TextUtils.isEmpty(subjectNumber) && tData.result.examDetailInfo.size() != Integer.valueOf(subjectNumber)){
				CustomToast.showToast(getApplicationContext(),"答题卡加载中，请稍后尝试点击！");
				return;
			}
			if(answerCardDialog != null){
				if(!answerCardDialog.isShowing()){
					answerCardDialog.show();
				}

			}

			break;
		case R.id.ll_test_pause:
			pauseHandler();
			subjectPauseDialog.show();
			break;
		case R.id.img_x_close:
			// Saves the current page's strokes before closing, so reopening the pad on this page
			// brings them back.
			drwaPaths.put(vp_tureTest.getCurrentItem(), mPopWindow.paintView.savePath);
			mPopWindow.dismiss();
			break;
		case R.id.img_trash_can:
			mPopWindow.paintView.removeAllPaint();
			mPopWindow.updataTop();
			break;
		case R.id.img_cancel_left:
			mPopWindow.paintView.undo();
			mPopWindow.updataTop();
			break;
		case R.id.img_recover_right:
			mPopWindow.paintView.redo();
			mPopWindow.updataTop();
			break;
		case R.id.rl_infinityTest_commit:
			// This path submits straight away through commitAnswer, without the
			// unanswered-question check in commit().
			AlertDialog dialog = new AlertDialog.Builder(TureTestActivity.this).create();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.AlertDialog_Animation);
			dialog.show();
			View pop = View.inflate(getApplicationContext(), R.layout.pop_commit, null);
			dialog.setContentView(pop);
			TextView tv_dialogCommit_commit = (TextView) pop.findViewById(R.id.tv_dialogCommit_commit);
			tv_dialogCommit_commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					commitAnswer();
				}
			});

			break;

		case R.id.rl_tureTest_back:
			goBack();
			break;
		case R.id.rl_tureTest_write:
			// The list is null for a page with no saved strokes.
			ArrayList<DrawPath> mSavePath = drwaPaths.get(vp_tureTest.getCurrentItem());
			mPopWindow = new DrawPopwindow(this, mSavePath);
			mPopWindow.setOnClickListener(this);
			mPopWindow.showAsDropDown(v);

			break;
		case R.id.rl_tureTest_collection:
			collect(subPosition);
			break;
		case R.id.rl_tureTest_share:
			// Sharing is offered only when the question has a non-empty subjectId; the shared text
			// is the question description with HTML tags stripped.
			if (tData.result.examDetailInfo.get(subPosition).subjectId != null && tData.result.examDetailInfo.get(subPosition).subjectId.length() > 0) {
				SharePopwindow sharePopwindow = new SharePopwindow(TureTestActivity.this,
						tData.result.examDetailInfo.get(subPosition).subjectId, 2, StringUtils
								.delHTMLTag((tData.result.examDetailInfo.get(subPosition).subjectDes)));
				sharePopwindow.showAtLocation(v, Gravity.TOP, 0, 0);
			}
			break;
		}

	}

	/**
	 * Index (0 to 4) of the last section requested; getSectionCode turns it into a request code,
	 * and 4 means the final section. Failed requests step it back so that a retry asks for the
	 * same section.
	 */
	private int sectionCode = 0;
	public String getPagerNumber() {
		return iv_tureTest_number.getText().toString();
	}

	public void setCurrentPosition(int position) {
		vp_tureTest.setCurrentItem(position, false);
	}

	/**
	 * Counts the unanswered entries on the card. Everything unanswered only shows a toast; nothing
	 * unanswered submits only when a paperId extra exists; otherwise the user confirms first. The
	 * comparison with examDetailInfo's size holds because addCards keeps both lists the same
	 * length.
	 */
	public void commit() {
		num = 0;
		for (int i = 0; i < answerCard.answerInfo.size(); i++) {
			if (answerCard.answerInfo.get(i).choseAnswers.size() == 0) {
				num++;
			}
		}
		if (num == tData.result.examDetailInfo.size()) {
			CustomToast.showToast(getApplicationContext(), "一道也不做就提交真的好吗？");
		} else if (num == 0) {
			if (intent.getStringExtra("paperId") != null) {
				commitAnswer();
			}
		} else {
			// Prevents stacking a second confirm dialog while one is already showing.
			if (commitDialog == null || !commitDialog.isShowing()) {

				commitDialog = new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("你还有" + String.valueOf(num) + "道题没有做，确认要交卷吗？")
						.setPositiveButton("朕就要交", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Posting defers the submit until after the dialog's click
								// callback has returned.
								new Handler().post(new Runnable() {

									@Override
									public void run() {
										commitAnswer();
									}
								});
							}
						}).setNegativeButton("朕知道了", null).create();

				commitDialog.show();
			}
		}
	}

	/**
	 * Reads the current question's collected status. It first fetches a timestamp as _t_, then
	 * sends the POST and sets the icon and collectState from isCollected (0 means not collected).
	 * The network-error toast is suppressed when the paper came from local storage.
	 */
	private void getCollect(int position) {
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
		if (tData.result.examDetailInfo.size() > 0 && tData.result.examDetailInfo.get(position).subjectId != null) {
			commonParamsMap.put("objectId", tData.result.examDetailInfo.get(position).subjectId + "");
		}

		InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				HttpHelper.newTaskBuilder(getApplicationContext()).url("http://api.platform.example/api/bskgk/collect/status").params(commonParamsMap)

						.clazz(Collecet2.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
						.callback(new RequestCallBack<Collecet2>() {

							@Override
							public void onNetError() {
								if(!isLoadFromLocal.get()){
									CustomToast.showToast(getApplicationContext(), "您的网络异常！");
								}
							}

							@Override
							public void onFail(int errorCode, String msg) {
								// Error code 100 is handled as an expired login here and in the
								// other request callbacks.
								if(errorCode == 100){
									NetUtils.loginError(TureTestActivity.this);
								}
								CustomToast.showToast(getApplicationContext(), msg);
							}

							public void onSuccess(Collecet2 collecet) {
								if (collecet.result.isCollected == 0) {
									iv_tureTest_collect.setBackgroundResource(R.mipmap.icon_collection_black);
									collectState = false;
								} else {
									iv_tureTest_collect.setBackgroundResource(R.mipmap.icon_collection_black_on);
									collectState = true;
								}
							}
						}).build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);
	}

	/**
	 * Toggles collection: collectAction is "1" when not collected and "0" when collected. On
	 * success the status is queried again rather than flipped locally, so the icon always follows
	 * the server.
	 */
	private void collect(final int position) {
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapWithoutUnderLine();
		if (collectState) {
			commonParamsMap.put("collectAction", "0");
		} else {
			commonParamsMap.put("collectAction", "1");

		}
		commonParamsMap.put("collectType", "1");
		if (tData.result.examDetailInfo.get(position).subjectId != null) {
			commonParamsMap.put("objectId", tData.result.examDetailInfo.get(position).subjectId + "");
		}

		InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				HttpHelper.newTaskBuilder(getApplicationContext()).url("http://api.platform.example/api/bskgk/collect").params(commonParamsMap)

						.clazz(BaseResponseData.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
						.callback(new RequestCallBack<BaseResponseData>() {
							public void onSuccess(BaseResponseData obj) {
								getCollect(position);
							}

							@Override
							public void onNetError() {
								CustomToast.showToast(getApplicationContext(), "收藏失败！");
							}

							@Override
							public void onFail(int errorCode, String msg) {
								if(errorCode == 100){
									NetUtils.loginError(TureTestActivity.this);
								}
								CustomToast.showToast(getApplicationContext(), msg);
							}
						}).build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);

	}

	/**
	 * For single choice (subjectType "1") exactly one chosen id must equal correctItem. Otherwise
	 * correctItem is a comma list that is compared position by position after the chosen ids are
	 * put into selection order. Example: correct "B,D", chosen [D, B] over selections A to D gives
	 * [B, D], which returns true. A match therefore requires correctItem to list ids in selection
	 * order.
	 */
	private boolean isCorrect(SubjectInfo subjectInfo, AnswerCardData answerCardData, int position) {
		String correctItem = subjectInfo.correctItem;
		List<String> choseAnswers = answerCardData.choseAnswers;
		if (choseAnswers.size() == 0) {
			return false;
		}
        if(TextUtils.isEmpty(correctItem)){
            return false;
        }else if ("1".equals(subjectInfo.subjectType)) {
            if (choseAnswers.size() != 1) {
                return false;
            }
            if (choseAnswers.get(0).equals(correctItem)) {
                return true;
            }
        } else {
            List<String> correctList = spliteCorrectItem(correctItem);
            if( choseAnswers.size() == correctList.size()){
                sortChoseAnswers(choseAnswers,position);
                for(int i = 0; i < choseAnswers.size(); i++){
                    if(!choseAnswers.get(i).equals(correctList.get(i))){
                        return false;
                    }
                }
                return true;

            }
            return false;
        }

		return false;
	}

	private List<String> spliteCorrectItem(String correctItem) {
		// No trimming is done, so "B, D" yields " D". Arrays.asList gives a fixed-size list backed
		// by the array.
		String[] split = correctItem.split(",");
		List<String> strings = Arrays.asList(split);
		return strings;
	}

	// Reorders the chosen answers to follow the order of the selections
	private void sortChoseAnswers(List<String> choseAnswers,int position) {
		// The reordering mutates the card's own list in place. Chosen ids that match no selection
		// are dropped, repeated ids collapse to one, and the list is left untouched when nothing
		// matches.
		TreeMap<Integer,String> map = new TreeMap<>();
		ArrayList<SelectionInfo> selections = tData.result.examDetailInfo.get(position).selections;
		if(selections != null && selections.size() > 0 ) {
			for(int i = 0; i< selections.size();i++){
				if(choseAnswers.contains(selections.get(i).itemId)){
					map.put(i,selections.get(i).itemId);
				}
			}
			if(map.size() > 0){
				choseAnswers.clear();
				for (Entry<Integer,String> entry: map.entrySet()
					 ) {

					choseAnswers.add(entry.getValue());
				}
			}
		}
	}


	/**
	 * Does nothing once the activity is destroyed or finishing. On failure only the progress
	 * dialog closes, so the user stays on the screen and can submit again. After a success the
	 * screen always finishes, and for "真题" papers the report screen opens first and the stored
	 * record is deleted.
	 */
	public void commitAnswer() {
		if (isDestroy.get()) {
			return;
		}
		if(isFinishing()){
			return;
		}
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The result is not used. The call matters because isCorrect puts each multiple-choice
		// answer list into selection order before the card is serialised.
		for (int i = 0; i < tData.result.examDetailInfo.size(); i++) {
			isCorrect(tData.result.examDetailInfo.get(i), answerCard.answerInfo.get(i),i);
		}
		TestUtils.fixChoseItem(answerCard);
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();

		// paperType is "1" for the "真题" title and "2" for every other title.
		if (getIntent().getStringExtra("title").equals("真题")) {
			commonParamsMap.put("paperType", "1");
		} else {
			commonParamsMap.put("paperType", "2");
		}

		commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
		commonParamsMap.put("submitType", "1");
		commonParamsMap.put("paperId",getIntent().getStringExtra("paperId"));
		// Only fields marked with Gson's @Expose annotation go into the submitted JSON.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		commonParamsMap.put("paperResult", gson.toJson(answerCard));

		InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				HttpHelper.newTaskBuilder(getApplicationContext()).url("http://api.platform.example/api/bskgk/subject/exam/result").params(commonParamsMap)



						.clazz(SimulateReport.class).method(HttpMethod.POST).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
						.callback(new RequestCallBack<SimulateReport>() {
							@Override
							public void onNetError() {
								if (progressDialog.isShowing()&& !isFinishing()) {
									progressDialog.dismiss();
								}
								CustomToast.showToast("网络异常，提交失败");
							}

							@Override
							public void onFail(int errorCode, String msg) {
								if (progressDialog.isShowing()&& !isFinishing()) {
									progressDialog.dismiss();
								}

								CustomToast.showToast("网络异常，提交失败");
							}

							public void onSuccess(SimulateReport obj) {
								if (getIntent().getStringExtra("title").equals("真题")) {
									Intent intent = new Intent(getApplicationContext(), SimulateReportActivity.class);
									if (answerCard.paperName != null) {
										intent.putExtra("paperName", answerCard.paperName);
									}
									// The section start offsets let the report screen split its
									// results by section.
									intent.putIntegerArrayListExtra("postions", postions);
									if (getIntent().getStringExtra("paperId") != null) {
										intent.putExtra("paperId", getIntent().getStringExtra("paperId"));
									}
									if (getIntent().getStringExtra("title") != null) {
										intent.putExtra("title", getIntent().getStringExtra("title"));
										// The report data is handed over through the
										// TestResultManager singleton before the report screen
										// starts.
										TestResultManager.getInstance().setTestResult(obj);

										startActivity(intent);
									}
									String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
									TestRecordManager.getManager(MyApplication.getContext()).deleteAnswerCardById(userId, tData.result.paperId);
								}
								if (progressDialog.isShowing() && !isFinishing()) {
									progressDialog.dismiss();
								}
								finish();
							}
						}).build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);
	}
	/**
	 * Runs from the base class's loading step. Non-mock papers try the local store on a worker
	 * thread first and fall back to the server. Mock papers always load from the server, so they
	 * never use a stored copy. A missing paperId closes the screen.
	 */
	@Override
	protected void loadData() {
		final String paperId  = intent.getStringExtra("paperId");
		if(!intent.getStringExtra("title").equals("模考")){
			if(!TextUtils.isEmpty(paperId)) {
				ThreadMananger.getThreadProxyPool().execute(new Runnable() {
					@Override
					public void run() {
						String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
						TureTest tureTest = loadLocalData(userId, paperId);
						if (tureTest != null && tureTest.result != null && tureTest.result.examDetailInfo != null && tureTest.result.examDetailInfo.size() > 0) {
							initLocal(tureTest);
						} else {
							loadDataFromNet();
						}
					}
				});
			} else {
				CustomToast.showToast("该试卷题目过期！");
				finish();
			}
		}else{
			loadDataFromNet();
		}
	}

	/**
	 * Delivers the stored paper through the base callback on the main thread as if it had been
	 * fetched. It then starts the server fetch, which goes to the cache path because loadLocalData
	 * set isLoadFromLocal.
	 */
	private void initLocal(final TureTest tureTest) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(tureTest);
				loadDataFromNet();
			}
		});

	}
	/**
	 * Requests the section for the current sectionCode, "00" on first use. Without a paperId the
	 * base callback is told of a network error instead.
	 */
	public void loadDataFromNet() {
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
		commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
		if (intent.getStringExtra("paperId") != null) {
			commonParamsMap.put("paperId", intent.getStringExtra("paperId"));
			commonParamsMap.put("sectionCode", getSectionCode());
			commonParamsMap.put("paperTypeId", "201607301639232601224301");
			InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

				@Override
				public void onTimeBack(String time) {
					commonParamsMap.put("_t_", time);
					if (isLoadFromLocal.get()) {
						loadDataForCache(commonParamsMap);
					} else {
						loadDataForUI(commonParamsMap);
					}
				}
			}, "http://api.platform.example/initial", commonParamsMap);
		} else {
			callBack.onNetError();
		}
	}
	@Subscribe()
	public void onPushClick(TrueTestBusBean bean) {

	}

	/**
	 * The base class's callBack receives the first section, which therefore becomes the displayed
	 * paper.
	 */
	private void loadDataForUI(final Map<String, String> commonParamsMap) {
		getHttpBuilder().clazz(TureTest.class).callback(callBack).url("http://api.platform.example/api/bskgk/subject/exam/detail")
				.params(commonParamsMap).build().execute();
	}
	/**
	 * The first section starts the fresh copy and takes the paperId and paperName shown on screen.
	 * The remaining sections then chain through loadMorCallBack. A failure drops the copy, so the
	 * stored paper stays as it was.
	 */
	private void loadDataForCache(final Map<String, String> commonParamsMap) {
		getHttpBuilder().clazz(TureTest.class).callback(new RequestCallBack<TureTest>() {
			@Override
			public void onSuccess(TureTest tureTest) {
				if (tureTest.result != null && tureTest.result.examDetailInfo != null && tureTest.result.examDetailInfo.size() > 0) {
					cacheData = tureTest;
					cacheData.result.paperId = tData.result.paperId;
					cacheData.result.paperName = tData.result.paperName;
					initLoadmoreCallback();
					loadMorData();
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				cacheData = null;
			}

			@Override
			public void onNetError() {
				cacheData = null;
			}
		}).url("http://api.platform.example/api/bskgk/subject/exam/detail").params(commonParamsMap).build().execute();
	}

	/**
	 * Runs on a worker thread and sets tData directly. When several questions share the saved last
	 * subjectId, the last match wins. addCards is called here so that the answer list matches the
	 * stored paper's question count.
	 */
	private TureTest loadLocalData(String userId ,String paperId) {

		TureTest testPagerById = TestRecordManager.getManager(MyApplication.getContext()).getTestPagerById(userId, paperId);
		if (testPagerById != null) {
			tData = testPagerById;
			AnswerRecordBean answerById = TestRecordManager.getManager(MyApplication.getContext()).getAnswerById(userId, paperId);
			if(answerById != null){
				recordCard = answerById.card;
				String lastOptionsId = answerById.lastOptionsId;
				if(!TextUtils.isEmpty(lastOptionsId)){
					for (int i = 0; i < tData.result.examDetailInfo.size(); i++) {
						if(tData.result.examDetailInfo.get(i).subjectId.equals(lastOptionsId)){
							recoredLastPosition = i;
						}
					}
				}
			}
			addCards(testPagerById.result.examDetailInfo.size());
			isLoadFromLocal.set(true);
		}
		return testPagerById;
	}

	@Override
	public View getTitleView() {
		View titleView = CommonUtil.inflateView(R.layout.title_true_test);
		ViewUtils.titleTrans(this);
		tv_tureTest_time = (TextView) titleView.findViewById(R.id.tv_tureTest_time);
		rl_tureTest_back = (RelativeLayout) titleView.findViewById(R.id.rl_tureTest_back);
		rl_tureTest_back.setOnClickListener(this);
		rl_tureTest_write = (RelativeLayout) titleView.findViewById(R.id.rl_tureTest_write);
		rl_tureTest_collection = (RelativeLayout) titleView.findViewById(R.id.rl_tureTest_collection);
		rl_tureTest_pause = (RelativeLayout) titleView.findViewById(R.id.rl_tureTest_pause);
		iv_test_clock = (ImageView) titleView.findViewById(R.id.iv_test_clock);
		iv_tureTest_collect = (ImageView) titleView.findViewById(R.id.iv_tureTest_collect);
		titleView.findViewById(R.id.rl_tureTest_share).setOnClickListener(this);
		rl_infinityTest_commit = (TextView) titleView.findViewById(R.id.rl_infinityTest_commit);
		rl_infinityTest_commit.setOnClickListener(this);
		ll_test_pause = (LinearLayout)titleView.findViewById(R.id.ll_test_pause);
		// The pause button is wired and shown only outside mock mode.
		if (!isSimulateMode) {
			ll_test_pause.setOnClickListener(this);
			rl_tureTest_pause.setVisibility(View.VISIBLE);
		}
		return titleView;

	}

	@Override
	public View initSucView() {
		View sucView = CommonUtil.inflateView(R.layout.activity_ture_test);
		vp_tureTest = (ViewPager) sucView.findViewById(R.id.vp_tureTest);
		// ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept.
		vp_tureTest.setOffscreenPageLimit(0);
		ll_test_card = (LinearLayout) sucView.findViewById(R.id.ll_test_card);
		iv_tureTest_number = (TextView) sucView.findViewById(R.id.iv_tureTest_number);
		tv_test_type = (TextView) sucView.findViewById(R.id.tv_test_type);
		return sucView;

	}

	@Override
	public void initListener() {
		rl_tureTest_write.setOnClickListener(this);
		rl_tureTest_collection.setOnClickListener(this);
		ll_test_card.setOnClickListener(this);
		vp_tureTest.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentPosition and subPosition are updated before anything else, so the collect
				// and share handlers act on the newly selected page.
				currentPosition = position;
				subPosition = position;
				if (loadFinish.get()) {
					iv_tureTest_number.setText(String.valueOf(currentPosition + 1) + "/" + String.valueOf(Integer.parseInt(subjectNumber)));
				} else {
					iv_tureTest_number.setText(String.valueOf(currentPosition + 1) + "/正在加载中...");

				}
				getCollect(currentPosition);
				// Restores this question's accumulated seconds; costTime must be numeric, and
				// addCards seeds it with "0".
				subjectCost = Integer.valueOf(answerCard.answerInfo.get(position).costTime);
				if (tData.result.examDetailInfo.get(position).subjectType.equals("1")) {
					tv_test_type.setText("单选题");
				} else {

					tv_test_type.setText("不定向选择");
				}
				// The per-question timer restarts only while the exam clock runs. Removing the
				// pending tick first keeps a single tick queued.
				if (CacheUtils.getBoolean(getApplicationContext(), "Test_Click_State", true)) {
					timeHandler.removeMessages(SingleTimer);
					timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// For a smooth scroll ViewPager reports SETTLING before onPageSelected, so
				// currentPosition still names the page being left when its time is saved.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					answerCard.answerInfo.get(currentPosition).costTime = String.valueOf(subjectCost);

				}
			}
		});
		vp_tureTest.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only on the last page: a leftward drag of more than 50 px calls next(). Action 1
				// is ACTION_UP and 2 is ACTION_MOVE, and startX is taken from the first move.
				// Example: start 600, end 520 gives a difference of -80, so next() runs. Returning
				// false leaves the pager's own touch handling intact.
				if (vp_tureTest.getCurrentItem() == tData.result.examDetailInfo.size() - 1) {
					switch (event.getAction()) {
					case 1:
						if (currentX - startX < -50) {
							next();
						}
						startX = 0;
						currentX = 0;
						break;
					case 2:
						if (startX == 0) {
							startX = (int) event.getRawX();
						} else
							currentX = (int) event.getRawX();
						break;
					default:
						break;
					}
				}

				return false;
			}
		});

	}

	@Override
	public void initWidget() {
		super.initWidget();
		if (isLoadFromLocal.get()) {
			initLocalDataWidget();
		} else {
			initDataFromNetWidget();
		}
	}
	/**
	 * Splits the stored paper into sections and fills the answer card before showing it. The
	 * recovery dialog appears only when the saved card has entries; otherwise both timers start
	 * here.
	 */
	private void initLocalDataWidget() {
		initTrueTests();
		initAllLoadViews();
		showTestView();

		if (recordCard != null && recordCard.answerInfo != null && recordCard.answerInfo.size() > 0) {
			showRecoverOptionDialog();
		} else {
			timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
			timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
		}


	}

	/**
	 * The question count as text, parsed in onPageSelected and next(); it stays null until a
	 * widget path has run.
	 */
	private String subjectNumber;
	private int currentPosition = 0;

	private void showTestView() {
		subjectNumber = String.valueOf(tData.result.examDetailInfo.size());
		iv_tureTest_number.setText("1/" + subjectNumber);
		if (tData.result.examDetailInfo.get(0).subjectType.equals("1")) {
			tv_test_type.setText("单选题");
		} else {
			tv_test_type.setText("不定向选择");
		}
		commonFragmentPagerAdapter = new TestFragmentAdapter(getSupportFragmentManager(), tData.result.examDetailInfo, answerCard.answerInfo, longStates,
				false, answerCard.paperName, answerCard.paperTypeId);
		vp_tureTest.setAdapter(commonFragmentPagerAdapter);
		// setAdapter moves the pager back to page 0 first, so this jump reports a page change
		// unless currentPosition is 0.
		vp_tureTest.setCurrentItem(currentPosition);

		getCollect(currentPosition);

		subjectCost = Integer.parseInt(answerCard.answerInfo.get(currentPosition).costTime);
		// Allows onResume to restart the timers from now on.
		handlerState = true;
	}

	// Splits the paper into its five sections by the first two digits of section_code
	private void initTrueTests() {
		// The five codes follow the same order as getSectionCode, so tureTests index i matches
		// sectionCode i. Questions with a missing or short section_code fall into no section.
		if (tData == null || tData.result == null || tData.result.examDetailInfo == null || tData.result.examDetailInfo.size() <= 0) return;

		initLongStatus();
		tureTests.clear();
		for (int i = 0; i < 5; i++) {
			String sectionCode = "00";
			switch (i) {
			case 0:
				sectionCode = "00";
				break;
			case 1:
				sectionCode = "01";
				break;
			case 2:
				sectionCode = "03";
				break;
			case 3:
				sectionCode = "04";
				break;
			case 4:
				sectionCode = "02";
				break;
			default:
				break;
			}
			ArrayList<SubjectInfo> infos = new ArrayList<>();
			for (SubjectInfo info : tData.result.examDetailInfo) {
				if(TextUtils.isEmpty(info.section_code) || info.section_code.length() < 2){
					continue;
				}
				String substring = info.section_code.substring(0, 2);
				if (substring.equals(sectionCode)) {
					infos.add(info);
				}
			}
			TureTest test = new TureTest();
			test.setCode(tData.getCode());
			test.setMsg(tData.getMsg());
			TureTestData tureTestData = new TureTest().new TureTestData();
			tureTestData.examDetailInfo = infos;
			tureTestData.paperId = tData.result.paperId;
			tureTestData.paperName = tData.result.paperName;
			test.result = tureTestData;
			tureTests.add(test);
		}
	}

	/**
	 * Shows the first server section while the rest load. The paper name defaults to "真题测试" when
	 * none is given. The first section is kept as a copy, so later appends to tData do not change
	 * it. Mock papers skip startHandler because onCreate already scheduled their timers.
	 */
	private void initDataFromNetWidget() {
		final String paperId = intent.getStringExtra("paperId");
		String paperName = intent.getStringExtra("paperName");
		if (tData == null || tData.result == null || TextUtils.isEmpty(paperId) || tData.result.examDetailInfo == null) return;
		if (TextUtils.isEmpty(paperName)) {
			paperName = "真题测试";
		}
		tData.result.paperName = paperName;
		tData.result.paperId = paperId;
		if (tData.result.examDetailInfo.size() > 0) {
			subjectNumber = String.valueOf(tData.result.examDetailInfo.size());
			TureTest tureTest = CommonUtil.copyBean(tData, TureTest.class);
			addCards(tureTest.result.examDetailInfo.size());
			tureTests.add(tureTest);

			if (tData.result.examDetailInfo.get(0).subjectType.equals("1")) {
				tv_test_type.setText("单选题");
			} else {
				tv_test_type.setText("不定向选择");
			}
		}

		iv_tureTest_number.setText("1/正在加载中...");
		commonFragmentPagerAdapter = new TestFragmentAdapter(getSupportFragmentManager(), tData.result.examDetailInfo, answerCard.answerInfo, longStates,
				false, answerCard.paperName, answerCard.paperTypeId);
		vp_tureTest.setAdapter(commonFragmentPagerAdapter);
		vp_tureTest.setCurrentItem(0);


		getCollect(0);

		TestToast.showToast(getApplicationContext(), 0);
		handlerState = true;
		if(!"模考".equals(intent.getStringExtra("title"))){
			startHandler();
		}
		initLoadmoreCallback();
		loadMorData();
		initLongStatus();
	}

	private ArrayList<ArrayList<Integer>> longStates = new ArrayList<>();

	/**
	 * Rebuilds the whole list with four zeros per question each time the question list grows,
	 * keeping it the same length as examDetailInfo for the adapter.
	 */
	private void initLongStatus() {
		longStates.clear();
		for (int i = 0; i < tData.result.examDetailInfo.size(); i++) {
			ArrayList<Integer> longState = new ArrayList<Integer>();
			for (int j = 0; j < 4; j++) {
				longState.add(0);
			}
			longStates.add(longState);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Restarts the timers only after the pager is built, not while the pause dialog is open,
		// and never in mock mode, whose timers keep running through onPause.
		if (handlerState && (subjectPauseDialog == null || !subjectPauseDialog.isShowing()) && !isSimulateMode) {
			startHandler();
		}
	}

	/**
	 * Adds placeholder entries. Their ids, correct items and section codes are filled in by
	 * initAllLoadViews once every section is known.
	 */
	private void addCards(int size) {
		for (int i = 0; i < size; i++) {
			AnswerCardData answerCardData = answerCard.new AnswerCardData();
			answerCardData.subjectId="";
			answerCardData.choseItem ="0";
			answerCardData.correctItem="";
			answerCardData.costTime ="0";
			answerCardData.section_code="";
			answerCardData.subjectIndex ="";
			answerInfo.add(answerCardData);
		}
	}

	/**
	 * Guard that lets only one section request run at a time through loadMorData.
	 */
	private boolean isLoading = false;

	private void initLoadmoreCallback() {
		// Shared by the on-screen chain and the cache chain. Failures step sectionCode back so
		// that the next request asks for the same section again.
		loadMorCallBack = new RequestCallBack<TureTest>() {
			@Override
			public void onNetError() {
				isLoading = false;
				if (!isDestroy.get()) {
					sectionCode--;
					CustomToast.showToast("网络状态异常，没有加载完所有题目！");
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				isLoading = false;
				if (!isDestroy.get()) {
					sectionCode--;
					if(errorCode == 100){
						onLoginStatusFailed();
					}else{
						CustomToast.showToast(errorCode + ":" + msg);
						showLoadMoreErrorDialog();
					}

				}
			}

			@Override
			public void onSuccess(TureTest t) {
				isLoading = false;
				ArrayList<SubjectInfo> examDetailInfo = t.result.examDetailInfo;
				if (isDestroy.get() || examDetailInfo == null) return;
				if (!isLoadFromLocal.get()) {
					refreshTestUI(t, examDetailInfo);
				} else {
					continueLoadCache(t, examDetailInfo);
				}
			}

		};
	}

	private void showLoadMoreErrorDialog() {
		Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("网络不稳定，题目加载不全，是否重试？");
		// Retrying increments sectionCode back to the failed section and requests it again.
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadmoreUiData();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("放弃重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog saveDialog = builder.create();
		saveDialog.setCancelable(false);
		saveDialog.show();

	}

	/**
	 * Appends to the fresh copy. After the last section (sectionCode 4) the copy is stored and
	 * released; otherwise the next section is requested.
	 */
	private void continueLoadCache(TureTest t, ArrayList<SubjectInfo> examDetailInfo) {
		if (examDetailInfo != null) {
			cacheData.result.examDetailInfo.addAll(t.result.examDetailInfo);
		}
		if (sectionCode == 4) {
			cachePaper(cacheData);
			cacheData = null;
		} else {
			loadMorData();
		}

	}

	private void refreshTestUI(TureTest t, ArrayList<SubjectInfo> examDetailInfo) {
		// Cards and questions are appended together so that their indexes stay aligned, and the
		// adapter then gets the grown lists.
		addCards(examDetailInfo.size());
		tureTests.add(t);
		tData.result.examDetailInfo.addAll(examDetailInfo);
		initLongStatus();
		if (commonFragmentPagerAdapter != null) {
			commonFragmentPagerAdapter.setData(tData.result.examDetailInfo, answerCard.answerInfo, longStates);
		}
		// After the last section the count and answer card are finalised. Only non-mock papers are
		// written to the local store.
		if (sectionCode == 4) {
			subjectNumber = String.valueOf(tData.result.examDetailInfo.size());
			initAllLoadViews();
			if(!intent.getStringExtra("title").equals("模考")) {
				cachePaper(tData);
			}

		} else {
			loadMorData();
		}
	}

	private void cachePaper(final TureTest pagerBean) {
		if (pagerBean != null) {
			ThreadMananger.getThreadProxyPool().execute(new Runnable() {
				@Override
				public void run() {
					String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
					// Nothing is stored without a user id.
					if(!TextUtils.isEmpty(userId)){
						TestRecordManager.getManager(MyApplication.getContext()).putTestPager(pagerBean, userId);
					}
				}
			});
		}
	}

	private void initAllLoadViews() {
		// Copies each question's ids into the answer entry at the same index, so the submitted
		// card names its questions.
		for (int i = 0; i < answerInfo.size(); i++) {
			answerInfo.get(i).subjectId=tData.result.examDetailInfo.get(i).subjectId;
			answerInfo.get(i).correctItem=tData.result.examDetailInfo.get(i).correctItem;
			answerInfo.get(i).section_code=tData.result.examDetailInfo.get(i).section_code;
			answerInfo.get(i).subjectIndex=tData.result.examDetailInfo.get(i).subjectIndex;
		}
		postions.clear();
		postions.add(0);
		// Example: sections of 10, 20, 5 and 15 questions give offsets [0, 10, 30, 35, 50]. This
		// requires at least four entries in tureTests.
		TureTest tureTest = tureTests.get(0);
		TureTestData result = tureTest.result;
		ArrayList<SubjectInfo> examDetailInfo = result.examDetailInfo;
		postions.add(examDetailInfo.size());
		postions.add(postions.get(1) + tureTests.get(1).result.examDetailInfo.size());
		postions.add(postions.get(2) + tureTests.get(2).result.examDetailInfo.size());
		postions.add(postions.get(3) + tureTests.get(3).result.examDetailInfo.size());
		CustomToast.showToast(getApplicationContext(), "答题卡加载完毕，点击可查看。");
		iv_tureTest_number.setText((currentPosition + 1) + "/" + subjectNumber);

		answerCardDialog = new AnswerCardDialog(this,tureTests, postions, isSimulateMode);

		loadFinish.set(true);
	}

	private void loadMorData() {
		if (!isLoading) {
			isLoading = true;
			if (isLoadFromLocal.get()) {
				loadMoreCacheData();
			} else {
				loadmoreUiData();
			}
		}
	}

	private void loadmoreUiData() {
		// Increments before building the request, so after the first section ("00") the next
		// request asks for "01".
		sectionCode++;
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
		commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
		commonParamsMap.put("paperId", intent.getStringExtra("paperId"));
		commonParamsMap.put("sectionCode", getSectionCode());
		commonParamsMap.put("paperTypeId", "201607301639232601224301");
		InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				getHttpBuilder().clazz(TureTest.class).callback(loadMorCallBack).url("http://api.platform.example/api/bskgk/subject/exam/detail").params(commonParamsMap)
						.build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);

	}

	private void loadMoreCacheData() {
		// Builds the same request as loadmoreUiData; the difference is only which chain onSuccess
		// continues, decided by isLoadFromLocal.
		sectionCode++;
		final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
		commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
		commonParamsMap.put("paperId", intent.getStringExtra("paperId"));
		commonParamsMap.put("sectionCode", getSectionCode());
		commonParamsMap.put("paperTypeId", "201607301639232601224301");
		InitApiManager.getTimeStamp(getApplicationContext(), new GetTimeCallback() {

			@Override
			public void onTimeBack(String time) {
				commonParamsMap.put("_t_", time);
				getHttpBuilder().clazz(TureTest.class).callback(loadMorCallBack).url("http://api.platform.example/api/bskgk/subject/exam/detail").params(commonParamsMap)
						.build().execute();
			}
		}, "http://api.platform.example/initial", commonParamsMap);

	}


	
	/**
	 * Maps the request order 0 to 4 onto codes; for example 2 gives "03" and 4 gives "02". Any
	 * other value falls back to "00".
	 */
	public String getSectionCode() {
		String s="";
		switch (sectionCode) {
		case 0:
			s="00";
			break;
		case 1:
			s = "01";
			break;
		case 2:
			s = "03";
			break;
		case 3:
			s = "04";
			break;
		case 4:
			s = "02";
			break;
		default:
			s = "00";
			break;
		}
		return s;
	}

	public void next() {
		// On the last loaded question with sections still missing, the network path offers a retry
		// instead of moving on.
		if (noNextAndNoloadAll() && !isLoadFromLocal.get()) {
			showLoadMoreErrorDialog();
		} else {
			if (currentPosition< Integer.valueOf(subjectNumber) - 1) {
			
				vp_tureTest.setCurrentItem(currentPosition+1);

			}
			// onPageSelected runs inside setCurrentItem, so currentPosition is already the new
			// index. With offsets [0, 10, 30, 35, 50], moving from 9 to 10 matches offset 1 and
			// shows TestToast 1.
			if (postions != null) {
				int number = 0;
				for (int i = 1; i < postions.size(); i++) {
					if (currentPosition== postions.get(i)) {
						number = i;
					}
				}
				switch (number) {
					case 1:
						TestToast.showToast(getApplicationContext(), 1);
						break;
					case 2:
						TestToast.showToast(getApplicationContext(), 2);
						break;
					case 3:
						TestToast.showToast(getApplicationContext(), 3);
						break;
					case 4:
						TestToast.showToast(getApplicationContext(), 4);
						break;
				}
			}
		}
	}

	private boolean noNextAndNoloadAll() {
		return currentPosition == tData.result.examDetailInfo.size() - 1 && sectionCode != 4;
	}

	private int startX;
	private int currentX;
	private Handler timeHandler;
	/**
	 * TotalTimer and SingleTimer are message codes; both ticks use totalTime (1000 ms) as their
	 * delay.
	 */
	private final int TotalTimer = 1000;
	private final int SingleTimer = 2000;
	private final int totalTime = 1000;
	private final int singleTime = 2000;
	private boolean handlerState = false;

	@Override
	public void onPause() {
		super.onPause();

		// Mock-exam timers keep running while the screen is in the background.
		if (!isSimulateMode) {
			pauseHandler();
		}
	}

	public void pauseHandler() {
		if (timeHandler != null) {
			timeHandler.removeMessages(TotalTimer);
			timeHandler.removeMessages(SingleTimer);
		}
	}

	/**
	 * Pending ticks are not cleared here, so callers that may already have ticks queued remove
	 * them first.
	 */
	public void startHandler() {
		if (timeHandler != null) {
			timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
			timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
		}
	}

	/**
	 * Seconds left on the clock; 7200 is the default for non-mock papers unless a restored record
	 * replaces it.
	 */
	private int downNum = 7200;
	private int countPlus = 0;
	private int countMinus = 0;

	private int subjectCost = 0;

	{
		timeHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (isFinishing()) {
					return false;
				}
				switch (msg.what) {
				case TotalTimer:

					// Exam phase: counts down once per second and auto-submits when it reaches
					// zero, then stops rescheduling. Waiting phase: disables commit and keeps
					// ticking; when the wait reaches zero it loads totalTimes, sets the flag and
					// starts the per-question timer. Example: a 3-second wait ticks 2, 1, 0 and
					// then switches.
					downNum--;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tv_tureTest_time.setText(TimeUtils.change(downNum));
						}
					});

					boolean isLoadingState = CacheUtils.getBoolean(getApplicationContext(), "Test_Click_State", true);

					if (isLoadingState) {
						if (downNum < 0) {
							downNum = 0;

						}
						if (downNum <= 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									commitAnswer();
								}
							});
							mTimer.cancel();
							downNum = 0;
						}

						if(downNum > 0) {
							timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
						}
					} else {
						// waiting for the mock exam to start; once the wait runs out the exam clock begins
						rl_infinityTest_commit.setEnabled(false);
						rl_infinityTest_commit.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_e5e5e5);
						rl_infinityTest_commit.setTextColor(Color.parseColor("#cccccc"));
						iv_test_clock.setImageResource(R.mipmap.icon_clock3);
						tv_tureTest_time.setTextColor(Color.parseColor("#FF501B"));
						timeHandler.sendEmptyMessageDelayed(TotalTimer, totalTime);
						if (downNum <= 0) {
							subjectCost = 0;
							rl_infinityTest_commit.setEnabled(true);
							rl_infinityTest_commit.setBackgroundResource(R.mipmap.bak_orange_2);
							rl_infinityTest_commit.setTextColor(Color.parseColor("#ffffff"));
							tv_tureTest_time.setTextColor(Color.parseColor("#999999"));
							iv_test_clock.setImageResource(R.mipmap.icon_clock2);
							downNum = totalTimes;
							CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", true);
							CustomToast.showToast(getApplicationContext(), "考试正式开始，祝你好运:)");
							timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);
							isCheckState = false;
						}
					}
					break;
				case SingleTimer:
					// Counts seconds on the current question; from 60 seconds the answer-card
					// timer turns red.
					subjectCost++;
					if (subjectCost >= 60) {
						if(answerCardDialog != null){
							if(answerCardDialog.tv_answerDialog_time != null){
								answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.red_FF501B));
							}
						}

					} else {
						if(answerCardDialog != null){
							if(answerCardDialog.tv_answerDialog_time != null){
								answerCardDialog.tv_answerDialog_time.setTextColor(getResources().getColor(R.color.gray_999999));
							}
						}
					}
					timeHandler.sendEmptyMessageDelayed(SingleTimer, totalTime);

					if(answerCardDialog != null){
						if(answerCardDialog.tv_answerDialog_time != null){
							answerCardDialog.tv_answerDialog_time.setText(String.valueOf(subjectCost) + "秒");
						}
					}
					break;
				default:
					break;
				}
				return false;

			}
		});

	}
	private boolean isCheckState = true;
	private int totalTimes = 0;


	@Override
	protected void onDestroy() {
		// After the handler is nulled, startHandler and pauseHandler do nothing. The preference is
		// left at true, which is also its default value.
		pauseHandler();
		timeHandler = null;
		CacheUtils.putBoolean(getApplicationContext(), "Test_Click_State", true);
		super.onDestroy();

	}

}
