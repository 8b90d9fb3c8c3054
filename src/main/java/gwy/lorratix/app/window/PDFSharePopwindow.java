/*
 * Presents a bottom sheet offering to share a handout by email or WeChat, either as a local PDF
 * file or as a link. The caller supplies the title, file path and URL through setShareContent
 * before the user taps a button; each button prefers the file whenever a path is set and otherwise
 * falls back to the URL. The constructor requests runtime permissions, inflates the button layout
 * and configures the popup, in that order. Showing the popup dims the host activity's window, and
 * the dismiss listener calls backgroundAlpha, which writes full opacity back. Email goes through a
 * system chooser built on ACTION_SEND, while WeChat shares are sent as requests through the WeChat
 * open SDK.
 */
package gwy.lorratix.app.window;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.CommonUtil;

import java.io.File;

public class PDFSharePopwindow extends PopupWindow implements View.OnClickListener {

    private Button btn_share_email;
    private View view;
    private Activity context;
    private Button btn_share_weichat;
    private ShareAction action;
    private String sharePath;
    private String shareUrl;
    private String shareTitle;


    public void setShareContent(String shareTitle, String sharePath, String shareUrl) {
        this.shareTitle = shareTitle;
        this.sharePath = sharePath;
        this.shareUrl = shareUrl;

    }

    public PDFSharePopwindow(Activity context) {
        super(context);
        // The field must be assigned before initView, because requestPromission reads this field
        // rather than the parameter.
        this.context = context;
        initView(context);
        initPop(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The gravity argument is ignored and the popup always sits at the bottom, centered
        // horizontally; only the x and y offsets are passed through.
        super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
        // Dimming happens after the popup is shown, and is undone by the dismiss listener
        // registered in initPop.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }

    private void initView(Activity context) {
        requestPromission();
        setAnimationStyle(R.style.share_pop_nimation);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pop_pdf_share, null);
        btn_share_email = (Button) view.findViewById(R.id.btn_sharePop_email);
        btn_share_weichat = (Button) view.findViewById(R.id.btn_share_wechat);
        btn_share_weichat.setOnClickListener(this);
        btn_share_email.setOnClickListener(this);

    }

    /**
     * 申请写入SD卡等权限
     */
    private void requestPromission() {
        // Runtime permission requests exist only from API 23; the result arrives in the host
        // activity's permission callback under request code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.WRITE_APN_SETTINGS};
            context.requestPermissions(mPermissionList, 123);
        }
    }

    private void initPop(final Activity context) {
        // The content view is the one inflated in initView, so initView has to run before this
        // method.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // A transparent but non-null background is set so that, together with setFocusable,
        // touches outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        backgroundAlpha(context, 0.5f);
        //关闭事件
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });

    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Whatever bgAlpha is passed, alpha 1 is written to the activity window, so calling this
        // on dismiss restores full opacity after the 0.7 dim.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sharePop_email:
                // A non-empty path always wins, so the URL is used only when no path was given;
                // for example, a path plus a URL sends the PDF as an attachment.
                if (!TextUtils.isEmpty(sharePath)) {
                    emailShare(new File(sharePath));
                } else {
                    emailShare(shareUrl);
                }
                break;
            case R.id.btn_share_wechat:
                if (!TextUtils.isEmpty(sharePath)) {
                    wxShare(new File(sharePath));
                } else {
                    // WeChat does nothing when both the path and the URL are empty.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        wxShare(shareUrl);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * 发送邮件分享讲义链接
     */
    private void emailShare(String shareUrl) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("plain/text");
        //设置邮件标题
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        // 设置内容
        email.putExtra(android.content.Intent.EXTRA_TEXT, "讲义链接：" + shareUrl);
        // 启动activity
        this.context.startActivity(Intent.createChooser(email, "请选择邮件发送讲义"));
    }

    private void emailShare(File file) {
        // A null or missing file ends the method silently with no chooser and no message.
        if (file != null && file.exists()) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
            intent.setType("application/pdf");
            // From API 24 a file URI passed to another app raises FileUriExposedException, so a
            // content URI from the FileProvider authority is used instead, with a read grant for
            // the receiver.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(MyApplication.getContext(), "gwy.lorratix.app.fileProvider", file);
                //对所有要使用的uri授权（指定这个uri可以被读取）
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            } else {
                Uri uri = Uri.fromFile(file);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            }
            context.startActivity(Intent.createChooser(intent, "请选择邮件发送讲义"));
        }
    }

    /**
     * 发送微信分享网页链接
     */
    private void wxShare(String shareUrl) {
        WXWebpageObject obj = new WXWebpageObject();
        obj.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(obj);
        msg.title = "必胜公考—讲义";
        msg.description = shareTitle;
        // The cast requires the logo resource to resolve to a BitmapDrawable; its bitmap becomes
        // the share card thumbnail.
        Drawable drawable = CommonUtil.getResources().getDrawable(R.mipmap.icon_logo_new);
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction identifier.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The session scene sends the link to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;


        // A new API instance is created with the application context for each share and is not
        // kept.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WX_APP_ID");
        api.sendReq(req);

    }

    /**
     * 发送微信分享文件
     */
    private void wxShare(File file) {
        //初始化一个 WXFileObject 对象，填写分享的文件路径
        WXFileObject fileObj = new WXFileObject();
        // Only the absolute path is sent, so the file must still exist and be readable when WeChat
        // handles the request.
        fileObj.filePath = file.getAbsolutePath();

        //用 WXFileObject 对象初始化一个 WXMediaMessage 对象
        final WXMediaMessage msg = new WXMediaMessage(fileObj);
        msg.title = shareTitle;


        //构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
        req.message = msg;
        //分享到朋友圈:WXSceneTimeline  会话:WXSceneSession  收藏:WXSceneFavorite
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }


}
