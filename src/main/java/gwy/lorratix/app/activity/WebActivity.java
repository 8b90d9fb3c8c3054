/*
 * Shows a web page in an X5 WebView, loaded from the "url" extra, from HTML in the "adText" extra,
 * or, when only an article "id" is given, from the short URL that the article detail request
 * returns. With an id, onResume fetches the article detail, which sets the collect icon and
 * comment count and enables the collect button. Tapping collect posts an add or a delete, then
 * fetches the detail again and posts a DiscoveryCollectBean on CommentBus. The activity is on
 * CommentBus from onCreate to onDestroy, and UrlShareBean events from the bus open the share
 * window. Every request first gets a timestamp from InitApiManager and sends it as "_t_".
 */
package gwy.lorratix.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.lorratix.baselib.domain.BaseResponseData;
import com.lorratix.baselib.http.HttpHelper;
import com.lorratix.baselib.protocal.DataMode;
import com.lorratix.baselib.protocal.HttpMethod;
import com.lorratix.baselib.protocal.RequestCallBack;
import com.lorratix.baselib.protocal.ThreadType;
import com.lorratix.baselib.utils.InitApiManager;

import gwy.lorratix.app.R;
import gwy.lorratix.app.bean.DiscoveryDetail;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.bus.bean.DiscoveryCollectBean;
import gwy.lorratix.app.bus.bean.UrlShareBean;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.NetUtils;
import com.example.utils.ScreenUtils;
import gwy.lorratix.app.utils.Utils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.WLWebView;
import gwy.lorratix.app.window.SharePopwindow;

import java.util.Map;

/**
 * 网页界面，加载传入的网址；广告里附带的HTML文章也用此界面加载
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_web_back;
    private TextView tv_web_title;
    private WLWebView wv_home;
    private RelativeLayout rl_web_share;
    private RelativeLayout rl_web_collection;
    private RelativeLayout rl_web_commit;
    /**
     * Article id from the "id" extra; it stays null when the extra is missing or empty, which
     * hides collect and comment and skips the detail request in onResume.
     */
    private String id;
    /**
     * Collect flag from the last detail response; it is 0 until a response arrives, and a value of
     * 1 makes the next tap send a delete instead of a post.
     */
    private int isCollect;
    private ImageView iv_web_collect;
    /**
     * Launch intent, kept so the detail callback can store the fetched short URL in its "url"
     * extra, where sharing and later resumes read it.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must be paired with the unregister in onDestroy so the @Subscribe method below only gets
        // share events while the activity exists.
        CommentBus.getInstance().register(this);
        intent = getIntent();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            id = getIntent().getStringExtra("id");
        }
        // initView reads id, so id must be set first.
        initView();
    }


    private void initView() {
        ViewUtils.titleTrans(this);
        rl_web_back = (RelativeLayout) findViewById(R.id.rl_web_back);
        rl_web_back.setOnClickListener(this);
        tv_web_title = (TextView) findViewById(R.id.tv_web_title);

        rl_web_share = (RelativeLayout) findViewById(R.id.rl_web_share);
        //根据页面传参 判断分享按钮显不显示
        if (intent.getBooleanExtra("shareState",false)) {
            rl_web_share.setVisibility(View.VISIBLE);
            rl_web_share.setOnClickListener(this);
        }


        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            tv_web_title.setText(intent.getStringExtra("title"));
        } else {
            tv_web_title.setText("示例课堂");
        }

        /**
         * 没有传入文章id的界面就没有
         * 收藏和评论
         */
        rl_web_collection = (RelativeLayout) findViewById(R.id.rl_web_collection);
        iv_web_collect = (ImageView) findViewById(R.id.iv_web_collect);

        rl_web_commit = (RelativeLayout) findViewById(R.id.rl_web_commit);
        // The id check below overrides this visibility, so with no id the comment entry ends up
        // hidden.
        rl_web_commit.setVisibility(View.VISIBLE);//默认显示评论，即使没有评论数量
        rl_web_commit.setOnClickListener(this);
        tv_web_commit = (TextView) findViewById(R.id.tv_web_commit);

        if (!TextUtils.isEmpty(id)) {
            // The collect button has no click listener until a detail request succeeds, so a tap
            // before that does nothing.
            rl_web_collection.setVisibility(View.VISIBLE);
            rl_web_commit.setVisibility(View.VISIBLE);
        } else {
            rl_web_collection.setVisibility(View.GONE);
            rl_web_commit.setVisibility(View.GONE);
        }


        wv_home = (WLWebView) findViewById(R.id.wb_web);

        //加载传入的网址给webview
        if (intent.getStringExtra("url") != null) {
            // A push launch loads its own rewritten URL and returns, which also skips installing
            // the progress-bar chrome client below.
            if (checkTeacherpush()) return;
            intent.getStringExtra("url");
            wv_home.loadUrl(intent.getStringExtra("url"));
        } else if (intent.getStringExtra("adText") != null) {
            //文章内容 返回的是HTML文本
            String adHtml = intent.getStringExtra("adText");
            int screenWidth = Utils.getScreenWidth(getApplicationContext());
            // The HTML is rewritten against the screen width in dp rather than raw pixels.
            int screenDpWidth = ScreenUtils.px2dp(getApplicationContext(), screenWidth);

            adHtml = ScreenUtils.replaceWidth(adHtml, screenDpWidth, false, 1.0f);
            // A base URL is given so that relative links and resources inside the HTML have a root
            // to resolve against.
            wv_home.loadDataWithBaseURL("http://203.0.113.10/", adHtml, "text/html", "utf-8", null);

        }


        final ProgressBar pb_wbProgress = (ProgressBar) findViewById(R.id.pb_wbProgress);

        wv_home.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only progress 100 hides the bar; any lower value shows it and updates its value,
                // so a reload makes it reappear.
                if (newProgress == 100) {
                    pb_wbProgress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pb_wbProgress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条

                    pb_wbProgress.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onCloseWindow(WebView webView) {
                super.onCloseWindow(webView);

            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
                // Requests for a new window are reported as handled, but no WebView is created for
                // them.
                return true;
            }
        });
    }

    /**
     * 判断是否是老师推送
     */
    private boolean checkTeacherpush() {
        String is_push = getIntent().getStringExtra("is_push");
        String url = getIntent().getStringExtra("url");
        // Only is_push equal to "1" counts as a push. For url "a.html", page "2", push_id "7" the
        // result is "a.html?page=2&id=7&user_id=" plus the cached user id. If url is "a?x=1", page
        // is appended with "&".
        if (!TextUtils.isEmpty(is_push) && "1".equals(is_push)) {
            String page = getIntent().getStringExtra("page");
            String push_id = getIntent().getStringExtra("push_id");
            // If page or push_id is empty, the URL loads unchanged, but the method still returns
            // true.
            if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(push_id)) {
                Uri uri = Uri.parse(url);
                if (!TextUtils.isEmpty(uri.getQuery())) {
                    url = url + "&page=" + page;
                } else {
                    if (url.endsWith("?")) {
                        url = url + "page=" + page;
                    } else {
                        url = url + "?page=" + page;
                    }
                }
                url = url + "&id=" + push_id;
                // The user id comes from the "User_Id" cache entry and defaults to empty, so
                // user_id may be sent with no value.
                String userId = CacheUtils.getString(MyApplication.getContext(), "User_Id", "");
                url = url + "&user_id=" + userId;
            }
            wv_home.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_web_back:
                finish();
                break;
            case R.id.rl_web_share:
                showShareWindow(view);
                break;
            case R.id.rl_web_collection:
                // Passes the flag from the latest detail response, which decides between delete
                // and post.
                postDiscoveryInfoCollectState(isCollect);
                break;
            case R.id.rl_web_commit:
                //跳到评论列表
                Intent intent = new Intent(this, CommonListActivity.class);
                intent.putExtra("title", "评论");
                intent.putExtra("url", "http://api.learning-platform.example/info/article/comment_list");
                intent.putExtra("listType", 10011);
                intent.putExtra("webArticleId",getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 订阅网页发出的分享事件，弹出分享窗口
     * @param shareBean
     */
    @Subscribe
    public void showShareWindow(UrlShareBean shareBean) {
        // Events without a title, or that arrive before the share view is bound, are ignored.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.title)) {
            if (rl_web_share != null) {
                showShareWindow(rl_web_share, shareBean.title, shareBean.desc);
            }
        }
    }

    private void showShareWindow(View view) {
        // The title and description come from the WebView itself and may be empty.
        String title = wv_home.getWebTitle();
        String content = wv_home.getWebDesc();
        showShareWindow(view, title, content);
    }

    private void showShareWindow(View view, String title, String content) {
        SharePopwindow pop;
        WebActivity activity = WebActivity.this;
        String url = intent.getStringExtra("url");
        // Without a "url" extra there is nothing to share, so no window opens, for example on an
        // adText page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String share_url = url;
        // Examples: "p?a=1" becomes "p?a=1&is_h5=1", "p?" becomes "p?is_h5=1", and "p" becomes
        // "p?is_h5=1".
        if (!TextUtils.isEmpty(Uri.parse(share_url).getQuery())) {
            share_url += "&is_h5=1";
        } else if (share_url.substring(share_url.length() - 1).equals("?")) {
            share_url += "is_h5=1";
        } else {
            share_url += "?" + "is_h5=1";
        }
        if (TextUtils.isEmpty(title)) {
            // Falls back to the "webTitle" extra when neither the page nor the bus event gave a
            // title.
            title = intent.getStringExtra("webTitle");
        }
        // A window with a description uses the five-argument constructor; without one, an empty
        // description is passed to the four-argument constructor.
        if (!TextUtils.isEmpty(content)) {
            pop = new SharePopwindow(activity, title, content, share_url, false);
        } else {
            pop = new SharePopwindow(activity, title, share_url, "");
        }
        pop.showAtLocation(view, Gravity.TOP, 0, 0);
    }

    /**
     * 获取收藏状态
     */
    private void getDiscoveryInfoCollectState() {

        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("aid",id);
        // The timestamp is fetched first; the GET request is built only inside its callback, and
        // its callbacks run on the main thread.
        InitApiManager.getTimeStamp(WebActivity.this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String retime) {

                params.put("_t_", retime);
                HttpHelper.newTaskBuilder(getApplicationContext()).url("http://api.learning-platform.example/info/article/detail")
                        .params(params).clazz(DiscoveryDetail.class).method(HttpMethod.GET)
                        .threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<DiscoveryDetail>() {

                            @Override
                            public void onSuccess(DiscoveryDetail bindResponse) {

                                // Every outcome re-enables the button that onResume or a collect
                                // request disabled.
                                rl_web_collection.setEnabled(true);
                                //只传入文章id时，加载详情给出的文章地址
                                if (intent.getStringExtra("url") == null) {
                                    intent.putExtra("url", bindResponse.article.short_url);
                                    wv_home.loadUrl(bindResponse.article.short_url);
                                }
                                isCollect = bindResponse.is_collect;
                                if (isCollect == 0) {
                                    iv_web_collect.setImageResource(R.mipmap.icon_collection_black);
                                } else {
                                    iv_web_collect.setImageResource(R.mipmap.icon_collection_black_on);
                                }
                                // The count is shown only when it is above zero; otherwise the
                                // label keeps its current text.
                                if (bindResponse.article.comment_count > 0) {
                                    tv_web_commit.setText(String.valueOf(bindResponse.article.comment_count));
                                }
                                rl_web_collection.setOnClickListener(WebActivity.this);
                            }

                            @Override
                            public void onFail(int retCode, String msg) {
                                rl_web_collection.setEnabled(true);
                                NetUtils.netFail(retCode, WebActivity.this, msg);
                            }

                            @Override
                            public void onNetError() {

                                rl_web_collection.setEnabled(true);
                                NetUtils.netError(getApplicationContext(), null);
                            }
                        }).build().execute();
            }
        }, "http://api.learning-platform.example/initial", params);


    }

    /**
     * 提交收藏状态
     *
     * @param isCollect
     */
    private void postDiscoveryInfoCollectState(int isCollect) {

        // Disabled until the request finishes, so repeated taps cannot send overlapping add and
        // delete requests.
        rl_web_collection.setEnabled(false);

        final String requestUrl;
        // A flag of 1 sends a delete; 0 or any other value sends a post.
        if (isCollect == 1) {
            //取消收藏
            requestUrl = "http://api.learning-platform.example/info/article/collect/del";
        } else {
            //收藏
            requestUrl = "http://api.learning-platform.example/info/article/collect/post";
        }

        final Map<String, String> params = NetUtils.getCommonParamsMapNew();
        params.put("aid",getIntent().getStringExtra("id"));

        InitApiManager.getTimeStamp(WebActivity.this, new InitApiManager.GetTimeCallback() {
            @Override
            public void onTimeBack(String retime) {

                params.put("_t_", retime);
                HttpHelper.newTaskBuilder(getApplicationContext()).url(requestUrl)
                        .params(params).clazz(BaseResponseData.class).method(HttpMethod.POST)
                        .threadType(ThreadType.MAIN_THREAD).dataMode(DataMode.DATA_FROM_NET)
                        .callback(new RequestCallBack<BaseResponseData>() {

                            @Override
                            public void onSuccess(BaseResponseData bindResponse) {
                                // Fetches the detail again so the icon matches the server; the
                                // button is re-enabled right away, even though that fetch is still
                                // pending.
                                getDiscoveryInfoCollectState();

                                rl_web_collection.setEnabled(true);

                                DiscoveryCollectBean discove = new DiscoveryCollectBean();
                                discove.setCollectResult("new");
                                // Tells other bus subscribers that this article's collect state
                                // changed.
                                CommentBus.getInstance().post(discove);
                            }

                            @Override
                            public void onFail(int retCode, String msg) {
                                NetUtils.netFail(retCode, WebActivity.this, msg);
                                rl_web_collection.setEnabled(true);
                            }

                            @Override
                            public void onNetError() {

                                NetUtils.netError(getApplicationContext(), null);
                                rl_web_collection.setEnabled(true);
                            }
                        }).build().execute();


            }
        }, "http://api.learning-platform.example/initial", params);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the collect state and comment count refresh after returning
        // from the comment list.
        if (!TextUtils.isEmpty(id)) {
            /**
             * 请求收藏状态期间禁止点击收藏
             */
            rl_web_collection.setEnabled(false);

            getDiscoveryInfoCollectState();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentBus.getInstance().unregister(this);
    }

    private TextView tv_web_commit;
    private static final String PAY_CLICK =
            "javascript:(function(){" +
                    "window.apppay.createOrderWithCourseId("+ "121213123123123"+
                    "); "  +
                    "}); ";
}
