/*
 * Shows a popup with five share buttons at the bottom of the page and, on a tap, builds share
 * content from the data the chosen constructor stored, then sends it to Weibo, QQ, QQ zone or
 * WeChat. Each constructor fills its own subset of fields, then inflates the layout and configures
 * the window. setShareContent can add title, text and image overrides before the user taps. A tap
 * rebuilds the Umeng ShareAction, which picks one content branch by checking fields in a fixed
 * order and records the target link in the url field. Weibo and both QQ targets are sent through
 * that action, while both WeChat targets go to the WeChat SDK, reusing the action's title and text
 * and the url field.
 */
package gwy.lorratix.app.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.wxapi.WXEntryActivity;
import gwy.lorratix.app.bean.CourseInfo;
import gwy.lorratix.subject.bean.QuickTestShare;

/**
 * Acts as the click listener for all five buttons, so every tap goes through onClick.
 */
public class SharePopwindow extends PopupWindow implements View.OnClickListener {
    private View view;
    private ShareAction action;
    private String shareTitle;
    private String shareText;
    private String shareImageUrl;
    /**
     * Assigned inside initShareAction and read later by weixinShare, so its value is the one left
     * by the most recent tap.
     */
    private String url;//分享链接
    private String paperId;
    private String subjectId;
    /**
     * Any other value gives hasAnalysis=0 in the question link and a different default sentence.
     */
    private int type;//为1时分享带解析的题目
    private String subjectTitle;
    /**
     * Only the first constructor changes this; a value equal to SHARE_TYPE_URL selects the fixed
     * result-link branch, and any other value falls through to the field checks.
     */
    private int share_type = -1;
    private String title;
    private String shareUrl;
    /**
     * Used to inflate the layout, read the cached user id and nickname, show toasts and find the
     * page root in getRootView.
     */
    private AppCompatActivity context;
    private String webTitle;
    private String webUrl;
    private int score;
    /**
     * With a non-zero id, a successful Umeng share is reported through NetUtils instead of showing
     * a toast, and WeChat shares also open WXEntryActivity carrying this object.
     */
    private CourseInfo.CourseShare course_share;
    private QuickTestShare quickTestShare;
    private String courseId;
    private String themeTitle;
    private String themeContent;
    private String commentId;
    private String content;
    /**
     * Passed as the type argument of the first constructor and stored in share_type.
     */
    public static final int SHARE_TYPE_URL = 1;

    /**
     * Stores a result title and link that initShareAction uses only when type equals
     * SHARE_TYPE_URL, together with a fixed sentence and the app logo.
     */
    public SharePopwindow(AppCompatActivity context, int type, String title, String shareUrl) {
        share_type = type;
        this.title = title;
        this.shareUrl = shareUrl;
        this.context = context;
        initView(context);
        initPop(context);
    }

    /**
     * The whole QuickTestShare object is later turned into JSON inside the share link.
     */
    public SharePopwindow(AppCompatActivity context, QuickTestShare quickTestShare) {
        super(context);
        this.context = context;
        this.quickTestShare = quickTestShare;
        initView(context);
        initPop(context);
    }

    /**
     * Shares one question; subjectTitle becomes the share title unless setShareContent supplies a
     * non-empty title.
     */
    public SharePopwindow(AppCompatActivity context, String subjectId, int type, String subjectTitle) {
        super(context);
        this.context = context;
        this.subjectId = subjectId;
        this.type = type;
        this.subjectTitle = subjectTitle;
        initView(context);
        initPop(context);
    }

    /**
     * The course id becomes a path segment of the link, and course_share drives the success
     * reporting.
     */
    public SharePopwindow(AppCompatActivity context, String courseId, CourseInfo.CourseShare course_share) {
        super(context);
        this.context = context;
        this.courseId = courseId;
        this.course_share = course_share;
        initView(context);
        initPop(context);
    }

    /**
     * score is written into the share title next to the cached nickname.
     */
    public SharePopwindow(AppCompatActivity context, String paperId, String title, int score) {
        super(context);
        this.context = context;
        this.paperId = paperId;
        this.title = title;
        this.score = score;
        initView(context);
        initPop(context);
    }


    /**
     * isWeb 仅用于区分构造方法
     */
    public SharePopwindow(AppCompatActivity context, String webTitle, String webUrl, String isWeb) {
        super(context);
        this.context = context;
        this.webTitle = webTitle;
        this.webUrl = webUrl;
        initView(context);
        initPop(context);
    }

    /**
     * isTheme 仅用于区分构造方法
     */
    public SharePopwindow(AppCompatActivity context, String themeTitle, String themeContent, String shareUrl, boolean isTheme) {
        super(context);
        this.context = context;
        this.themeTitle = themeTitle;
        this.themeContent = themeContent;
        // shareUrl may or may not already hold a query string; initShareAction picks the separator
        // for the user id.
        this.shareUrl = shareUrl;
        initView(context);
        initPop(context);
    }

    /**
     * state 仅用于区分构造方法
     */
    public SharePopwindow(AppCompatActivity context, String commentId, boolean state, String content) {
        super(context);
        this.context = context;
        this.commentId = commentId;
        this.content = content;
        initView(context);
        initPop(context);
    }


    /**
     * Only stores the values. They take effect at the next button tap, when initShareAction reads
     * them. Outside the SHARE_TYPE_URL branch, a non-empty value replaces the branch's own title
     * or text, and a non-empty image url is added as media.
     */
    public void setShareContent(String shareTitle, String shareText, String shareImageUrl) {
        this.shareTitle = shareTitle;
        this.shareText = shareText;
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * 忽略传入的parent和gravity，始终显示在页面根视图底部
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The root comes from getRootView, the first child of the activity's content frame.
        super.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
    }

    private void initView(Activity context) {
        requestPromission();
        setAnimationStyle(R.style.share_pop_nimation);
        //获取引用的布局视图
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_share, null);
        // The pop_share layout must contain all five button ids; otherwise findViewById returns
        // null and setOnClickListener throws.
        Button btn_sharePop_weibo = (Button) view.findViewById(R.id.btn_sharePop_weibo);
        btn_sharePop_weibo.setOnClickListener(this);
        Button btn_sharePop_wechat = (Button) view.findViewById(R.id.btn_sharePop_wechat);
        btn_sharePop_wechat.setOnClickListener(this);
        Button btn_sharePop_wechatCircle = (Button) view.findViewById(R.id.btn_sharePop_wechatCircle);
        btn_sharePop_wechatCircle.setOnClickListener(this);
        Button btn_sharePop_qzone = (Button) view.findViewById(R.id.btn_sharePop_qzone);
        btn_sharePop_qzone.setOnClickListener(this);
        Button btn_sharePop_qq = (Button) view.findViewById(R.id.btn_sharePop_qq);
        btn_sharePop_qq.setOnClickListener(this);
    }

    private void initShareAction() {
        // Created anew on every tap, so values passed to setShareContent since the last tap are
        // picked up.
        action = new ShareAction(context);
        // Branches are tried in a fixed order and the first match wins: URL type, subjectId,
        // paperId, courseId, commentId, quickTestShare, webTitle, non-empty themeTitle, then a
        // default app-store link. Each constructor sets at most one of these key fields.
        if (share_type == SHARE_TYPE_URL) {
            //分享图标
            action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
            //分享内容
            action.withText("我的答题结果出来了，你不来试试吗？");
            //分享标题
            action.withTitle(title);
            //分享链接
            action.withTargetUrl(shareUrl);
            //分享状态监听
            action.setCallback(umShareListener);
        } else {
            // Both question links carry the cached user id twice, as userid and user_id, and
            // differ only in hasAnalysis: 1 when type is 1, 0 otherwise.
            if (subjectId != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                if (type == 1) {
                    // A non-empty shareText is applied here and again by the override after the
                    // branches, so the fixed sentence is used only when shareText is empty.
                    if (!TextUtils.isEmpty(shareText)) {
                        action.withText(shareText);
                    } else {
                        action.withText("题不在难，有解析就行！必胜公考的解析，我看行！");
                    }
                    //分享链接
                    url = "http://i.share.example/api/bskgk/share/subject/content?userid=" +
                            CacheUtils.getString(context, "User_Id", null) + "&" +
                            "subjectId=" + subjectId + "&hasAnalysis=1&user_id=" +
                            CacheUtils.getString(context, "User_Id", null);
                } else {
                    if (!TextUtils.isEmpty(shareText)) {
                        action.withText(shareText);
                    } else {
                        action.withText("这道题你选啥？看看咱俩是否心有灵犀～");
                    }
                    //分享链接
                    url = "http://i.share.example/api/bskgk/share/subject/content?userid=" +
                            CacheUtils.getString(context, "User_Id", null) + "&" +
                            "subjectId=" + subjectId + "&hasAnalysis=0&user_id=" +
                            CacheUtils.getString(context, "User_Id", null);
                }
                //分享链接
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(subjectTitle);
            } else if (paperId != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText("我的答题结果出来了，你不来试试吗？");
                // The title joins the cached nickname, defaulting to 匿名用户, with the score; for
                // example, nickname abc and score 85 give abc得了85分.
                url = "http://i2.share.example/api/bskgk/share/exam_result?paperTypeId=201607301639232601224301" +
                        "&paperId=" + paperId + "&userid=" + CacheUtils.getString(context, "User_Id", null) + "&" +
                        "user_id=" + CacheUtils.getString(context, "User_Id", null);
                //分享链接
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(CacheUtils.getString(context, "Nick_Name", "匿名用户") + "得了" + String.valueOf(score) + "分");
            } else if (courseId != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText("我从未听过如此精彩的课，你一定不能错过！");
                // Here the course id sits in the path rather than in a query parameter, and the
                // title comes only from shareTitle.
                url = "http://h5.share.example/h_five/course/share/" + courseId + "?user_id=" + CacheUtils.getString(context, "User_Id", null);
                //分享链接
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(shareTitle);
            } else if (commentId != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText("这道题我有这样的疑问，看看公考专家怎么说～！");
                // The title is the content text passed to the comment constructor.
                url = "http://i2.share.example/api/bskgk/share/question/detail?commentId=" + commentId + "&user_id=" + CacheUtils.getString(context, "User_Id", null);
                //分享链接
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(content);

            } else if (quickTestShare != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText("我的答题结果出来了，你不来试试吗？");
                // The JSON comes from the shared Gson instance in MyApplication and goes into the
                // paperResult parameter. The title reads paperInfo.paperName and
                // paperInfo.rightNum, so paperInfo must be non-null.
                url = "http://i2.share.example/api/bskgk/share/paper_result?paperResult=" +
                        MyApplication.gson.toJson(quickTestShare) + "&user_id=" +
                        CacheUtils.getString(context, "User_Id", null);
                //分享链接
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(CacheUtils.getString(context, "Nick_Name", "匿名用户") + "在" + quickTestShare.paperInfo.paperName + "做对" + String.valueOf(quickTestShare.paperInfo.rightNum) + "道");
            } else if (webTitle != null) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText("必胜公考，提供资讯、做题、上课、答疑一站式备考服务");
                //分享链接
                url = webUrl + "&user_id=" + CacheUtils.getString(context, "User_Id", null);
                // The user id is always joined with &, so webUrl is expected to already contain a
                // query string.
                action.withTargetUrl(url);
                //分享标题
                action.withTitle(webTitle);
            } else if (!TextUtils.isEmpty(themeTitle)) {
                //分享图标
                action.withMedia(new UMImage(context, R.mipmap.icon_logo_new));
                //分享内容
                action.withText(themeContent);
                //分享链接
                if (shareUrl.contains("?")) {
                    url = shareUrl + "&user_id=" + CacheUtils.getString(context, "User_Id", null);
                } else {
                    url = shareUrl + "?user_id=" + CacheUtils.getString(context, "User_Id", null);
                }

                action.withTargetUrl(url);
                //分享标题
                action.withTitle(themeTitle);
            } else {
                //分享内容
                action.withText("如果必胜公考对您的备考有帮助，请帮忙给更多的人一起上岸！");
                //分享链接
                action.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=gwy.lorratix.app");
                //分享标题
                action.withTitle("必胜公考助你上岸");
            }
            //分享图片
            if (!TextUtils.isEmpty(shareImageUrl)) {
                // These overrides run after whichever branch matched, so a non-empty shareText or
                // shareTitle from setShareContent replaces the branch's text or title, and a
                // non-empty shareImageUrl is passed as media as well.
                action.withMedia(new UMImage(MyApplication.getContext(), shareImageUrl));
            }
            //分享内容
            if (!TextUtils.isEmpty(shareText)) {
                action.withText(shareText);
            }
            //分享标题
            if (!TextUtils.isEmpty(shareTitle)) {
                action.withTitle(shareTitle);
            }
            //分享状态监听
            action.setCallback(umShareListener);
            //取消弹窗
            dismiss();
        }
    }

    private void requestPromission() {
    }

    /**
     * Created during field initialization, before any constructor body runs. It reads context and
     * course_share only when a callback fires, so it sees the values the constructor set.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A course share with a non-zero id is reported to the server and shows no success
            // toast; any other successful share just shows a toast.
            if (course_share != null && course_share.id != 0) {
                NetUtils.postCourseShare(course_share);
            } else {
                CustomToast.showToast(context, "分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CustomToast.showToast(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CustomToast.showToast(context, "分享取消");
        }
    };

    private void initPop(Activity context) {
        // view must already be inflated, which is why every constructor calls initView before
        // initPop.
        setContentView(view);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        setTouchable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        backgroundAlpha(context, 0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });

    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
    }

    @Override
    public void onClick(View view) {
        // Rebuilt before the switch so every target, including WeChat, which reads action and url,
        // sees fresh content. For any share type other than SHARE_TYPE_URL, this call also
        // dismisses the popup.
        initShareAction();
        // An id matching none of the cases does nothing beyond the rebuild.
        switch (view.getId()) {
            case R.id.btn_sharePop_weibo:
                //微博
                action.setPlatform(SHARE_MEDIA.SINA);
                action.share();
                break;
            // Both WeChat buttons skip the ShareAction send and call weixinShare with the session
            // or timeline scene.
            case R.id.btn_sharePop_wechat:
                //微信
                weixinShare(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.btn_sharePop_wechatCircle:
                //朋友圈
                weixinShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.btn_sharePop_qzone:
                //QQ空间
                action.setPlatform(SHARE_MEDIA.QZONE);
                action.share();
                break;
            case R.id.btn_sharePop_qq:
                //QQ
                action.setPlatform(SHARE_MEDIA.QQ);
                action.share();
                break;
        }
    }

    /**
     * Despite its name, the wxSceneSession parameter carries whichever scene constant onClick
     * chose.
     */
    private void weixinShare(final int wxSceneSession) {
        WXWebpageObject obj = new WXWebpageObject();
        obj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(obj);
        // Title and description are read back from the ShareAction just built, so WeChat shows the
        // same text as the other platforms.
        msg.title = action.getShareContent().mTitle;
        msg.description = action.getShareContent().mText;
        if (!TextUtils.isEmpty(shareImageUrl)) {
            // Glide loads the image asynchronously, so this method returns before the request is
            // sent. The message is rebuilt inside the callback, which then needs the url and
            // action values still in place.
            Glide.with(context).load(shareImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Posted to the main looper so the message is assembled and sent on the UI
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WXWebpageObject obj = new WXWebpageObject();
                            obj.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(obj);
                            msg.title = action.getShareContent().mTitle;
                            msg.description = action.getShareContent().mText;
                            // Scales the loaded image to 100 by 100 pixels, with filtering, for
                            // the thumbnail.
                            Bitmap thumb = Bitmap.createScaledBitmap(resource, 100, 100, true);
                            msg.setThumbImage(thumb);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction tag
                            // identifying this request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = wxSceneSession;
                            IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WECHAT_APP_ID");
                            api.sendReq(req);
                        }
                    });
                }
            });
        } else {
            // Without an image url, the decoded app logo is the thumbnail and the request goes out
            // at once.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo_new);
            msg.setThumbImage(logo);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = wxSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
        }

        // Runs right after the request is sent or, in the image case, only scheduled, so
        // WXEntryActivity may start before the WeChat request leaves.
        if (course_share != null && course_share.id != 0) {
            Intent intent = new Intent(context, WXEntryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("courseShare", course_share);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public View getRootView() {
        // The first child of the content frame is the root of the layout given to setContentView,
        // so the activity must have set its content view before the popup is shown.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


}
