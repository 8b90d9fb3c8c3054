/*
 * Shows one question thread, chosen by the commentId extra, with its reply list, and lets the
 * viewer reply by text, by a picture plus text, or by voice. loadData fetches a server timestamp
 * before it posts the detail request. initSucView builds the layout from the response and joins
 * the comment bus, whose success messages reload the replies. The cached Teacher_State flag, the
 * completion flag and whether the viewer asked the question decide which controls appear. A
 * picture reply goes through pick, background compression, upload, then a comment carrying the
 * returned path; the picture panel and the keyboard trade places by switching the soft-input mode.
 */
package gwy.lorratix.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lorratix.audiolib.WLSAudioManager;
import com.lorratix.audiolib.bean.TXCloudParamsBean;
import com.lorratix.audiolib.callback.TXUploadParamsCallback;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import com.example.utils.CompressImageUtils;
import gwy.lorratix.app.utils.FileConfig;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.PicUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CourseInfoView;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.app.views.MyListView;
import gwy.lorratix.app.views.adapters.AnserInfoCommentListAdapter;
import gwy.lorratix.subject.listener.KeyboardChangeListener;
import gwy.lorratix.app.window.AudioPop;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Parameterized with CommonList, the class the detail request is parsed into; the click listeners
 * set here and the keyboard listener all call back into this activity.
 */
public class AnswerInfoActivity extends BaseThreadActivity<CommonList> implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {
    private Button btn_answerInfo_commit;
    private EditText et_answerInfo_input;
    private ImageView iv_answerInfo_photo;
    private ImageView iv_answerInfo_audio;
    private ImageView iv_answerInfo_commit;
    private LinearLayout ll_answerInfo_input;
    private LinearLayout ll_answerInfo_choiseImg;
    private ImageView iv_answerInfo_choiseImg;
    /**
     * Root of the inflated content. It is null until initSucView runs, and onDataChange checks
     * that before reloading. Inside onClick, a parameter with the same name hides it.
     */
    private View view;
    private InputMethodManager inputMethodManager;

    private KeyboardChangeListener keyboardChangeListener;

    /**
     * Layout params of the picture panel's image, kept so that onKeyboardChange can set its height
     * to the keyboard's height.
     */
    private LinearLayout.LayoutParams linearParams;
    /**
     * The questionInfo part of the detail response. It is set in initView and read by the click,
     * audio and comment handlers, so those handlers assume initView has run.
     */
    private CommonListData answerInfoData;

    private ImageView iv_answerInfo_userHead;
    private View header_circle_answer;
    private TextView tv_answerInfo_userName;
    private TextView tv_answerInfo_time;
    private TextView tv_answerInfo_state;
    private ImageView iv_answerInfo_state;
    private TextView iv_answerInfo_title;
    private ImageView iv_answerInfo_img;
    private HtmlTextView tv_answerInfo_subjectTitle;
    private MyListView lv_answerInfo_commentList;
    private CourseInfoView rl_answerInfo_courseInfo;
    private TextView tv_answerInfo_end;
    private ProgressDialog progressDialog;
    private ImageView iv_answer_vip_header;

    /**
     * Shared bus: this screen posts 成功 to it after a voice reply or after completing the question,
     * and it receives messages through onDataChange.
     */
    private CommentBus commentBus;
    private boolean keyboardState = false;//判断发评论时键盘状态，默认关闭

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.titleTrans(this);
    }

    @Override
    protected void onLoginStatusFailed() {

    }

    /**
     * The detail request is sent only inside the timestamp callback, so it always carries _t_; if
     * that callback never fires, no detail request is sent. The map is final because the callback
     * adds to it.
     */
    @Override
    protected void loadData() {
        final Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // userid falls back to an empty string when no User_Id is cached.
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                // Fetched from the network by POST; callBack is inherited and receives the parsed
                // CommonList.
                getHttpBuilder()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(CommonList.class)
                        .url("http://api.platform.example/api/bskgk/v2/question/detail")
                        .method(HttpMethod.POST)
                        .params(commonParamsMap)
                        .callback(callBack)
                        .build()
                        .execute();
            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    /**
     * Sets up the bus, audio playback, the progress dialog and keyboard handling before inflating
     * the layout. initView then reads the stored detail response, so this method must run only
     * after the detail has loaded.
     */
    @Override
    public View initSucView() {
        commentBus = CommentBus.getInstance();
        // Unregistered again in onDestroy; onDataChange ignores messages until view is assigned a
        // few lines below.
        commentBus.register(this);
        getAudioStatus();
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot close it; only showProgressDialog(true) hides it.
        progressDialog.setCancelable(false);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!CacheUtils.getBoolean(getApplication(), "Teacher_State", false)) {
            //老师不需要设置
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // Reports each keyboard show or hide, with its height, to onKeyboardChange.
        keyboardChangeListener = new KeyboardChangeListener(this);// 监听键盘的变化
        keyboardChangeListener.setKeyBoardListener(this);
        if (!CacheUtils.getBoolean(getApplication(), "Teacher_State", false)) {
            //老师不需要设置
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 强制显示键盘
        }
        view = CommonUtil.inflateView(this, R.layout.activity_answer_info);
        initView();
        return view;
    }

    /**
     * Asks the audio manager for its upload parameters. Only a successful answer turns playback
     * on. Error code 100 goes to NetUtils.loginError instead of showing a toast.
     */
    private void getAudioStatus() {
        WLSAudioManager.getManager(MyApplication.getContext()).init(NetUtils.getCommonParamsMap(), new TXUploadParamsCallback() {
            @Override
            public void onRequestFailed(String errorCode, String msg) {
                if ("100".equals(errorCode)) {
                    NetUtils.loginError(AnswerInfoActivity.this);
                } else {
                    CustomToast.showToast("您的网络状态不稳定,无法播放录音！");
                }
            }

            @Override
            public void onNetError() {
                CustomToast.showToast("您的网络状态不稳定,无法播放录音！");
            }

            @Override
            public void onSuc(TXCloudParamsBean params) {
                WLSAudioManager.getManager(MyApplication.getContext()).setCanPlay(true);
            }
        });
    }

    /**
     * Binds the bottom input bar and reads questionInfo from tData, then builds the question view
     * and requests the replies.
     */
    private void initView() {
        btn_answerInfo_commit = (Button) view.findViewById(R.id.btn_answerInfo_commit);
        et_answerInfo_input = (EditText) view.findViewById(R.id.et_answerInfo_input);
        iv_answerInfo_photo = (ImageView) view.findViewById(R.id.iv_answerInfo_photo);
        iv_answerInfo_audio = (ImageView) view.findViewById(R.id.iv_answerInfo_audio);
        iv_answerInfo_commit = (ImageView) view.findViewById(R.id.iv_answerInfo_commit);
        ll_answerInfo_input = (LinearLayout) view.findViewById(R.id.ll_answerInfo_input);
        ll_answerInfo_choiseImg = (LinearLayout) view.findViewById(R.id.ll_answerInfo_choiseImg);
        iv_answerInfo_choiseImg = (ImageView) view.findViewById(R.id.iv_answerInfo_choiseImg);
        tv_answerInfo_end = (TextView) view.findViewById(R.id.tv_answerInfo_end);
        linearParams = (LinearLayout.LayoutParams) iv_answerInfo_choiseImg.getLayoutParams();

        answerInfoData = tData.result.questionInfo;
        // The end button appears only for a teacher, and only when InitApiManager.needPayAnswer()
        // is true.
        if (CacheUtils.getBoolean(getApplicationContext(), "Teacher_State", false) && InitApiManager.needPayAnswer()) {
            tv_answerInfo_end.setVisibility(View.VISIBLE);
            // A completed thread shows the grey 已完结 label with no click listener, so it cannot be
            // completed twice; otherwise a tap opens the confirmation dialog in onClick.
            if (answerInfoData.is_completed == 1) {
                tv_answerInfo_end.setText("已完结");
                tv_answerInfo_end.setTextColor(getResources().getColor(R.color.gray_CCCCCC));
                tv_answerInfo_end.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_e5e5e5);
            } else {
                tv_answerInfo_end.setOnClickListener(this);
            }
        }
        initMainView();
        getCommentList();
    }

    /**
     * Uses controls found in initView, so initView must have run first; the commit button, the end
     * button and the question picture get their listeners in initView and initMainView instead.
     */
    @Override
    public void initListener() {
        super.initListener();
        view.findViewById(R.id.rl_answerInfo_back).setOnClickListener(this);
        view.findViewById(R.id.rl_answerInfo_share).setOnClickListener(this);
        et_answerInfo_input.setOnClickListener(this);
        iv_answerInfo_photo.setOnClickListener(this);
        iv_answerInfo_audio.setOnClickListener(this);
        iv_answerInfo_commit.setOnClickListener(this);
        iv_answerInfo_choiseImg.setOnClickListener(this);

    }

    /**
     * Fills the question header from answerInfoData and decides which reply controls to show.
     */
    private void initMainView() {
        iv_answerInfo_userHead = (ImageView) view.findViewById(R.id.iv_answerInfo_userHead);
        header_circle_answer = view.findViewById(R.id.header_circle_answer);
        iv_answer_vip_header = (ImageView) view.findViewById(R.id.iv_answer_vip_header);
        tv_answerInfo_userName = view.findViewById(R.id.tv_answerInfo_userName);
        tv_answerInfo_time = view.findViewById(R.id.tv_answerInfo_time);
        tv_answerInfo_state = view.findViewById(R.id.tv_answerInfo_state);
        iv_answerInfo_state = view.findViewById(R.id.iv_answerInfo_state);
        iv_answerInfo_title = view.findViewById(R.id.iv_answerInfo_title);
        iv_answerInfo_img = view.findViewById(R.id.iv_answerInfo_img);
        tv_answerInfo_subjectTitle = view.findViewById(R.id.tv_answerInfo_subjectTitle);

        ImgUtils.commonHeadGlideLoad(answerInfoData.userInfo.imageUrl, iv_answerInfo_userHead);
        tv_answerInfo_userName.setText(answerInfoData.userInfo.nickname);
        ImgUtils.setVipHeadView(answerInfoData.userInfo,header_circle_answer,iv_answer_vip_header,tv_answerInfo_userName);
        if (!TextUtils.isEmpty(answerInfoData.commentTime)) {
            // Every T becomes a space, so an ISO-style value with a T between date and time reads
            // as date and time separated by a space. An empty time leaves the view's text from the
            // layout.
            tv_answerInfo_time.setText(answerInfoData.commentTime.replace("T", " "));
        }
        iv_answerInfo_title.setText(answerInfoData.reviewContent);
        // The picture is shown and made clickable only when reviewPic is non-empty; a tap passes
        // the same URL to IntentUtils.commonToImg.
        if (!TextUtils.isEmpty(answerInfoData.reviewPic)) {
            iv_answerInfo_img.setVisibility(View.VISIBLE);
            ImgUtils.commonGlideLoad(answerInfoData.reviewPic, iv_answerInfo_img, 0, 0);

            iv_answerInfo_img.setOnClickListener(this);
        }
        // Only hasAnswered == 1 counts as done; any other value shows 进行中.
        if (answerInfoData.hasAnswered == 1) {
            tv_answerInfo_state.setText("已完成");
            iv_answerInfo_state.setImageResource(R.mipmap.icon_answer_state_on);
        } else {
            tv_answerInfo_state.setText("进行中");
            iv_answerInfo_state.setImageResource(R.mipmap.icon_answer_state_off);
        }
        // Only sources 2 and 4 add content; for any other commentSource, neither the subject text
        // nor the course view is filled.
        switch (answerInfoData.commentSource) {
            case 2://题目
                tv_answerInfo_subjectTitle.setVisibility(View.VISIBLE);
                tv_answerInfo_subjectTitle.setHtml(answerInfoData.subjectInfo.subjectDes);
                tv_answerInfo_subjectTitle.setOnClickListener(this);
                break;
            case 4://课程
                initCourseInfoView();
                break;
        }
        // The listener is set before the role check, but a teacher never sees the button, and for
        // a student who may not follow up it is hidden and disabled.
        btn_answerInfo_commit.setOnClickListener(this);
        if (CacheUtils.getBoolean(getApplication(), "Teacher_State", false)) {
            //老师
            btn_answerInfo_commit.setVisibility(View.GONE);
            // A teacher gets the input bar only while the thread is open (is_completed == 0), with
            // focus already in the text field.
            if (answerInfoData.is_completed == 0) {
                //没结案
                ll_answerInfo_input.setVisibility(View.VISIBLE);
                et_answerInfo_input.setFocusable(true);
                et_answerInfo_input.requestFocus();
            }
        } else {
            // A student sees the follow-up button only for an open thread they asked, judged by
            // comparing the cached User_Id with the asker's userId. An empty cached id matches no
            // non-empty asker id.
            if (answerInfoData.is_completed == 0 && CacheUtils.getString(getApplicationContext(), "User_Id", "").equals(answerInfoData.userInfo.userId)) {
                //自己
                btn_answerInfo_commit.setVisibility(View.VISIBLE);
                // Keeps the button drawn above its sibling views in the layout.
                btn_answerInfo_commit.bringToFront();
            } else {
                btn_answerInfo_commit.setVisibility(View.GONE);
                btn_answerInfo_commit.setEnabled(false);
            }
        }

    }

    /**
     * Called only for commentSource 4; the course view is bound with this activity and then shown.
     */
    private void initCourseInfoView() {
        rl_answerInfo_courseInfo = (CourseInfoView) view.findViewById(R.id.rl_answerInfo_courseInfo);
        rl_answerInfo_courseInfo.setCourseInfo(this, answerInfoData.courseInfo);
        rl_answerInfo_courseInfo.setVisibility(View.VISIBLE);
    }

    /**
     * One switch handles every registered control by its id. The parameter named view hides the
     * content-view field, so here view is the tapped control; the share popup is anchored to it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_answerInfo_commit:
                // Passes the thread id, the latest comment id and false to
                // IntentUtils.commonToRelease.
                IntentUtils.commonToRelease(this, getIntent().getStringExtra("commentId"), answerInfoData.latestCommentId, false);
                break;
            case R.id.rl_answerInfo_back:
                this.finish();
                break;
            case R.id.rl_answerInfo_share:
                SharePopwindow sharePopwindow = new SharePopwindow(this, getIntent().getStringExtra("commentId"), false, answerInfoData.reviewContent);
                sharePopwindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            case R.id.tv_answerInfo_end:
                // Completing needs explicit confirmation. Only the positive button calls
                // postComplete; the negative button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("完结问题后用户将无法再次进行追问，是否确认已经解决了用户的问题并完结？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                postComplete();
                            }
                        })

                        .setNegativeButton("取消", null)

                        .create()

                        .show();
                break;
            // A tap in the text field picks the adjust mode the same way onKeyboardChange does: no
            // resize while the picture panel is open, resize otherwise.
            case R.id.et_answerInfo_input:
                if (ll_answerInfo_choiseImg != null) {
                    if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                break;
            case R.id.iv_answerInfo_photo:
                setKeyboardState();
                break;
            case R.id.iv_answerInfo_audio:
                showAudioPop();
                break;
            case R.id.iv_answerInfo_commit:
                // Text is required even with a picture, so blank or whitespace-only input only
                // shows a toast. With a picked picture, the image is uploaded first and its server
                // path goes into the comment; otherwise the comment is sent with a null url.
                if (et_answerInfo_input.getText().toString().trim().length() > 0) {
                    if (!TextUtils.isEmpty(mImageTakePhoto)) {
                        upLoadImg();
                    } else {
                        commitComment(null);
                    }
                } else {
                    CustomToast.showToast(getApplicationContext(), "连一个字都懒得打吗？");
                }
                break;
            case R.id.iv_answerInfo_choiseImg:
                showPicDialog();
                break;
            case R.id.iv_answerInfo_img:
                IntentUtils.commonToImg(this, answerInfoData.reviewPic);
                break;
            case R.id.tv_answerInfo_subjectTitle:
                IntentUtils.commonToAnalysis(this, answerInfoData.subjectInfo.subjectId);
                break;

        }
    }

    /**
     * Requests the replies with supportAudio set to 1. On success it builds a new adapter over the
     * returned list each time, so a reload replaces the whole list rather than adding to it. An
     * empty result leaves the list view as it was.
     */
    private void getCommentList() {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        commonParamsMap.put("supportAudio", "1");
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        NetUtils.getCommonListData(commonParamsMap, "http://api.platform.example/api/bskgk/v2/question/review", new NetUtils.OnGetCommonDataSucListener() {
            @Override
            public void onSuccess(CommonList commonList) {
                if (commonList.result.questionReviewList.size() > 0) {
                    lv_answerInfo_commentList = (MyListView) view.findViewById(R.id.lv_answerInfo_commentList);
                    lv_answerInfo_commentList.setVisibility(View.VISIBLE);
                    AnserInfoCommentListAdapter adapter = new AnserInfoCommentListAdapter(AnswerInfoActivity.this, commonList.result.questionReviewList);
                    lv_answerInfo_commentList.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Playback is switched off and every player is stopped, so no audio keeps playing after the
     * screen is gone; the bus is unregistered only if initSucView registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WLSAudioManager.getManager(MyApplication.getContext()).setCanPlay(false);
        WLSAudioManager.getManager(MyApplication.getContext()).stopAllPlayer();
        if (commentBus != null) {
            commentBus.unregister(this);
        }
    }

    public void showPicDialog() {
        final String[] selectPics = {"拍照", "选择本地图片"};
        // Item 0 opens the camera and item 1 the album; the chosen image comes back through
        // onActivityResult.
        new AlertDialog.Builder(this)
                .setItems(selectPics, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Both a camera shot and an album pick get their path only after
                            // handlePicResult.
                            PickImageManager.getInstance().takePhoto(AnswerInfoActivity.this, null);
                        } else if (which == 1) {
                            PickImageManager.getInstance().pickImageFromAlbum(AnswerInfoActivity.this, null);
                        }
                    }
                })

                .create()

                .show();
    }

    /**
     * On Android 6.0 and later, the microphone permission is checked first; without it, permission
     * is requested with code 123 and no popup opens on this tap. Otherwise, and always below 6.0,
     * the keyboard is hidden and the audio manager is initialised, and the recording popup opens
     * only on success. After the permission check both branches run the same code, so a change to
     * one must be made in the other too.
     */
    private void showAudioPop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                String[] pro = new String[]{Manifest.permission.RECORD_AUDIO};
                requestPermissions(pro, 123);
            } else {
                InputMethodManager imm = (InputMethodManager) AnswerInfoActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(AnswerInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                WLSAudioManager.getManager(MyApplication.getContext()).init(NetUtils.getCommonParamsMap(), new TXUploadParamsCallback() {
                    @Override
                    public void onRequestFailed(String errorCode, String msg) {
                        if ("100".equals(errorCode)) {
                            NetUtils.loginError(AnswerInfoActivity.this);
                        } else {
                            CustomToast.showToast("您的网络异常，无法发送语音");
                        }
                    }

                    @Override
                    public void onNetError() {
                        CustomToast.showToast("您的网络异常，无法发送语音");
                    }

                    @Override
                    public void onSuc(TXCloudParamsBean params) {
                        Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
                        // The voice reply goes under the latest comment when there is one, and
                        // under the thread itself otherwise; e.g. an empty latestCommentId makes
                        // parentCommentId equal to the commentId extra.
                        if (answerInfoData != null && !TextUtils.isEmpty(answerInfoData.latestCommentId)) {
                            commonParamsMap.put("parentCommentId", answerInfoData.latestCommentId);
                        } else {
                            commonParamsMap.put("parentCommentId", getIntent().getStringExtra("commentId"));
                        }
                        commonParamsMap.put("customId", getIntent().getStringExtra("commentId"));
                        // contentType is fixed at 2 on this path, and customId is always the
                        // thread id.
                        commonParamsMap.put("contentType", "2");
                        AudioPop pop = new AudioPop(AnswerInfoActivity.this, commonParamsMap);
                        // Only a successful server upload posts 成功, which onDataChange turns into
                        // a reload of the replies.
                        pop.setOnUploadListener(new AudioPop.OnUploadListener() {
                            @Override
                            public void onServerUploadFailed(int errorCode, String msg) {

                            }

                            @Override
                            public void onServerUploadSuc() {
                                commentBus.post("成功");
                            }
                        });
                        // Shown at the bottom of the window that holds the input bar.
                        pop.showAtLocation(ll_answerInfo_input, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        } else {
            InputMethodManager imm = (InputMethodManager) AnswerInfoActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(AnswerInfoActivity.this.getWindow().getDecorView().getWindowToken(), 0);
            }
            // Same flow as the branch above, without the runtime permission check.
            WLSAudioManager.getManager(MyApplication.getContext()).init(NetUtils.getCommonParamsMap(), new TXUploadParamsCallback() {
                @Override
                public void onRequestFailed(String errorCode, String msg) {
                    if ("100".equals(errorCode)) {
                        NetUtils.loginError(AnswerInfoActivity.this);
                    } else {
                        CustomToast.showToast("您的网络异常，无法发送语音");
                    }
                }

                @Override
                public void onNetError() {
                    CustomToast.showToast("您的网络异常，无法发送语音");
                }

                @Override
                public void onSuc(TXCloudParamsBean params) {
                    Map<String, String> commonParamsMap = NetUtils.getCommonParamsMap();
                    if (answerInfoData != null && !TextUtils.isEmpty(answerInfoData.latestCommentId)) {
                        commonParamsMap.put("parentCommentId", answerInfoData.latestCommentId);
                    } else {
                        commonParamsMap.put("parentCommentId", getIntent().getStringExtra("commentId"));
                    }
                    commonParamsMap.put("customId", getIntent().getStringExtra("commentId"));
                    commonParamsMap.put("contentType", "2");
                    AudioPop pop = new AudioPop(AnswerInfoActivity.this, commonParamsMap);
                    pop.setOnUploadListener(new AudioPop.OnUploadListener() {
                        @Override
                        public void onServerUploadFailed(int errorCode, String msg) {

                        }

                        @Override
                        public void onServerUploadSuc() {
                            commentBus.post("成功");
                        }
                    });
                    pop.showAtLocation(ll_answerInfo_input, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 11 or 12 are handled. PickImageManager turns
        // them into a Uri, and a null Uri ends the flow with nothing shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12 || requestCode == 11) {
                Uri uri = PickImageManager.getInstance().handleResult(this, requestCode, data);
                if (uri != null) {
                    handlePicResult(uri);
                }
            }
        }
    }

    private void handlePicResult(Uri uri) {
        if (uri != null) {
            // PicUtils is asked for a reduced bitmap with 400 and 720 as its bounds, keyed by
            // image type; only the first entry of the map is used.
            Map<String, Bitmap> smallBitmap = PicUtils.getSmallBitmap(AnswerInfoActivity.this, uri, 400, 720, false);
            // A null or empty map drops this pick without notice, and any earlier picture stays
            // queued for upload.
            if (smallBitmap != null && smallBitmap.size() > 0) {
                Map.Entry<String, Bitmap> next = smallBitmap.entrySet().iterator().next();
                final Bitmap pic = next.getValue();
                final String type = next.getKey();
                iv_answerInfo_choiseImg.setImageBitmap(pic);
                // The upload path is set on the UI thread before the background compression writes
                // the file, and upLoadImg waits for that write.
                mImageTakePhoto = FileConfig.getUploadTmpFilePath(type);
                // The background job needs a final copy of the path; a later pick reassigns the
                // field but not this local.
                final String path = mImageTakePhoto;
                // Each new pick replaces compressing, so upLoadImg waits only on the latest job.
                compressing = ThreadMananger.getThreadProxyPool().submit(new Runnable() {
                    @Override
                    public void run() {

                        int outHeight = pic.getHeight();
                        int outWidth = pic.getWidth();
                        // Pixel count divided by 8000, clamped to 10..400: a 400x720 bitmap gives
                        // 288000 / 8000 = 36; 4000x3000 gives 1500, which is cut to 400; 200x200
                        // gives 5, which is raised to 10.
                        int size = outHeight * outWidth / 8000;
                        if (size > 400) {
                            size = 400;
                        } else if (size < 10) {
                            size = 10;
                        }
                        // Quality is chosen between 80 and 40 so the output fits the clamped size,
                        // then the bitmap is written to this pick's path.
                        int quality = CompressImageUtils.getQuality(pic, 80, 40, size); // 压缩
                        CompressImageUtils.compressImage(pic, path, quality);
                    }
                });
            }

        }

    }

    /**
     * Sends the trimmed text as a reply under latestCommentId, with the uploaded picture path if
     * there is one. On success it hides the keyboard, closes the dialog, clears the field and
     * reloads the replies.
     */
    private void commitComment(String url) {
        showProgressDialog(false);
        iv_answerInfo_commit.setEnabled(false);
        NetUtils.commitComment(getIntent().getStringExtra("commentId"), answerInfoData.latestCommentId, et_answerInfo_input.getText().toString().trim(), url, new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                inputMethodManager.hideSoftInputFromWindow(et_answerInfo_input.getWindowToken(), 0); // 强制隐藏键盘
                showProgressDialog(true);
                et_answerInfo_input.setText("");
                iv_answerInfo_commit.setEnabled(true);
                getCommentList();
                // url is non-null only on the picture path, so only then are the panel reset and
                // the queued path dropped, which makes the next comment text-only.
                if (url != null) {
                    ll_answerInfo_choiseImg.setVisibility(View.GONE);
                    iv_answerInfo_choiseImg.setImageResource(R.mipmap.btn_choise_img);
                    mImageTakePhoto = null;

                }
            }
        });
        showProgressDialog(true);
        iv_answerInfo_commit.setEnabled(true);
    }

    /**
     * On success it posts 成功, so bus subscribers reload, then closes this screen.
     */
    private void postComplete() {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        NetUtils.getBaseData(commonParamsMap, "http://api.platform.example/api/bskgk/v2/questions/post", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                commentBus.post("成功");
                finish();
            }
        });
    }

    /**
     * Path of the compressed picture waiting to be sent; null or empty means the next comment is
     * text-only. It is set in handlePicResult and cleared after a picture comment succeeds.
     */
    private String mImageTakePhoto;
    /**
     * Future of the latest compression job started in handlePicResult.
     */
    private Future compressing;

    /**
     * Shows the dialog, waits for compression, uploads the file, and on success calls
     * commitComment with the returned filePath; commitComment then closes the dialog.
     */
    private void upLoadImg() {
        showProgressDialog(false);
        if (TextUtils.isEmpty(mImageTakePhoto)) {
            CustomToast.showToast(getApplicationContext(), "图片不能为空，请您添加图片！");
        } else {
            // The picture is compressed on a pool thread, so the upload waits until its file is
            // written.
            try {
                // Any failure, cancellation or interrupt is only printed, and the upload still
                // goes ahead with whatever file is at the path.
                compressing.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetUtils.upLoadImg(mImageTakePhoto, new NetUtils.OnGetCommonDataSucListener() {
                @Override
                public void onSuccess(CommonList commonList) {
                    commitComment(commonList.result.filePath);
                }
            });
            iv_answerInfo_commit.setEnabled(true);
        }
    }

    /**
     * true hides the dialog and false shows it with the submit message; each does nothing when the
     * dialog is already in that state, so repeated calls have no further effect.
     */
    private void showProgressDialog(boolean dismiss) {
        if (dismiss) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else if (!progressDialog.isShowing()) {
            progressDialog.setMessage("正在提交，请稍候");
            progressDialog.show();
        }
    }

    /**
     * 点击底部栏照片按钮时切换图片栏与键盘
     */
    private void setKeyboardState() {
        // There are four cases, by panel visibility and keyboardState. Panel open and keyboard up:
        // switch to resize, toggle the keyboard and hide the panel. Panel open and keyboard down:
        // hide the panel and the keyboard. Panel closed and keyboard up: switch to no-resize
        // before showing the panel and toggling the keyboard, so the window keeps its size while
        // the panel takes the keyboard's place. Panel closed and keyboard down: just show the
        // panel. An INVISIBLE panel matches neither branch, so nothing happens.
        if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {//判断展开
            if (keyboardState) {//判断键盘是否打开
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 强制显示键盘
                ll_answerInfo_choiseImg.setVisibility(View.GONE);

            } else {
                ll_answerInfo_choiseImg.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(et_answerInfo_input.getWindowToken(), 0); // 强制隐藏键盘
            }
        } else if (ll_answerInfo_choiseImg.getVisibility() == View.GONE) {//判断收起
            if (keyboardState) {//判断键盘是否打开
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                ll_answerInfo_choiseImg.setVisibility(View.VISIBLE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 强制显示键盘

            } else {
                ll_answerInfo_choiseImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 键盘监听方法
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Stored for setKeyboardState, which needs to know whether the keyboard is up.
        keyboardState = isShow;

        if (isShow && ll_answerInfo_choiseImg != null) {
            // Only a shown keyboard resizes the panel image, to its height plus one pixel; e.g. a
            // 700 px keyboard makes it 701 px tall. On hide, the last height is kept.
            linearParams.height = keyboardHeight + 1;
            iv_answerInfo_choiseImg.setLayoutParams(linearParams);
        }
        // The same mode rule as a tap in the text field: panel visible means no resize, otherwise
        // resize.
        if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void updateSoftInputMethod(Activity activity, int softInputMode) {
        // The window of a finishing activity is left untouched.
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // 当不需要切换的时候不设置
            if (params.softInputMode != softInputMode) {
                params.softInputMode = softInputMode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    @Subscribe
    public void onDataChange(String msg) {
        // "评论成功" and "成功" (a voice reply) reload the list, once the content view exists.
        if (view != null && (msg.equals("评论成功") || msg.equals("成功"))) {
            getCommentList();
        }
    }
}
