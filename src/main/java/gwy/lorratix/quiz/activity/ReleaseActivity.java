/*
 * Lets the user write and submit either a new question or, when a commentId extra is present, a
 * reply to a comment, with at most one attached picture. loadData first gets a server timestamp,
 * then requests the user's question-coupon count, and initWidget reads the coupon fields from
 * tData to decide whether submitting is allowed. initWidget also fetches the question-type tabs,
 * and the selected tab's page_id is required for a new question. On commit, a chosen picture is
 * uploaded first and its returned path is passed to commitQuestion or commitComment; success posts
 * a bus event and finishes the screen. Picking a picture shows a preview at once and compresses a
 * copy on a pool thread that upLoadImg waits for. Keyboard callbacks and taps switch the window's
 * soft-input mode so the attachment panel can take the keyboard's place.
 */
package gwy.lorratix.quiz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.utils.CompressImageUtils;
import gwy.lorratix.app.utils.ImgUtils;
import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.CommonBus;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.dialog.QuestionTicketDialog;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.FileConfig;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.quiz.adapter.AnswerTypeAdapter;
import gwy.lorratix.quiz.bean.AnswerTab;
import gwy.lorratix.quiz.bean.QuestionTicket;
import gwy.lorratix.subject.listener.KeyboardChangeListener;
import gwy.lorratix.app.views.HtmlTextView;

import java.util.Map;
import java.util.concurrent.Future;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 问答 -> 发布提问页面
 */
public class ReleaseActivity extends BaseThreadActivity<QuestionTicket> implements
        View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    private EditText et_release_content;
    private TextView rl_release_commit, tv_realese_tip, tv_release_courseName, tv_release_ticNum;
    private HtmlTextView tv_release_subject;
    private RelativeLayout rl_release_back, rl_release_courseInfo, rl_release_choiseImg;
    private LinearLayout.LayoutParams linearParams;
    private LinearLayout rl_release_bottom, ll_input_choiseImg, ll_release_ticket;
    private ImageView iv_release_courseImg, iv_input_choiseImg;
    private View view;
    /**
     * Local path of the compressed file to upload; it stays empty until a picture is picked, and
     * an empty value makes the commit skip the upload step.
     */
    private String mImageTakePhoto;
    /**
     * Compression task for the most recent pick; upLoadImg blocks on it, and a new pick replaces
     * it, so only the latest file is waited for.
     */
    private Future compressing;
    /**
     * The launching Intent, captured in initSucView; other methods also read the same extras
     * through getIntent().
     */
    private Intent intent;
    /**
     * Created only when the coupon row is shown in initWidget, so every use checks it for null
     * first.
     */
    private QuestionTicketDialog questionTicketDialog;
    private ProgressDialog progressDialog;
    private AnswerTypeAdapter answerTypeAdapter;
    /**
     * page_id of the chosen question type; null until a tab is clicked or preselected, and a new
     * question cannot be sent without it.
     */
    private String answerTypeId;
    private RecyclerView rv_release_tabs;
    private InputMethodManager inputMethodManager;
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Last keyboard visibility reported by onKeyboardChange; setKeyboardState reads it to choose
     * between toggling and hiding the keyboard.
     */
    private boolean keyboardState = false;
    /**
     * Pairs the bus register in initSucView with the unregister in onDestroy, so each happens at
     * most once per registration.
     */
    private boolean registState = false;
    private CommentBus commentBus;
    /**
     * False only when the coupon row is shown and fewer than one coupon is left; the commit click
     * then opens the purchase dialog instead of sending.
     */
    private boolean commitState = true;

    /**
     * Intentionally empty: a failed login status triggers no action on this screen.
     */
    @Override
    protected void onLoginStatusFailed() {

    }

    /**
     * Also called again by onDataChange after a coupon purchase, which refreshes the count that
     * initWidget displays.
     */
    @Override
    protected void loadData() {
        final Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // If no user id is cached, the default null is what goes into the map.
        commonParamsMap.put("user_id", CacheUtils.getString(getApplicationContext(), "User_Id", null));
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                // The timestamp is added inside the callback, so the coupon request is built only
                // after the time has arrived; the same map object carries both values.
                commonParamsMap.put("_t_", time);
                getHttpBuilder().dataMode(DataMode.DATA_FROM_NET).clazz(QuestionTicket.class)
                        .url("http://api.platform.quizapp.example/api/question_coupon/num").method(HttpMethod.GET).params(commonParamsMap)
                        .callback(callBack).build().execute();
            }
        }, "http://api.platform.quizapp.example/initial", commonParamsMap);
    }

    /**
     * Registers with the bus, prepares the progress dialog shared by both submit paths, and wires
     * the keyboard listener before inflating the layout.
     */
    @Override
    public View initSucView() {
        intent = getIntent();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交，请稍候");
        //注册订阅者
        if (!registState) {
            // Registration is what lets onDataChange receive purchase notifications.
            commentBus = CommentBus.getInstance();
            commentBus.register(this);
            registState = true;
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Reports keyboard show and hide events with their height to onKeyboardChange.
        keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(this);
        view = CommonUtil.inflateView(this, R.layout.activity_release);
        // Must follow the inflate, because initView looks up every widget inside view.
        initView();
        return view;
    }

    /**
     * Caches widget references from the inflated layout; the picture icon is shown only when the
     * isSupport extra is true.
     */
    private void initView() {
        //沉浸式状态栏
        ViewUtils.titleTrans(this);
        rl_release_back = (RelativeLayout) view.findViewById(R.id.rl_release_back);
        tv_realese_tip = (TextView) view.findViewById(R.id.tv_realese_tip);
        rl_release_commit = (TextView) view.findViewById(R.id.rl_release_commit);
        rl_release_courseInfo = (RelativeLayout) view.findViewById(R.id.rl_release_courseInfo);
        iv_release_courseImg = (ImageView) view.findViewById(R.id.iv_release_courseImg);
        tv_release_courseName = (TextView) view.findViewById(R.id.tv_release_courseName);
        et_release_content = (EditText) view.findViewById(R.id.et_release_content);
        tv_release_subject = (HtmlTextView) view.findViewById(R.id.tv_release_subject);
        rl_release_choiseImg = (RelativeLayout) view.findViewById(R.id.rl_release_choiseImg);
        ll_release_ticket = (LinearLayout) view.findViewById(R.id.ll_release_ticket);
        tv_release_ticNum = (TextView) view.findViewById(R.id.tv_release_ticNum);
        ll_input_choiseImg = (LinearLayout) view.findViewById(R.id.ll_input_choiseImg);
        iv_input_choiseImg = (ImageView) view.findViewById(R.id.iv_input_choiseImg);
        if (getIntent().getBooleanExtra("isSupport", false))
            iv_input_choiseImg.setVisibility(View.VISIBLE);
        rl_release_bottom = (LinearLayout) view.findViewById(R.id.rl_release_bottom);
        // Keeps the image view's own LayoutParams object; onKeyboardChange changes its height and
        // applies it again.
        linearParams = (LinearLayout.LayoutParams) iv_input_choiseImg.getLayoutParams(); //取图片控件当前的布局参数
        rv_release_tabs = (RecyclerView) view.findViewById(R.id.rv_release_tabs);
    }

    /**
     * Gives the input box focus and routes taps on the buttons, the input box and the picture icon
     * to onClick.
     */
    @Override
    public void initListener() {
        // 让输入框获得焦点
        et_release_content.setFocusable(true);
        et_release_content.setFocusableInTouchMode(true);
        et_release_content.requestFocus();

        rl_release_back.setOnClickListener(this);
        rl_release_commit.setOnClickListener(this);
        et_release_content.setOnClickListener(this);
        // On a finger press the box regains focus and the keyboard is toggled, even if the panel
        // had hidden it.
        et_release_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    et_release_content.setFocusable(true);
                    et_release_content.setFocusableInTouchMode(true);
                    et_release_content.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the event unconsumed, so the click still reaches onClick,
                // which sets the soft-input mode.
                return false;
            }
        });
        iv_input_choiseImg.setOnClickListener(this);
    }

    /**
     * Fills the course, subject, attachment and coupon areas from the extras and the coupon
     * result, then loads the tabs.
     */
    @Override
    public void initWidget() {

        // The course block appears only for a non-empty courseId; the cover is loaded with
        // ImgUtils using the arguments 5 and 0.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))) {
            rl_release_courseInfo.setVisibility(View.VISIBLE);
            ImgUtils.commonGlideLoad(getApplicationContext(),
                    getIntent().getStringExtra("courseCover"), iv_release_courseImg, 5, 0);
            tv_release_courseName.setText(getIntent().getStringExtra("courseName"));
        }
        // The subject extra is rendered as HTML; when the same extra is non-null, commitQuestion
        // sends commentSource 2.
        if (!TextUtils.isEmpty(intent.getStringExtra("subject"))) {
            tv_release_subject.setHtml(intent.getStringExtra("subject"));
            tv_release_subject.setVisibility(View.VISIBLE);
        }
        //使et_content得焦点，并且可长按复制粘贴.但这并不是真正的一直让  EditText 获得焦点,所以上方还需操作
        et_release_content.setTextIsSelectable(true);
        // The attachment toggle exists only for type "1"; the isEmpty check comes first, so a null
        // type falls through to the hidden case.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("1")) {
            rl_release_choiseImg.setVisibility(View.VISIBLE);
            rl_release_choiseImg.setOnClickListener(this);
        } else
            rl_release_choiseImg.setVisibility(View.GONE);
        //如果该用户是vip的话就不用显示提问券图标,如果是追问的话也不用显示
        if (tData.result.is_vip != 1 && !getIntent().getBooleanExtra("isZhui", false)
                && InitApiManager.needPayAnswer()) {
            // Reached only when is_vip is not 1, isZhui is false and needPayAnswer() holds; for
            // example, is_vip 0 with totalCouponNum 0 greys the button and sets commitState to
            // false.
            ll_release_ticket.setVisibility(View.VISIBLE);
            ll_release_ticket.setOnClickListener(this);
            tv_realese_tip.setVisibility(View.VISIBLE);
            tv_release_ticNum.setText(String.valueOf(tData.result.totalCouponNum));
            //提问券Dialog
            questionTicketDialog = new QuestionTicketDialog(tData.result.totalCouponNum);
            // Any count below one, including a negative one, blocks submission; when the row is
            // not shown, commitState keeps its default of true.
            if (tData.result.totalCouponNum < 1) {
                rl_release_commit.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_e5e5e5);
                rl_release_commit.setTextColor(Color.parseColor("#cccccc"));
                commitState = false;
            } else
                commitState = true;
        }
        // Runs on every path, whether or not the coupon row was shown.
        getTabList();
    }

    /**
     * 获取问题类型列表
     */
    private void getTabList() {

        // Gets a timestamp, then requests the question-type list and builds the tab grid from it.
        final Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        InitApiManager.getTimeStamp(getApplicationContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);//提交时间给后台提交服务器时间
                // MAIN_THREAD delivery lets onSuccess touch the RecyclerView and the button
                // directly.
                HttpHelper.newTaskBuilder(getApplicationContext()).url("http://api.platform.quizapp.example/api/bskgk/question/pages").params(commonParamsMap).clazz(AnswerTab.class)
                        .method(HttpMethod.GET).threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<AnswerTab>() {
                            @Override
                            public void onSuccess(final AnswerTab answerTab) {
                                // A null or empty list leaves the tabs hidden and answerTypeId
                                // unset, so a new question later gets the "choose a category"
                                // toast.
                                if (answerTab.result.questionPageList != null && answerTab.result.questionPageList.size() > 0) {
                                    ViewUtils.recyclerViewInit(getApplicationContext(), rv_release_tabs, 2);
                                    answerTypeAdapter = new AnswerTypeAdapter(ReleaseActivity.this, answerTab.result.questionPageList);
                                    rv_release_tabs.setAdapter(answerTypeAdapter);
                                    rv_release_tabs.setVisibility(View.VISIBLE);
                                    //如果传过来了科目id,那么该问答默认选择他,且不可点击
                                    if (!TextUtils.isEmpty(getIntent().getStringExtra("section_code"))) {
                                        // With a section_code extra the tabs are locked and the
                                        // first entry whose section_code matches is preselected;
                                        // if none matches, nothing is selected and answerTypeId
                                        // keeps its earlier value.
                                        answerTypeAdapter.setClickble(false);
                                        for (int i = 0; i < answerTab.result.questionPageList.size(); i++) {
                                            if (getIntent().getStringExtra("section_code").equals(answerTab.result.questionPageList.get(i).section_code)) {
                                                answerTypeAdapter.setChoisePos(i);
                                                answerTypeId = answerTab.result.questionPageList.get(i).page_id;
                                                break;
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("page_id"))) {
                                        // Same as the section_code case, but matched on page_id;
                                        // section_code wins when both extras are present.
                                        answerTypeAdapter.setClickble(false);
                                        for (int i = 0; i < answerTab.result.questionPageList.size(); i++) {
                                            if (getIntent().getStringExtra("page_id").equals(answerTab.result.questionPageList.get(i).page_id)) {
                                                answerTypeAdapter.setChoisePos(i);
                                                answerTypeId = answerTab.result.questionPageList.get(i).page_id;
                                                break;
                                            }
                                        }
                                    } else {
                                        // With nothing preset the button is only greyed;
                                        // commitState is unchanged, and onClick instead checks
                                        // that answerTypeId is set.
                                        rl_release_commit.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_e5e5e5);
                                        rl_release_commit.setTextColor(Color.parseColor("#cccccc"));
                                        // -1 marks that no tab is chosen yet.
                                        answerTypeAdapter.setChoisePos(-1);
                                        answerTypeAdapter.setOnItemClickLitener(new AnswerTypeAdapter.OnItemClickLitener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // Reads from the answerTab captured by the enclosing
                                                // callback; clicking a tab also restores the active
                                                // orange button.
                                                answerTypeId = answerTab.result.questionPageList.get(position).page_id;
                                                answerTypeAdapter.setChoisePos(position);
                                                rl_release_commit.setBackgroundResource(R.drawable.bak_rectangle_corner_2_orange_ffbc42);
                                                rl_release_commit.setTextColor(Color.parseColor("#ffffff"));
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // Server failures show the returned message; network errors in
                                // onNetError are silent.
                                CustomToast.showToast(getApplicationContext(), msg);
                            }

                            @Override
                            public void onNetError() {
                            }
                        }).build().execute();
            }
        }, "http://api.platform.quizapp.example/initial", commonParamsMap);
    }

    /**
     * The commit branch checks, in order: the text, the isSupport shortcut, commitState, reply or
     * question, and whether a picture exists. Example: text "abc", no commentId, answerTypeId "7"
     * and no picture leads to commitQuestion(null).
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_release_back:
                goBack();
                break;
            case R.id.rl_release_commit:
                // Text is trimmed, so input made only of whitespace counts as empty.
                if (et_release_content.getText().toString().trim().length() > 0) {
                    // Feedback mode ends here with a thank-you toast; nothing is sent to the
                    // server.
                    if (getIntent().getBooleanExtra("isSupport", false)) {
                        CustomToast.showToast(getApplicationContext(), "您的建议我们已收到，感谢您的支持！");
                        this.finish();
                        return;
                    }
                    if (commitState) {
                        // A commentId extra means a reply; replies do not need a question type.
                        if (!TextUtils.isEmpty(intent.getStringExtra("commentId"))) {
                            if (!TextUtils.isEmpty(mImageTakePhoto))
                                upLoadImg();
                            else
                                commitComment(null);
                        } else {
                            if (!TextUtils.isEmpty(answerTypeId)) {
                                if (!TextUtils.isEmpty(mImageTakePhoto))
                                    upLoadImg();
                                else
                                    commitQuestion(null);
                            } else
                                CustomToast.showToast(getApplicationContext(), "请先选择您的问题类别");
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), "您的提问券已用完，请先购买");
                        // isAdded keeps a second tap from showing the dialog while it is already
                        // open.
                        if (questionTicketDialog != null && !questionTicketDialog.isAdded()) {
                            questionTicketDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                } else {//提示写东西
                    CustomToast.showToast(getApplicationContext(), "连一个字都懒得打吗？");
                }
                break;
            // When the panel is visible the window must not resize, so the panel stays where the
            // keyboard would be; otherwise the window resizes around the keyboard.
            case R.id.et_release_content:
                if (ll_input_choiseImg != null) {
                    if (ll_input_choiseImg.getVisibility() == View.VISIBLE) {
                        updateSoftInputMethod(this, WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        updateSoftInputMethod(this, WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                break;
            // Only wired when the type extra is "1".
            case R.id.rl_release_choiseImg:
                //改变键盘和添加附件布局的显示
                setKeyboardState();
                break;
            // The listener is set only when the coupon row is shown.
            case R.id.ll_release_ticket:
                //提问券Dialog
                if (questionTicketDialog != null && !questionTicketDialog.isAdded()) {
                    questionTicketDialog.show(getSupportFragmentManager(), null);
                }
                break;
            // Visible only in isSupport mode, although the handler is always attached.
            case R.id.iv_input_choiseImg:
                showPicDialog();
                break;
        }
    }

    /**
     * goBack sets result code 1001 before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    /**
     * 设置返回结果并关闭页面
     */
    private void goBack() {
        // The caller receives 1001 whether or not anything was submitted.
        setResult(1001);
        finish();
    }

    /**
     * 提交问答
     */
    private void commitQuestion(String url) {
        // The button is disabled while the request is issued and re-enabled at the end of this
        // method.
        rl_release_commit.setEnabled(false);
        if (!isFinishing()) progressDialog.show();
        Map<String, String> params = NetUtils.getBaseParamsMap();
        params.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        // reviewPic is sent only when an uploaded picture path was passed in.
        if (!TextUtils.isEmpty(url)) params.put("reviewPic", url);
        if (intent.getStringExtra("subject") != null) {
            params.put("commentSource", "2");
            params.put("customId", intent.getStringExtra("subjectId"));
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))) {
                params.put("commentSource", "4");
                params.put("customId", getIntent().getStringExtra("courseId"));
            } else
                params.put("commentSource", "1");
        }
        params.put("reviewContent", et_release_content.getText().toString().trim());
        if (!TextUtils.isEmpty(answerTypeId))
            params.put("pageId", answerTypeId);
        NetUtils.getBaseData(params, "http://api.platform.quizapp.example/api/bskgk/v2/question/release", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                //使用事件总线通知提交成功
                CommonBus.getInstance().post("成功");
                // Question success posts on CommonBus, whereas replies post on commentBus.
                ReleaseActivity.this.finish();
                if (!isFinishing()) progressDialog.dismiss();
            }
        });
        rl_release_commit.setEnabled(true);
    }

    /**
     * 课程中相关评论
     */
    private void commitComment(String url) {
        rl_release_commit.setEnabled(false);
        if (!isFinishing()) progressDialog.show();
        String parentCommentId = null;
        // An empty parentCommentId extra becomes null rather than an empty string.
        if (!TextUtils.isEmpty(intent.getStringExtra("parentCommentId")))
            parentCommentId = intent.getStringExtra("parentCommentId");

        NetUtils.commitComment(getIntent().getStringExtra("commentId"), parentCommentId,
                et_release_content.getText().toString().trim(), url, new NetUtils.OnGetBaseDataSucListener() {
                    @Override
                    public void onSuccess(BaseResponseData baseResponseData) {
                        if (!isFinishing()) progressDialog.dismiss();
                        // This screen's only @Subscribe method takes a PayNotifyBean, so the
                        // String event is not delivered back to it.
                        commentBus.post("评论成功");
                        ReleaseActivity.this.finish();
                    }
                });
        rl_release_commit.setEnabled(true);
    }

    /**
     * 上传图片的接口
     */
    private void upLoadImg() {
        // Callers check the same condition first, so this toast is a second guard.
        if (TextUtils.isEmpty(mImageTakePhoto))
            CustomToast.showToast(this, "图片不能为空，请您添加图片！");
        else {
            if (!isFinishing()) progressDialog.show();
            // The picture is compressed on a pool thread, so the upload waits until its file is
            // written.
            try {
                compressing.get();
            } catch (Exception e) {
                // A failed or interrupted compression is only printed, and the upload still starts
                // with the same path.
                e.printStackTrace();
            }
            // After upload, the same commentId test as in onClick decides which submit method
            // receives the path.
            NetUtils.upLoadImg(mImageTakePhoto, new NetUtils.OnGetCommonDataSucListener() {
                @Override
                public void onSuccess(CommonList commonList) {
                    // The server's filePath becomes the reviewPic parameter of the comment reply
                    // when a commentId was given, otherwise of the question release.
                    String url = commonList.result.filePath;
                    if (!TextUtils.isEmpty(intent.getStringExtra("commentId")))
                        commitComment(url);
                    else
                        commitQuestion(url);
                }
            });
        }
    }

    /**
     * 获取图片
     */
    private void showPicDialog() {
        // Index 0 asks for camera permission first; index 1 opens the album; any other index does
        // nothing.
        String[] selectPics = new String[]{"拍照", "选择本地图片"};
        new AlertDialog.Builder(this).setItems(selectPics, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    permissionSet();
                } else if (which == 1) {
                    /**选择本地图片*/
                    PickImageManager.getInstance().pickImageFromAlbum(ReleaseActivity.this, null);
                }
            }
        }).create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored, so an earlier picture and its path stay in place.
        if (resultCode == RESULT_OK) {
            // PickImageManager turns the request code and result data into a Uri for both camera
            // and album; a null Uri is ignored.
            Uri uri = PickImageManager.getInstance().handleResult(this, requestCode, intent);
            if (uri != null)
                handlePicResult(uri);
        }
    }

    /**
     * 处理图片
     */
    private void handlePicResult(Uri uri) {
        if (uri != null) {
            Map<String, Bitmap> bitmap = ImgUtils.getSmallBitmap(this, uri, 400, 720, false);
            if (bitmap != null && bitmap.size() > 0) {
                // Only the first map entry is used: its key goes to getUploadTmpFilePath to build
                // the path, and its bitmap is used for both the preview and the compression.
                Map.Entry<String, Bitmap> mapEntry = bitmap.entrySet().iterator().next();
                final Bitmap pic = mapEntry.getValue();
                String type = mapEntry.getKey();
                iv_input_choiseImg.setImageBitmap(pic);
                mImageTakePhoto = FileConfig.getUploadTmpFilePath(type);  //文件本地路径
                // Compression writes to this pick's path on a pool thread, and upLoadImg waits for
                // it. The preview above is set at once from the in-memory bitmap.
                final String path = mImageTakePhoto;
                compressing = ThreadMananger.getThreadProxyPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        int outHeight = pic.getHeight(); //获取图片高度
                        int outWidth = pic.getWidth(); //获取图片宽度
                        // Pixel count divided by 8000, clamped to 10..400. For example, 720×400
                        // gives 288000/8000 = 36, which is kept; 100×100 gives 1, which becomes
                        // 10.
                        int size = (outHeight * outWidth) / 8000;
                        if (size > 400) {
                            size = 400;
                        } else if (size < 10) {
                            size = 10;
                        }
                        // Passes 80, 40 and the clamped size to getQuality, then writes the bitmap
                        // to the file at that quality.
                        int quality = CompressImageUtils.getQuality(pic, 80, 40, size);
                        CompressImageUtils.compressImage(pic, path, quality);
                    }
                });
            }
        }
    }

    /**
     * 改变键盘和添加附件布局的显示
     */
    private void setKeyboardState() {
        if (ll_input_choiseImg.getVisibility() == View.VISIBLE) {
            if (keyboardState) {
                // The switch to resize comes before the keyboard closes, so the layout fills the
                // space the panel leaves.
                updateSoftInputMethod(this, WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
                //关闭当前键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ll_input_choiseImg.setVisibility(View.GONE);
            } else {
                ll_input_choiseImg.setVisibility(View.GONE);
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(et_release_content.getWindowToken(), 0);
            }
        } else if (ll_input_choiseImg.getVisibility() == View.GONE) {
            if (keyboardState) {
                // Adjust-nothing is set before the keyboard goes away, so the window does not
                // resize and the panel takes the keyboard's place.
                updateSoftInputMethod(this, WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_NOTHING);
                ll_input_choiseImg.setVisibility(View.VISIBLE);
                //切换软键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                ll_input_choiseImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 监听键盘的显示状态
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        keyboardState = isShow;
        if (isShow) {
            if (ll_input_choiseImg != null) {
                // The panel image is sized one pixel taller than the keyboard; for example, a
                // height of 800 gives 801.
                linearParams.height = keyboardHeight + 1;
                iv_input_choiseImg.setLayoutParams(linearParams); //使控件按照设置好的布局参数显示
            }
        }
        // Applied on both show and hide, so the mode follows the panel's visibility after every
        // keyboard change.
        if (ll_input_choiseImg.getVisibility() == View.VISIBLE) {
            updateSoftInputMethod(this, WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_NOTHING);
        } else {
            updateSoftInputMethod(this, WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * 更新窗口的软键盘模式
     */
    private void updateSoftInputMethod(Activity activity, int softInputMode) {
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Comparing first avoids a setAttributes call when the mode is already set.
            if (params.softInputMode != softInputMode) {
                params.softInputMode = softInputMode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * 解除总线注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only after a successful registration, so unregister is never called for an
        // unregistered subscriber.
        if (commentBus != null && registState) {
            commentBus.unregister(this);
            registState = false;
        }
    }

    /**
     * 事件总线
     */
    @Subscribe
    public void onDataChange(PayNotifyBean notifyBean) {
        // Events that arrive before initSucView has inflated the layout are ignored.
        if (view != null) {
            String result = notifyBean.getPayResult();
            if (result.equals("购买提问券成功")) {
                loadData();
            }
        }
    }

    /**
     * 打开相机权限
     */
    private void permissionSet() {
        // Request code 100 links this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(Manifest.permission.CAMERA)
                .request();
    }

    /**
     * 授权后
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 拍照权限获取成功
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // mImageTakePhoto is set only by handlePicResult, once onActivityResult returns a
        // photo, so a cancelled camera keeps any image chosen before.
        PickImageManager.getInstance().takePhoto(this, null);
    }

    /**
     * 拍照权限获取失败
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Only a toast is shown; the user must pick the camera option again to retry the request.
        CustomToast.showToast("拍照上传图片需要获取照相机权限，请点击同意！");
    }
}
