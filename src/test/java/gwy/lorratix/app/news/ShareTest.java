package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.views.WLWebView;
import gwy.lorratix.app.window.SharePopwindow;
import gwy.lorratix.news.fragment.NewsFragment;

/** Sharing an article (its page's share button goes through the JS bridge, UrlShareBean) or a page (the share button). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends NewsSteps {

    @Test
    public void shareAnArticleToQQAndWeChat() throws Exception {
        NewsFragment news = openNewsTab();
        row(list(page(news, 1)), "行测资料分析速算技巧").findViewById(R.id.rl_discovery_layout).performClick();
        WebActivity web = next(WebActivity.class);
        // Waits for the page to load, since the shared link is built from the loaded URL.
        waitFor(() -> loaded(web) != null);
        String url = loaded(web);

        // the page's share button: window.appshareurl.shareUrlWithTitleAndDescription(title, description)
        js(web, "appshareurl", "shareUrlWithTitleAndDescription", "行测资料分析速算技巧", "先练速算");
        // Runs pending main-looper work so the popup is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopwindow && share.isShowing());

        // QQ through the share SDK: the page's link for this user
        share.getContentView().findViewById(R.id.btn_sharePop_qq).performClick();
        waitFor(() -> "分享成功".equals(toast()));
        // The link is the loaded URL plus is_h5=1 and the logged-in user's id. For example,
        // ".../201" becomes ".../201?is_h5=1&user_id=10001", so the URL must carry no query of its
        // own.
        assertArrayEquals(new String[]{"行测资料分析速算技巧", "先练速算", url + "?is_h5=1&user_id=10001"}, shared(share));

        // WeChat through WeChat's open SDK (WeChat itself is not on this device, so its SDK turns the request down)
        js(web, "appshareurl", "shareUrlWithTitleAndDescription", "行测资料分析速算技巧", "先练速算");
        shadowOf(Looper.getMainLooper()).idle();
        share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.btn_sharePop_wechat).performClick();
        // The check is on the SDK's own log line under its tag, not on a toast.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void shareAPageWithTheTitleAndDescriptionItReports() throws Exception {
        // The shared link carries the user id, so a login is needed first.
        TestSupport.loggedInAsSeededStudent();
        // a page opened with its share button (IntentUtils.h5ToWeb(url, title, true), as home content does)
        String page = "http://api.newsapp.example/info/article/page/201";
        IntentUtils.h5ToWeb(page, "备考", true);
        WebActivity web = next(WebActivity.class);
        assertEquals(page, loaded(web));

        // once loaded, the page reports its description (titleCallback) and its title
        WLWebView wv = web.findViewById(R.id.wb_web);
        // Robolectric's WebView loads nothing, so the client's page-finished callback is called by
        // hand.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, page);
        js(web, "titleCallback", "onTitleCallback", "三段式结构");
        // The title comes from the chrome client and the description from the bridge. The expected
        // array holds title, description and link in that order.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "申论大作文");
        web.findViewById(R.id.rl_web_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.btn_sharePop_qzone).performClick();
        waitFor(() -> "分享成功".equals(toast()));
        assertArrayEquals(new String[]{"申论大作文", "三段式结构", page + "?is_h5=1&user_id=10001"}, shared(share));
    }
}
