/*
 * Shows one question thread, picked by the commentId extra, and lets users reply to it. loadData
 * fetches a server timestamp and then posts the detail request. initSucView inflates the layout,
 * and initView reads the question from tData, fills the header and loads the replies, with the
 * question prepended as the first row. Teachers get an input bar and can close the question, while
 * its asker may follow up while it is open. A picture reply is compressed on a pool thread,
 * uploaded once written, then sent with the text, and bus messages trigger list reloads.
 */
package gwy.lorratix.quiz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.utils.CompressImageUtils;
import gwy.lorratix.app.utils.ImgUtils;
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
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.CommonListData;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import gwy.lorratix.app.utils.FileConfig;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.quiz.adapter.CommentListAdapter;
import gwy.lorratix.quiz.window.AudioPop;
import gwy.lorratix.subject.listener.KeyboardChangeListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 功能: 答疑详情界面
 */

public class AnswerInfoActivity  extends BaseThreadActivity<CommonList> implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    private TextView tv_answerInfo_eyeNumber, tv_answerInfom_status, tv_answerInfo_end;
    private ImageView iv_answerInfo_status, iv_answerInfo_photo, iv_answerInfo_audio, iv_answerInfo_commit, iv_answerInfo_choiseImg;
    private EditText et_answerInfo_input;
    /**
     * Root of the inflated layout. It is null until initSucView runs, and onDataChange checks it
     * before reloading the list.
     */
    private View view;
    /**
     * The question itself, taken from the detail response. The header, the share text, the reply
     * parent id and the follow-up button all read it.
     */
    private CommonListData answerInfoData;
    //评论列表
    private RecyclerView rv_answerInfo_commentList;
    private LinearLayout ll_answerInfo_input, ll_answerInfo_choiseImg;
    //键盘工具管理类
    private InputMethodManager inputMethodManager;
    /**
     * Reports keyboard show and hide to onKeyboardChange; initSucView registers this activity as
     * its listener.
     */
    private KeyboardChangeListener keyboardChangeListener;
    //是否显示键盘
    private boolean keyboardState = false;
    /**
     * Shared bus, registered in initSucView and unregistered in onDestroy. The audio upload and
     * postComplete both post to it.
     */
    private CommentBus commentBus;
    //动态设置图片高度
    private LinearLayout.LayoutParams linearParams;
    //提交评论时加载框
    private ProgressDialog progressDialog;
    //调用相机拍照后保存的路径
    private String mImageTakePhoto;
    /**
     * Pending compression of the last picked picture; each new pick replaces it. upLoadImg blocks
     * on it so the file at mImageTakePhoto is complete before upload.
     */
    private Future compressing;

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //非老师默认隐藏键盘
        if (!CacheUtils.getBoolean(getApplication(), "Teacher_State", false)){
            // Only teachers get the input bar made visible in initTitleView, so everyone else
            // starts with the keyboard hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        //沉浸式
        ViewUtils.titleTrans(this);
    }

    @Override
    protected void loadData() {
        final Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        // The timestamp is added as _t_ inside the callback, so the detail request is built only
        // after the parameter map is complete. The same map is also passed to getTimeStamp.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                getHttpBuilder()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(CommonList.class)
                        .url("https://api.platform.example/api/bskgk/v2/question/detail")
                        .method(HttpMethod.POST)
                        .params(commonParamsMap)
                        .callback(callBack)
                        .build()
                        .execute();
            }
        }, "https://api.platform.example/initial", commonParamsMap);
    }

    @Override
    public View initSucView() {
        commentBus = CommentBus.getInstance();
        // Registered before any layout is built, so reply messages posted from here on reach
        // onDataChange.
        commentBus.register(this);
        //初始化听音管理类
        getAudioStatus();
        progressDialog = new ProgressDialog(this);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(this);
        // initView looks up every widget from this view, so it must be inflated first.
        view = CommonUtil.inflateView(this, R.layout.activity_answer_info);
        initView();
        return view;
    }

    private void getAudioStatus() {
        //告诉听音管理类状态
        WLSAudioManager.getManager(MyApplication.getContext()).init(NetUtils.getCommonParamsMap(), new TXUploadParamsCallback() {
            @Override
            public void onRequestFailed(String errorCode, String msg) {
                // Error code "100" is handed to NetUtils.loginError; any other failure only shows
                // a toast, and playback stays disabled.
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
                //可以播放音频
                WLSAudioManager.getManager(MyApplication.getContext()).setCanPlay(true);
            }
        });
    }

    private void initView() {
        tv_answerInfo_eyeNumber = (TextView) view.findViewById(R.id.tv_answerInfo_eyeNumber);
        iv_answerInfo_status = (ImageView) view.findViewById(R.id.iv_answerInfo_status);
        tv_answerInfom_status = (TextView) view.findViewById(R.id.tv_answerInfom_status);
        tv_answerInfo_end = (TextView) view.findViewById(R.id.tv_answerInfo_end);
        et_answerInfo_input = (EditText) view.findViewById(R.id.et_answerInfo_input);
        iv_answerInfo_photo = (ImageView) view.findViewById(R.id.iv_answerInfo_photo);
        iv_answerInfo_audio = (ImageView) view.findViewById(R.id.iv_answerInfo_audio);
        iv_answerInfo_commit = (ImageView) view.findViewById(R.id.iv_answerInfo_commit);
        ll_answerInfo_input = (LinearLayout) view.findViewById(R.id.ll_answerInfo_input);
        ll_answerInfo_choiseImg = (LinearLayout) view.findViewById(R.id.ll_answerInfo_choiseImg);
        iv_answerInfo_choiseImg = (ImageView) view.findViewById(R.id.iv_answerInfo_choiseImg);
        // Kept so onKeyboardChange can later set the picture area's height to the keyboard height.
        linearParams = (LinearLayout.LayoutParams)iv_answerInfo_choiseImg.getLayoutParams();
        // tData is the detail response held by the base class. Everything after this point reads
        // answerInfoData, so initView must run only after the response has loaded.
        answerInfoData = tData.result.questionInfo;
        //初始化顶部View
        initTitleView();
        //获取评论列表
        getCommentList();

    }

    private void initTitleView() {
        // The view count is shown as a plain number.
        tv_answerInfo_eyeNumber.setText(String.valueOf(answerInfoData.viewNum));
        //是否已解答
        if (answerInfoData.hasAnswered == 1) {
            // This branch runs only when hasAnswered is exactly 1; any other value shows the
            // unfinished state.
            tv_answerInfom_status.setText("已完成");
            tv_answerInfom_status.setTextColor(Color.parseColor("#666666"));
            iv_answerInfo_status.setImageResource(R.mipmap.icon_answer_state_on);
        } else {
            tv_answerInfom_status.setText("未完成");
            tv_answerInfom_status.setTextColor(Color.parseColor("#999999"));
            iv_answerInfo_status.setImageResource(R.mipmap.icon_answer_state_off);
        }
        //判断是否是教学老师
        if (CacheUtils.getBoolean(getApplicationContext(), "Teacher_State", false)) {
            //讲解界面
            ll_answerInfo_input.setVisibility(View.VISIBLE);
            // The input takes focus so a teacher can start typing at once.
            et_answerInfo_input.setFocusable(true);
            et_answerInfo_input.requestFocus();
            //解决未完结
            if (answerInfoData.is_completed == 0) {
                // The close button appears only while is_completed is 0. Confirming the dialog
                // runs postComplete, which closes this screen on success.
                tv_answerInfo_end.setVisibility(View.VISIBLE);
                tv_answerInfo_end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(AnswerInfoActivity.this)
                                .setTitle("提示")
                                .setMessage("完结问题后用户将无法再次进行追问，是否确认已经解决了用户的问题并完结？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        postComplete();
                                    }
                                }).setNegativeButton("取消", null)
                                .create()
                                .show();
                    }
                });
            }
        } else if (CacheUtils.getString(getApplicationContext(), "User_Id", "").equals(answerInfoData.userInfo.userId)) {
            //自己的提问
            //判断能否继续追问
            if (answerInfoData.is_completed== 0) {
                // The end button is relabelled as a follow-up. It opens the release screen with
                // the question id, the latest comment id as parent, and the question's page id.
                tv_answerInfo_end.setText("追问");
                tv_answerInfo_end.setVisibility(View.VISIBLE);
                tv_answerInfo_end.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.commonToRelease(getIntent().getStringExtra("commentId"), answerInfoData.latestCommentId, false, answerInfoData.question_page_id);
                    }
                });
            }
        }
    }

    @Override
    public void initListener() {
        // Uses view and the widgets bound in initView, so it depends on initSucView having run
        // first.
        super.initListener();
        //返回键
        view.findViewById(R.id.rl_answerInfo_back).setOnClickListener(this);
        //分享
        view.findViewById(R.id.rl_answerInfo_share).setOnClickListener(this);
        //输入框
        et_answerInfo_input.setOnClickListener(this);
        //拍摄图片
        iv_answerInfo_photo.setOnClickListener(this);
        //说话
        iv_answerInfo_audio.setOnClickListener(this);
        //提交
        iv_answerInfo_commit.setOnClickListener(this);
        //选择图片
        iv_answerInfo_choiseImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_answerInfo_back:
                finish();
                break;
            //分享
            case R.id.rl_answerInfo_share:
                // The question's reviewContent is passed along as the share text.
                SharePopwindow sharePopwindow = new SharePopwindow(this, getIntent().getStringExtra("commentId"), false, answerInfoData.reviewContent);
                sharePopwindow.showAtLocation(view, Gravity.TOP, 0, 0);
                break;
            //编辑输入框
            case R.id.et_answerInfo_input:
                // The keyboard mode follows the picture panel: ADJUST_NOTHING while the panel is
                // shown keeps the window from resizing under it, and ADJUST_RESIZE otherwise lets
                // the layout shrink above the keyboard.
                if (ll_answerInfo_choiseImg != null) {
                    if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {
                        //显示键盘
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        //显示键盘
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                break;
            //拍摄图片
            case R.id.iv_answerInfo_photo:
                // The photo button switches between the picture panel and the keyboard;
                // setKeyboardState handles all four states.
                setKeyboardState();
                break;
            //说话
            case R.id.iv_answerInfo_audio:
                showAudioPop();
                break;
            //提交评论
            case R.id.iv_answerInfo_commit:
                // Text is required, and a picture is optional. With a picture, the upload runs
                // first and its returned path is sent with the text; without one, the text goes
                // out with a null URL.
                if (et_answerInfo_input.getText().toString().trim().length() > 0) {
                    if (!TextUtils.isEmpty(mImageTakePhoto)) {
                        //有图片
                        upLoadImg();
                    } else {
                        //没有图片
                        commitComment(null);
                    }
                } else {
                    CustomToast.showToast(getApplicationContext(), "连一个字都懒得打吗？");
                }
                break;
            //添加图片
            case R.id.iv_answerInfo_choiseImg:
                showPicDialog();
                break;
            //科目详情分析跳转
            case R.id.tv_answerInfo_subjectTitle:
                IntentUtils.commonToAnalysis(answerInfoData.subjectInfo.subjectId);
                break;

            default:
                break;
        }
    }

    /**
     * 获得评论列表
     */
    private void getCommentList() {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        // Each call builds a fresh adapter from the response, so a reload replaces the whole list
        // instead of appending to it.
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        commonParamsMap.put("supportAudio", "1");
        commonParamsMap.put("userid", CacheUtils.getString(MyApplication.getContext(), "User_Id", ""));
        NetUtils.getCommonListData(commonParamsMap, "https://api.platform.example/api/bskgk/v2/question/review", new NetUtils.OnGetCommonDataSucListener() {
            @Override
            public void onSuccess(CommonList commonList) {
                List<CommonListData> questionReviewList = commonList.result.questionReviewList;
                //添加提问数据
                questionReviewList.add(0, answerInfoData);
                // The RecyclerView is looked up and given a new layout manager on every successful
                // load.
                rv_answerInfo_commentList = (RecyclerView) findViewById(R.id.rv_answerInfo_commentList);
                rv_answerInfo_commentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                CommentListAdapter commentListAdapter = new CommentListAdapter(AnswerInfoActivity.this, questionReviewList);
                commentListAdapter.setAnswerInfoData(answerInfoData);
                rv_answerInfo_commentList.setAdapter(commentListAdapter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Playback is disabled before all players are stopped, so nothing can start playing while
        // the activity is torn down.
        super.onDestroy();
        //禁止播放
        WLSAudioManager.getManager(MyApplication.getContext()).setCanPlay(false);
        //停止所有播放
        WLSAudioManager.getManager(MyApplication.getContext()).stopAllPlayer();
        if (commentBus != null) {
            commentBus.unregister(this);
        }
    }

    /**
     * 方法描述：显示选择图片
     */
    public void showPicDialog() {
        String[] selectPics = new String[] {"拍照", "选择本地图片"};
        new AlertDialog.Builder(this).setItems(selectPics, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 goes through the camera permission request, and item 1 opens the album
                // directly with no permission step.
                if(which == 0){
                    permissionSet();
                }else if(which == 1){
                    PickImageManager.getInstance().pickImageFromAlbum(AnswerInfoActivity.this,null);
                }
            }
        }).create().show();
    }

    /**
     * 方法描述：显示录音弹窗
     */
    private void showAudioPop() {
        // On Android 6 and above without microphone permission, this only requests the permission
        // and shows no recorder. The result is forwarded to PermissionGen, whose handlers here
        // cover request code 100 only, so the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&& checkSelfPermission(Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            String []pro={Manifest.permission.RECORD_AUDIO};
            requestPermissions(pro,0x7b); //申请录音权限
        }else {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                // The keyboard is hidden first so the recording popup is not shown underneath it.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            //初始化听音管理类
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
                    //判断是否需要传父类id
                    if (answerInfoData != null && !TextUtils.isEmpty(answerInfoData.latestCommentId)) {
                        // A reply goes under the latest comment when one is known; otherwise it
                        // goes under the question itself. customId is always the question id, and
                        // contentType is fixed at "2" on this path.
                        commonParamsMap.put("parentCommentId", answerInfoData.latestCommentId);
                    } else {
                        commonParamsMap.put("parentCommentId", getIntent().getStringExtra("commentId"));
                    }
                    commonParamsMap.put("customId", getIntent().getStringExtra("commentId"));
                    commonParamsMap.put("contentType","2");
                    AudioPop pop = new AudioPop(AnswerInfoActivity.this, commonParamsMap);
                    pop.setOnUploadListener(new AudioPop.OnUploadListener() {
                        @Override
                        public void onServerUploadFailed(int errorCode, String msg) {

                        }

                        @Override
                        public void onServerUploadSuc() {
                            // Posts the exact message onDataChange matches, so a successful audio
                            // upload reloads the reply list.
                            commentBus.post("评论成功");
                        }
                    });
                    pop.showAtLocation(ll_answerInfo_input, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request codes 12 and 11 are passed to
        // PickImageManager, and a null uri is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12 || requestCode == 11) {

                Uri uri = PickImageManager.getInstance().handleResult(this,requestCode,data);
                if(uri!=null){
                    handlePicResult(uri);
                }
            }
        }
    }

    /**
     * 方法描述：处理图片(对图片进行压缩处理)
     * @param uri 图片uri
     */
    private void handlePicResult(Uri uri) {
        if (uri != null) {
            // getSmallBitmap returns a map keyed by the file suffix; an empty or null map leaves
            // the previous picture and path untouched.
            Map<String, Bitmap> smallBitmap = ImgUtils.getSmallBitmap(this, uri, 400, 720,false);
            if (smallBitmap != null && smallBitmap.size() > 0) {
                Iterator<Map.Entry<String, Bitmap>> iterator = smallBitmap.entrySet().iterator();
                // Only the first entry is used, even if the map holds more than one.
                Map.Entry<String, Bitmap> next = iterator.next();
                final Bitmap pic = next.getValue();
                //获得文件后缀名字(.jpg)
                String type = next.getKey();
                iv_answerInfo_choiseImg.setImageBitmap(pic);
                // The local path is assigned on the UI thread before the compression task starts,
                // so the commit button's check already sees a picture.
                mImageTakePhoto = FileConfig.getUploadTmpFilePath(type);//保存在本地的图片地址
                // Compression writes this pick's file on a pool thread so the UI is not blocked.
                // mImageTakePhoto is assigned before this starts, and upLoadImg waits for the write.
                final String path = mImageTakePhoto;
                compressing = ThreadMananger.getThreadProxyPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        //获取压缩质量
                        int height = pic.getHeight();
                        int width = pic.getWidth();
                        // The size target scales with the pixel count and is clamped to the range
                        // 10 to 400. For example, 720x400 gives 288000 / 8000 = 36; 1280x720 gives
                        // 115; 100x100 gives 1, which is raised to 10.
                        int size =  height * width / 8000;
                        if(size>400){
                            size = 400;
                        }else if (size<10){
                            size = 10;
                        }
                        // CompressImageUtils picks the quality from the bitmap, the bounds 80 and
                        // 40, and the size target, then writes the file at that quality.
                        int quality = CompressImageUtils.getQuality(pic, 80, 40, size);
                        CompressImageUtils.compressImage(pic, path, quality);
                    }
                });
            }
        }
    }

    /**
     * 提交评论
     * @param url
     */

    private void commitComment(final String url) {
        progressDialog.setMessage("正在提交，请稍候");
        if(!isFinishing()){
            // The dialog is shown only while the activity is not finishing, and the commit button
            // is disabled during the request.
            progressDialog.show();
        }
        iv_answerInfo_commit.setEnabled(false);

        // The reply goes under latestCommentId with the trimmed input text. url is null for a
        // text-only reply and holds the uploaded image path otherwise.
        NetUtils.commitComment(getIntent().getStringExtra("commentId"), answerInfoData.latestCommentId, et_answerInfo_input.getText().toString().trim(), url, new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                inputMethodManager.hideSoftInputFromWindow(et_answerInfo_input.getWindowToken(), 0);
                // On success the input is cleared, the keyboard is hidden and the list reloads
                // from the server.
                et_answerInfo_input.setText("");
                iv_answerInfo_commit.setEnabled(true);
                //讲解列表上传刷新
               getCommentList();
                if (url != null) {
                    // Only after a picture reply: the panel closes, the placeholder image returns,
                    // and mImageTakePhoto is cleared, so the next reply is text-only unless a new
                    // picture is picked.
                    ll_answerInfo_choiseImg.setVisibility(View.GONE);
                    iv_answerInfo_choiseImg.setImageResource(R.mipmap.btn_choise_img);
                    mImageTakePhoto = null;
                }
                //退出加载框
                if(!isFinishing()){
                    progressDialog.dismiss();
                }
                iv_answerInfo_commit.setEnabled(true);
            }
        });

        iv_answerInfo_commit.setEnabled(true);
    }

    /**
     * 结束问题
     */
    private void postComplete() {
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("commentId", getIntent().getStringExtra("commentId"));
        // On success this posts "成功" and closes the screen. onDataChange here matches only "评论成功",
        // so this message triggers no reload on this screen.
        NetUtils.getBaseData(commonParamsMap, "https://api.platform.example/api/bskgk/v2/questions/post", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseResponseData) {
                commentBus.post("成功");
                finish();
            }
        });
    }

    /**
     * 上传图片
     */
    private void upLoadImg() {
        // compressing is assigned in the same step that sets mImageTakePhoto, so it exists
        // whenever this check passes.
        if(TextUtils.isEmpty(mImageTakePhoto)){
            CustomToast.showToast(getApplicationContext(),"图片不能为空，请您添加图片！");
            return;
        }
        // The picture is compressed on a pool thread, so the upload waits until its file is written.
        try {
            // get() blocks the calling thread until the file is written. A failure is only
            // printed, and the upload still goes ahead.
            compressing.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server returns the stored file path, which becomes the image URL of the comment.
        NetUtils.upLoadImg(mImageTakePhoto, new NetUtils.OnGetCommonDataSucListener() {
            @Override
            public void onSuccess(CommonList commonList) {
                //获得图片地址
                commitComment(commonList.result.filePath);
            }
        });
        iv_answerInfo_commit.setEnabled(true);
    }

    /**
     * 方法描述：设置按钮方法
     */
    private void setKeyboardState() {
        // Four cases: panel shown with the keyboard up hides the keyboard and panel; panel shown
        // with the keyboard down hides the panel; panel hidden with the keyboard up swaps in the
        // panel; panel hidden with the keyboard down just shows it.
        if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {
            //图片选择框显示
            if (keyboardState) {
                //键盘弹出
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Called only when keyboardState says the keyboard is up, so toggling here closes
                // it.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                //隐藏图片选择框
                ll_answerInfo_choiseImg.setVisibility(View.GONE);

            } else {
                //键盘隐藏
                ll_answerInfo_choiseImg.setVisibility(View.GONE);
                //隐藏普通键盘
                inputMethodManager.hideSoftInputFromWindow(et_answerInfo_input.getWindowToken(), 0); //强制隐藏键盘
            }

        } else if (ll_answerInfo_choiseImg.getVisibility() == View.GONE) {
            //图片选择框隐藏
            if (keyboardState) {
                //键盘弹出
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                //显示图片选择框
                ll_answerInfo_choiseImg.setVisibility(View.VISIBLE);
                //隐藏普通键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                //键盘隐藏
                ll_answerInfo_choiseImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 键盘变化时回调
     * @param isShow true show
     *               false hide
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyBoardHeight) {
        // Stored for setKeyboardState, which cannot otherwise tell whether the keyboard is open.
        keyboardState = isShow;
        //键盘弹出
        if (isShow) {
            //图片选择区域存在
            if (ll_answerInfo_choiseImg != null) {
                // The picture area takes the keyboard height plus one pixel; an 800px keyboard
                // gives an 801px picture area.
                linearParams.height = keyBoardHeight + 1;
                iv_answerInfo_choiseImg.setLayoutParams(linearParams);
            }
        }

        //图片选择框存在
        if (ll_answerInfo_choiseImg.getVisibility() == View.VISIBLE) {
             // The mode is re-applied after every keyboard change, so it follows whether the
             // picture panel is currently shown.
             updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    /**
     * 修改Activity的软键盘模式
     * @param activity
     * @param softInputMode
     */
    private void updateSoftInputMethod(Activity activity, int softInputMode) {

        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            // Window attributes are written only when the mode actually changes, and never while
            // the activity is finishing.
            if (params.softInputMode != softInputMode) {
                params.softInputMode = softInputMode;
                activity.getWindow().setAttributes(params);
            }
        }
    }
    /**
     * 接收提交评论列表，更新列表
     * @param msg
     */

    @Subscribe
    public void onDataChange(String msg) {
        // Only "评论成功" reloads the list, and the null check skips messages that arrive before the
        // layout exists.
        if(( view != null) && msg.equals("评论成功")) {
            getCommentList();
        }
    }

    //相机权限申请
    //动态申请权限
    private void permissionSet() {
        // Request code 100 ties this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
        PermissionGen.with(this)
                .addRequestCode(100)
                .permissions(Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen dispatches the result to the annotated method that matches the request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // The picture path is set only once the camera result has been handled, so a cancelled
        // capture does not mark the comment as one that has a picture.
        PickImageManager.getInstance().takePhoto(this,null);
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // A denial only shows a toast; no picture is taken and no state changes.
        CustomToast.showToast("拍照上传图片需要获取照相机权限，请点击同意！");
    }

}
