/*
 * Lets the user write text, optionally with one picture, and submit it. It goes as a reply when a
 * commentId extra is present and as a new question otherwise; when isSupport is set it is only
 * acknowledged. loadData fetches a timestamp and then the user's question-coupon count. initWidget
 * uses that result in tData to show the coupon row, and blocks submission while the count is below
 * 1. A picked picture is shown and compressed on a pool thread to a temp file. Submitting waits
 * for that compression, uploads the file, and passes the returned path to the reply or question
 * request. Successes are posted on CommentBus, and a pay notification delivered to this subscriber
 * reloads the coupon count.
 */
package gwy.lorratix.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import com.squareup.otto.Subscribe;
import com.lorratix.baselib.base.BaseThreadActivity;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.utils.InitApiManager;
import com.lorratix.baselib.utils.ThreadMananger;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.CommonList;
import gwy.lorratix.app.bean.QuestionTicket;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.PayNotifyBean;
import gwy.lorratix.app.dialog.QuestionTicketDialog;
import gwy.lorratix.app.manager.PickImageManager;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CommonUtil;
import com.example.utils.CompressImageUtils;
import gwy.lorratix.app.utils.FileConfig;
import gwy.lorratix.app.utils.ImgUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.utils.PicUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.HtmlTextView;
import gwy.lorratix.subject.listener.KeyboardChangeListener;

import java.util.Map;
import java.util.concurrent.Future;

/**
 *  发布界面
 */
public class ReleaseActivity extends BaseThreadActivity<QuestionTicket> implements View.OnClickListener,KeyboardChangeListener.KeyBoardListener{

    private View view;
    private Intent intent;
    private RelativeLayout rl_release_back;
    private TextView rl_release_commit,tv_realese_tip,tv_release_courseContent;
    private TextView tv_release_courseTime,tv_release_courseName;
    private RelativeLayout rl_release_courseInfo,rl_release_choiseImg;
    private ImageView iv_release_courseImg;
    private EditText et_release_content;
    private HtmlTextView tv_release_subject;
    /**
     * Temp file path of the compressed picture. Empty means no picture, so submitting skips the
     * upload.
     */
    private String mImageTakePhoto;
    /**
     * Set together with mImageTakePhoto in handlePicResult, so it refers to the compression of the
     * latest picked picture.
     */
    private Future compressing;
    private LinearLayout rl_release_bottom,ll_release_ticket,ll_input_choiseImg;
    private ImageView iv_input_choiseImg;
    private InputMethodManager inputMethodManager;
    private TextView tv_release_ticNum;
    private QuestionTicketDialog questionTicketDialog;
    private KeyboardChangeListener keyboardChangeListener;
    /**
     * Last keyboard visibility reported by onKeyboardChange. setKeyboardState reads it to decide
     * whether to toggle the keyboard.
     */
    private boolean keyboardState=false;
    /**
     * Starts true, so submission is allowed whenever the coupon row is not shown. Only initWidget
     * sets it false, when the coupon count is below 1.
     */
    private boolean commitState=true;
    /**
     * Layout params of the picture button. onKeyboardChange sets their height to the keyboard's
     * height so the panel fills the keyboard's space.
     */
    private LinearLayout.LayoutParams linearParams;
    private CommentBus commentBus;
    /**
     * Keeps initSucView from registering on the bus twice. onDestroy resets it after
     * unregistering.
     */
    private boolean registState=false;
    private ProgressDialog progressDialog;

    @Override
    protected void onLoginStatusFailed() {

    }

    @Override
    protected void loadData() {
        // user_id defaults to null when no id is cached, unlike the empty-string default used in
        // commitQuestion.
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("user_id", CacheUtils.getString(getApplicationContext(), "User_Id",null));
        // The coupon request is built only inside the timestamp callback, so the "_t_" parameter
        // is always present when it is sent.
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String timeStamp) {
                commonParamsMap.put("_t_",timeStamp);
                getHttpBuilder()
                        .dataMode(DataMode.DATA_FROM_NET)
                        .clazz(QuestionTicket.class)
                        .url("http://api.platform.example/api/question_coupon/num")
                        .method(HttpMethod.GET)
                        .params(commonParamsMap)
                        .callback(callBack)
                        .build()
                        .execute();
            }
        },"http://api.platform.example/initial",commonParamsMap);
    }

    /**
     * 加载完数据后的初始化UI
     *
     * @return 需要绘制的页面View
     */
    @Override
    public View initSucView() {
        intent = getIntent();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!registState) {
            commentBus=CommentBus.getInstance();
            commentBus.register(this);
            registState=true;
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.setKeyBoardListener(this);
        view = CommonUtil.inflateView(this,R.layout.activity_release);
        initView();
        return view;
    }

    private void initView() {
        ViewUtils.titleTrans(this);
        rl_release_back=(RelativeLayout)view.findViewById(R.id.rl_release_back);
        tv_realese_tip=(TextView)view.findViewById(R.id.tv_realese_tip);
        rl_release_commit=(TextView)view.findViewById(R.id.rl_release_commit);
        rl_release_courseInfo=(RelativeLayout)view.findViewById(R.id.rl_release_courseInfo);
        iv_release_courseImg=(ImageView)view.findViewById(R.id.iv_release_courseImg);
        tv_release_courseName=(TextView)view.findViewById(R.id.tv_release_courseName);
        tv_release_courseContent=(TextView)view.findViewById(R.id.tv_release_courseContent);
        tv_release_courseTime=(TextView)view.findViewById(R.id.tv_release_courseTime);
        et_release_content=(EditText)view.findViewById(R.id.et_release_content);
        tv_release_subject=(HtmlTextView) view.findViewById(R.id.tv_release_subject);
        rl_release_choiseImg=(RelativeLayout)view.findViewById(R.id.rl_release_choiseImg);
        ll_release_ticket=(LinearLayout)view.findViewById(R.id.ll_release_ticket);
        tv_release_ticNum=(TextView)view.findViewById(R.id.tv_release_ticNum);
        ll_input_choiseImg=(LinearLayout)view.findViewById(R.id.ll_input_choiseImg);
        iv_input_choiseImg=(ImageView)view.findViewById(R.id.iv_input_choiseImg);
        // The picture button is made visible only for isSupport. Otherwise it keeps its layout
        // visibility.
        if(getIntent().getBooleanExtra("isSupport",false)){
            iv_input_choiseImg.setVisibility(View.VISIBLE);
        }
        rl_release_bottom=(LinearLayout)view.findViewById(R.id.rl_release_bottom);
        // Captured once here and reused by each onKeyboardChange call.
        linearParams = (LinearLayout.LayoutParams) iv_input_choiseImg.getLayoutParams();
    }

    /**
     * 初始化事件
     */
    @Override
    public void initListener() {
        et_release_content.setFocusable(true);
        et_release_content.setFocusableInTouchMode(true);
        et_release_content.requestFocus();
        rl_release_back.setOnClickListener(this);
        rl_release_commit.setOnClickListener(this);
        et_release_content.setOnClickListener(this);
        // Each touch-down refocuses the field and toggles the soft input.
        et_release_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    et_release_content.setFocusable(true);
                    et_release_content.setFocusableInTouchMode(true);
                    et_release_content.requestFocus();
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the EditText still process the touch, so the cursor moves
                // and the click listener still fires.
                return false;
            }
        });
        iv_input_choiseImg.setOnClickListener(this);
    }

    /**
     * 初始化连网获取数据后的UI
     */
    @Override
    public void initWidget() {
        // The course card appears only with a non-empty courseId extra. Its image, name and
        // description come from the other course extras.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))){
            rl_release_courseInfo.setVisibility(View.VISIBLE);
            ImgUtils.commonGlideLoad(getIntent().getStringExtra("courseCover"),iv_release_courseImg,5,0);
            tv_release_courseName.setText(getIntent().getStringExtra("courseName"));
            tv_release_courseContent.setText(getIntent().getStringExtra("courseDesc"));
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("subject"))) {
            tv_release_subject.setHtml(intent.getStringExtra("subject"));
            tv_release_subject.setVisibility(View.VISIBLE);
        }
        et_release_content.setTextIsSelectable(true);
        // The picture panel entry is offered only when type equals "1". Otherwise the row is gone,
        // and setKeyboardState cannot be reached from it.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))&&getIntent().getStringExtra("type").equals("1")){
            rl_release_choiseImg.setVisibility(View.VISIBLE);
            rl_release_choiseImg.setOnClickListener(this);
        }else{
            rl_release_choiseImg.setVisibility(View.GONE);
        }
        // The coupon row applies only to non-VIP users, not in the isZhui case, and only when
        // InitApiManager says answers need payment. For example, with is_vip 0, isZhui false and
        // totalCouponNum 0, the row shows "0", submit is greyed and commitState becomes false.
        if (tData.result.is_vip!=1&&!getIntent().getBooleanExtra("isZhui",false)&& InitApiManager.needPayAnswer()) {
            ll_release_ticket.setVisibility(View.VISIBLE);
            ll_release_ticket.setOnClickListener(this);
            tv_realese_tip.setVisibility(View.VISIBLE);
            tv_release_ticNum.setText(String.valueOf(tData.result.totalCouponNum));
            questionTicketDialog=new QuestionTicketDialog(tData.result.totalCouponNum);
            // The dialog is built with the same count whether or not submission is blocked.
            if(tData.result.totalCouponNum<1){
                rl_release_commit.setBackgroundResource(R.drawable.bak_rectangle_corner_2_white_e5e5e5);
                rl_release_commit.setTextColor(Color.parseColor("#cccccc"));
                commitState=false;
            }else{
                commitState=true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_release_back:
                goBack();
                break;
            case R.id.rl_release_commit:
                // Text that is empty after trimming is rejected with a toast before any other
                // check.
                if(et_release_content.getText().toString().trim().length()>0) {
                    // A suggestion only gets a toast and finishes. Nothing is sent, and no picture
                    // is uploaded.
                    if (getIntent().getBooleanExtra("isSupport",false)){
                        CustomToast.showToast(getApplicationContext(),"您的建议我们已收到，感谢您的支持！");
                        ReleaseActivity.this.finish();
                    }else{
                        if(commitState) {
                            // A commentId extra chooses a reply over a question. In both cases a
                            // picked picture goes through upLoadImg first, which then calls the
                            // same target with the uploaded file path.
                            if(!TextUtils.isEmpty(intent.getStringExtra("commentId"))){
                                if (!TextUtils.isEmpty(mImageTakePhoto)){
                                    upLoadImg();
                                }else{
                                    commitComment(null);
                                }
                            }else{
                                if (!TextUtils.isEmpty(mImageTakePhoto)){
                                    upLoadImg();
                                }else{
                                    commitQuestion(null);
                                }
                            }
                        }else {
                            CustomToast.showToast(getApplicationContext(), "您的提问券已用完，请先购买");
                            // isAdded keeps the same DialogFragment instance from being shown
                            // twice.
                            if (questionTicketDialog!=null&&!questionTicketDialog.isAdded()) {
                                questionTicketDialog.show(getSupportFragmentManager(), null);
                            }
                        }
                    }
                }else{
                    CustomToast.showToast(getApplicationContext(),"连一个字都懒得打吗？");
                }
                break;
            case R.id.et_release_content:
                // Tapping the text field sets the window's adjust mode to match whether the
                // picture panel is showing.
                if (ll_input_choiseImg!=null){
                    if (ll_input_choiseImg.getVisibility()==View.VISIBLE){
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    }else{
                        updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
                break;
            case R.id.rl_release_choiseImg:
                setKeyboardState();
                break;
            case R.id.ll_release_ticket:
                if (questionTicketDialog != null && !questionTicketDialog.isAdded()) {
                    questionTicketDialog.show(getSupportFragmentManager(),null);
                }
                break;
            case R.id.iv_input_choiseImg:
                showPicDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // goBack sets result code 1001 and finishes before super.onBackPressed runs, so the result
        // is delivered.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // Result code 1001 is set on every exit through goBack, including the back key.
        setResult(1001);
        ReleaseActivity.this.finish();
    }

    /**
     *  提交提问
     */
    private void commitQuestion(String image) {
        // Passing false shows the progress dialog and disables the submit button for the duration
        // of the request.
        showProgressDialog(false);
        Map<String, String> commonParamsMap = NetUtils.getBaseParamsMap();
        commonParamsMap.put("userid",CacheUtils.getString(MyApplication.getContext(), "User_Id",""));
        if (!TextUtils.isEmpty(image)) {
            commonParamsMap.put("reviewPic",image);
        }
        // The source code is chosen in order. A non-null subject extra gives "2" with subjectId as
        // customId. A non-empty courseId gives "4" with that courseId. Anything else gives "1"
        // with no customId.
        if (intent.getStringExtra("subject")!=null){
            commonParamsMap.put("commentSource","2");
            commonParamsMap.put("customId",intent.getStringExtra("subjectId"));
        }else if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))){
            commonParamsMap.put("commentSource","4");
            commonParamsMap.put("customId",getIntent().getStringExtra("courseId"));
        }else{
            commonParamsMap.put("commentSource","1");
        }
        commonParamsMap.put("reviewContent", et_release_content.getText().toString().trim());
        NetUtils.getBaseData(commonParamsMap, "http://api.platform.example/api/bskgk/v2/question/release", new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseData) {
                // The success message is posted on the bus before the screen closes.
                commentBus.post("成功");
                finish();
            }
        });
    }

    /**
     *  回复评论
     */
    private void commitComment(String image) {
        // A reply to a reply passes its non-empty parentCommentId. Otherwise null is sent with the
        // commentId.
        String  parentCommentId=null;
        if (!TextUtils.isEmpty(intent.getStringExtra("parentCommentId"))) {
            parentCommentId=intent.getStringExtra("parentCommentId");
        }
        showProgressDialog(false);
        NetUtils.commitComment(getIntent().getStringExtra("commentId"), parentCommentId, et_release_content.getText().toString().trim(), image, new NetUtils.OnGetBaseDataSucListener() {
            @Override
            public void onSuccess(BaseResponseData baseData) {
                commentBus.post("评论成功");
                finish();
            }
        });
    }

    /**
     *  上传图片
     */
    private void upLoadImg() {
        // The progress dialog is shown before the compression wait below, so the submit button is
        // already disabled while the calling thread blocks.
        showProgressDialog(false);
        if (TextUtils.isEmpty(mImageTakePhoto)) {
            CustomToast.showToast(this, "图片不能为空，请您添加图片！");
        } else {
            // The picture is compressed on a pool thread, so the upload waits until its file is
            // written.
            try {
                // This blocks until the latest compression finishes. Any exception is only
                // printed, and the upload still proceeds with the same path.
                compressing.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetUtils.upLoadImg(mImageTakePhoto, new NetUtils.OnGetCommonDataSucListener() {
                @Override
                public void onSuccess(CommonList commonList) {
                    // A commentId sends the upload result to commitComment; otherwise to
                    // commitQuestion.
                    if (!TextUtils.isEmpty(intent.getStringExtra("commentId"))) {
                        commitComment(commonList.result.filePath);
                    } else {
                        commitQuestion(commonList.result.filePath);
                    }
                }
            });
        }
    }

    /**
     *  显示或关闭加载对话框
     */
    private void showProgressDialog(boolean isShow) {
        // Nothing is changed once the activity is finishing. Passing true dismisses the dialog and
        // re-enables submit; passing false shows it with the waiting message.
        if (!isFinishing()) {
            if (isShow) {
                rl_release_commit.setEnabled(true);
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }else{
                rl_release_commit.setEnabled(false);
                if (!progressDialog.isShowing()){
                    progressDialog.setMessage("正在提交，请稍候");
                    progressDialog.show();
                }
            }
        }
    }

    /**
     *  显示选择照片对话框
     */
    private void showPicDialog() {
        String items[] = new String[]{"拍照","选择本地图片"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens the camera and index 1 the album. The result comes back through
                // onActivityResult.
                if (which == 0) {
                    // For the camera, mImageTakePhoto is set only by handlePicResult, to the
                    // compressed temp file path, once a photo is returned.
                    PickImageManager.getInstance().takePhoto(ReleaseActivity.this,null);
                } else if (which == 1) {
                    PickImageManager.getInstance().pickImageFromAlbum(ReleaseActivity.this,null);
                }
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. Only a non-null Uri from PickImageManager is
        // processed.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri resultUri = PickImageManager.getInstance().handleResult(this,requestCode,data);
        if (resultUri != null) {
            handlePicResult(resultUri);
        }
    }

    /**
     *  加载图片
     */
    private void handlePicResult(Uri resultUri) {
        if (resultUri != null) {
            // Only the first map entry is used. Its key is the image type that names the temp
            // file, and its bitmap is shown on the picture button.
            Map<String,Bitmap> bitmapMap = PicUtils.getSmallBitmap(ReleaseActivity.this, resultUri, 400, 720, false);
            if(bitmapMap != null && bitmapMap.size() > 0){
                Map.Entry<String,Bitmap> entry = bitmapMap.entrySet().iterator().next();
                final Bitmap pic = entry.getValue();
                final String type = entry.getKey();
                iv_input_choiseImg.setImageBitmap(pic);
                // The temp upload path is set before compression runs on the worker thread, and
                // upLoadImg waits for that pick's file to be written.
                mImageTakePhoto = FileConfig.getUploadTmpFilePath(type);
                // A final local copy makes the worker write to this pick's path, even if a later
                // pick changes mImageTakePhoto first.
                final String path = mImageTakePhoto;
                compressing = ThreadMananger.getThreadProxyPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        int height = pic.getHeight();
                        int width = pic.getWidth();
                        // The reference size is the pixel count divided by 8000, clamped to
                        // 10..400. For example, 1080×1920 gives 259, which is kept; 4000×3000
                        // gives 1500, which becomes 400; 80×60 gives 0, which becomes 10.
                        int referenceSize = (int) (height * width / 8000);
                        if (referenceSize > 400) {
                            referenceSize = 400;
                        } else if (referenceSize < 10) {
                            referenceSize = 10;
                        }
                        // Quality is chosen between 80 and 40 against the clamped reference size
                        // and then written to the temp path that upLoadImg reads.
                        int quality = CompressImageUtils.getQuality(pic, 80, 40, referenceSize);
                        CompressImageUtils.compressImage(pic,path,quality);
                    }
                });

            }

        }
    }

    /**
     *  显示键盘或图片选择
     */
    private void setKeyboardState() {
        // There are four cases. If the panel and keyboard are both up, it switches to resize,
        // toggles the keyboard and hides the panel. If only the panel is up, it hides the panel
        // and the keyboard. If only the keyboard is up, it switches to adjust-nothing first so the
        // window does not resize, then shows the panel and toggles the keyboard. If neither is up,
        // it just shows the panel.
        if (ll_input_choiseImg.getVisibility()==View.VISIBLE) {
            if (keyboardState){
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ll_input_choiseImg.setVisibility(View.GONE);
            }else{
                ll_input_choiseImg.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(et_release_content.getWindowToken(), 0);
            }
        }else if(ll_input_choiseImg.getVisibility()==View.GONE){
            if (keyboardState) {
                updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                ll_input_choiseImg.setVisibility(View.VISIBLE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }else{
                ll_input_choiseImg.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     *  监听软键盘状态
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        keyboardState=isShow;
        if(isShow && ll_input_choiseImg!=null) {
            // The picture button takes the keyboard's height plus one; for example, a reported
            // height of 800 gives 801. This happens only when the keyboard is shown.
            linearParams.height = keyboardHeight+1;
            iv_input_choiseImg.setLayoutParams(linearParams);
        }
        // The adjust mode follows the panel on every keyboard change. It is adjust-nothing while
        // the panel is showing and adjust-resize otherwise.
        if (ll_input_choiseImg.getVisibility() == View.VISIBLE) {
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }else{
            updateSoftInputMethod(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     *  切换软键盘显示模式
     */
    private void updateSoftInputMethod(Activity activity, int softInputMode) {
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Window attributes are written only when the mode actually changes, so repeated calls
            // with the same mode do nothing.
            if (params.softInputMode != softInputMode) {
                params.softInputMode = softInputMode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if initSucView created and registered the bus. registState is reset so
        // a later initSucView would register again.
        if (commentBus != null) {
            commentBus.unregister(this);
            registState=false;
        }
    }


    @Subscribe
    public void onDataChange(PayNotifyBean stickyBean) {
        // A non-null view means the screen has been built. Only a pay result equal to the expected
        // success text triggers a reload of the coupon count.
        if (view!=null && stickyBean.getPayResult().equals("购买提问券成功")) {
            loadData();
        }
    }
}
