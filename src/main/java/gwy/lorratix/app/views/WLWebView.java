/*
 * Extends the X5 web view so that only web-style URLs load in place, while other links go to other
 * apps through Android intents. Construction enables JavaScript, zoom and storage, and registers
 * several bridge objects. Through these bridges page scripts can open images, payment, course and
 * voucher flows, ask for the user id, report the page description and trigger a share on the bus.
 * After each page finishes loading, the client injects the image-click and description scripts,
 * installs the chrome client that records the title, and then notifies the optional
 * LoadFinishCallback. getWebTitle and getWebDesc return whatever these callbacks last stored.
 */
package gwy.lorratix.app.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.activity.ImgActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.activity.PayActivity;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.UrlShareBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.activity.LessonVideoActivity;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义WebView，拦截外部协议链接，交由其他app打开
 */
public class WLWebView extends com.tencent.smtt.sdk.WebView {
    /**
     * Page title recorded by the chrome client from setChromeClient; it stays null until a title
     * is received after that client has been installed.
     */
    private String webTitle;

    /**
     * 回调拿到网页描述
     */
    private String webDesc;

    /**
     * 是否进行图片点击注入
     */
    private boolean imgClick = true;

    private static final Pattern ACCEPTED_URI_SCHEME = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "(" + // begin group for scheme
                    "(?:http|https|ftp|file)" + // acceptable schemes
                    "://" +
                    "|(?:inline|data|about|javascript):" +
                    "|(?:.*:.*@)" +
                    ")" +
                    "(.*)");

    /**
     * Script run after each page load: it reads the content of the first element named
     * "description" and passes it to the titleCallback bridge, which stores it in webDesc.
     */
    private static final String GET_TITLE = "javascript:(function(){var desc = document.getElementsByName(\"description\")[0].content;  window.titleCallback.onTitleCallback(desc);})()";

    /**
     * 实现图片点击注入
     * h5 对img标签添加onclick样式
     */
    private static final String IMAGE_CLICK = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);      }  }})()";

    private String share_content;


    public WLWebView(Context context) {
        this(context, null);
    }

    public WLWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WLWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }


    private void init() {

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The bridge object under this name is removed before any page loads, so page scripts
        // cannot use that name.
        removeJavascriptInterface("searchBoxJavaBridge_");

        getSettings().setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }
        // Downloads are not handled inside the view; WebViewDownloadListener hands each download
        // URL to an external viewer.
        setDownloadListener(new WebViewDownloadListener());

        getSettings().setSupportMultipleWindows(true);

        getSettings().setCacheMode(-1);
        getSettings().setAppCacheEnabled(true);

        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        // clearCache(true) empties the cache, including files on disk, each time a view is
        // constructed, so content cached by earlier instances is not reused.
        clearCache(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        /**
         * 支付js注入
         */
        addJavascriptInterface(new WebPayInterface(), "apppay");

        /**
         * 图片点击js注入
         */
        addJavascriptInterface(new ImageClickInterface(), "imagelistner");

        /**
         * 点击跳转课程js注入
         */
        addJavascriptInterface(new WebLessonInterface(), "jumptocoursedetail");

        /**
         * 领取卡券
         */
        addJavascriptInterface(new WebVoucherInterface(), "usevoucher");


        /**
         * 获取userid功能
         */
        addJavascriptInterface(new WebUserIdInterface(), "getappuserid");


        /**
         * 回调网页desc
         */
        addJavascriptInterface(new WebTitleCallback(), "titleCallback");

        /**
         * 分享js注入
         */
        addJavascriptInterface(new WebShareInterface(), "appshareurl");


        // Only web-scheme URLs load in place; any other link is routed through
        // shouldOverrideUrlLoadingByAppInternal, and every finished page gets the script
        // injections and the load callback.
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {


                return shouldOverrideUrlLoadingByAppInternal(view, url, true);
            }


            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, final String url) {
                super.onPageFinished(webView, url);

                // A new chrome client replaces the previous one on every finished page; webTitle
                // is recorded only after this has run at least once.
                setChromeClient();


                // Image click handlers are attached after the load, so they reach only images
                // already in the document; setting imgClick to false skips this step.
                if (imgClick) {
                    webView.loadUrl(IMAGE_CLICK);
                }
                // The description arrives asynchronously: webDesc changes when the bridge call
                // comes back, not when loadUrl returns.
                webView.loadUrl(GET_TITLE);

                // This fires on every finished page, so one view may report several URLs over its
                // life.
                if (callback != null) {
                    callback.onLoadFinish(url);
                }
            }
        });
    }

    private boolean shouldOverrideUrlLoadingByAppInternal(com.tencent.smtt.sdk.WebView view, String url, boolean interceptExternalProtocol) {
        if (isAcceptedScheme(url)) {
            return false;
        }
        Intent intent;
        try {

            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

        } catch (URISyntaxException e) {

            // A non-web URL that cannot be parsed is not loaded when interceptExternalProtocol is
            // true, which is the value the single caller passes.
            return interceptExternalProtocol;
        }

        // Clearing the component, and the selector below, makes the system resolve the intent
        // through intent filters instead of starting a component named in the URI.
        intent.setComponent(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }

        // resolveActivity returning null means no installed app takes the intent, so the market
        // fallback is tried before the URL is swallowed.
        if (MyApplication.getContext().getPackageManager().resolveActivity(intent, 0) == null) {
            return tryHandleByMarket(intent) || interceptExternalProtocol;
        } else {
            try {
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // If the launch still fails after resolution, the URL is treated like an
                // unresolved one, but without the market attempt.
                return interceptExternalProtocol;
            }
        }
    }

    private boolean tryHandleByMarket(Intent intent) {
        String packageName = intent.getPackage();
        if (packageName != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            try {
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException e) {}
        }

        return false;
    }

    private boolean isAcceptedScheme(String url) {

        // url must be non-null here, because toLowerCase would throw on null.
        url = url.toLowerCase();
        final Matcher acceptedUrlSchemeMatcher = ACCEPTED_URI_SCHEME.matcher(url);

        if (acceptedUrlSchemeMatcher.matches()) {
            return true;
        }
        return false;
    }


    private class ImageClickInterface {
        @JavascriptInterface

        public void openImage(String img) {
            // Only absolute http or https image sources open the viewer; data: sources and any
            // other scheme are ignored.
            if (!TextUtils.isEmpty(img) && (img.startsWith("http://") || img.startsWith("https://"))) {
                Intent intent = new Intent(MyApplication.getContext(), ImgActivity.class);
                intent.putExtra("imgUrl", img);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        }
    }

    private class WebPayInterface {
        @JavascriptInterface
        public void createOrderWithCourseId(String curseId) {
            if (!TextUtils.isEmpty(curseId)) {
                Intent intent = new Intent(MyApplication.getContext(), PayActivity.class);
                intent.putExtra("id", curseId);
                intent.putExtra("productType", "5");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        }
    }

    private class WebLessonInterface {
        @JavascriptInterface
        public void jumpToCourseDetailControllerWithCourseId(String courseId) {

            //点击课程，进入课程详情
            Intent intent = new Intent(MyApplication.getContext(), LessonVideoActivity.class);
            intent.putExtra("lessonId", courseId);
            intent.putExtra("lessonName", "");
            intent.putExtra("fragType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }
    }

    private class WebVoucherInterface {
        @JavascriptInterface
        public void receiveVoucher(String voucherId) {

            // Empty ids are dropped; any other id starts the two-step request in
            // nativeReceiveVoucher.
            if (!TextUtils.isEmpty(voucherId)) {

                nativeReceiveVoucher(voucherId);

            }
        }
    }

    private class WebUserIdInterface {
        @JavascriptInterface
        public void getUserID(){
            // The cached id is pushed back into the page by calling its postUserIdStr function;
            // when no id is cached, the page gets no reply.
            String userId = CacheUtils.getString(MyApplication.getContext(),"User_Id","");
            if(!TextUtils.isEmpty(userId)){
                loadUrl("javascript:postUserIdStr('"+userId+"')");
            }
        }
    }

    private class WebTitleCallback {
        @JavascriptInterface
        public void onTitleCallback(String desc) {
            // If the page has no description element, the injected script throws before reaching
            // this call, so webDesc keeps its previous value.
            webDesc = desc;
        }
    }

    private class WebShareInterface {
        @JavascriptInterface
        public void shareUrlWithTitleAndDescription(final String title, final String descriptiop) {
            // A title is required but the description may be empty; the event is posted on the
            // main looper so bus subscribers run on the main thread, not on the calling bridge
            // thread.
            if (!TextUtils.isEmpty(title)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CommentBus.getInstance().post(new UrlShareBean(title, descriptiop));
                    }
                });
            }
        }
    }


    public String getWebTitle() {
        return webTitle;
    }

    public String getWebDesc() {
        return webDesc;
    }

    private void setChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
                super.onReceivedTitle(view, title);
                webTitle = title;
            }
        });
    }

    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download, whatever its type or size, is opened as an ACTION_VIEW intent; if no
            // app can view it, the failure is ignored.
            startBroaser(url);
        }

        private void startBroaser(String url) {
            Uri path = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, path);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                MyApplication.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {}
        }
    }

    /**
     * 领取卡券
     */
    private void nativeReceiveVoucher(final String voucherId) {
        // The request takes two steps: a server timestamp is fetched first, then added as "_t_" to
        // the same map, and the POST is sent from inside that callback.
        final Map<String, String> commonParamsMap = NetUtils.getCommonParamsMapNew();
        commonParamsMap.put("voucher_id", String.valueOf(voucherId));
        InitApiManager.getTimeStamp(MyApplication.getContext(), new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String time) {
                commonParamsMap.put("_t_", time);
                HttpHelper.newTaskBuilder(MyApplication.getContext())
                        .url("http://api.platform.example/user/recieve/voucher")
                        .params(commonParamsMap)
                        .clazz(BaseResponseData.class)
                        .method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD)
                        .dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {
                            @Override
                            public void onSuccess(BaseResponseData baseResponseData) {
                                CustomToast.showToast("领取成功");

                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                // On failure the toast shows the server's message text.
                                CustomToast.showToast(msg);

                            }

                            // Network errors give the user no feedback.
                            @Override
                            public void onNetError() {

                            }
                        }).build().execute();

            }
        }, "http://api.platform.example/initial", commonParamsMap);
    }

    public  interface LoadFinishCallback {
        void onLoadFinish(String url);
    }

    /**
     * Set through setLoadFinishCallback; while it is null, finished pages are not reported.
     */
    private LoadFinishCallback callback;

    public void setLoadFinishCallback(LoadFinishCallback callback){
        this.callback = callback;
    }

    /**
     * 设置是否进行图片点击注入
     */
    public void setImgClick(boolean imgClick){
        // The flag is read at each page finish, so a change takes effect from the next page that
        // finishes loading.
        this.imgClick = imgClick;
    }
}
