/*
 * The first test collects article 103 with the star and checks both the icon and the server's list
 * after each tap, leaving the article collected. It then un-collects the article by swiping its
 * row in "my articles" and resumes the article to see the star off. The second test signs in as a
 * separate third-party user, ends that user's login on the server, and expects a collect tap to
 * log out. collected reads user 10001's collections straight from the server.
 */
package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.IntentUtils;
import gwy.lorratix.app.views.MySwipeLayout;
import gwy.lorratix.base.activity.BaseListFragmentActivity;
import gwy.lorratix.news.fragment.NewsFragment;

/** Collecting and un-collecting an article (the star), and my articles (swipe to un-collect). */
@RunWith(RobolectricTestRunner.class)
public class CollectTest extends NewsSteps {

    @Test
    public void collectUncollectAndMyArticles() throws Exception {
        NewsFragment news = openNewsTab();
        row(list(page(news, 0)), "基层公务员招录比例调整").findViewById(R.id.rl_discovery_layout).performClick();
        ActivityController<WebActivity> web = nextScreen(WebActivity.class);
        View star = web.get().findViewById(R.id.rl_web_collection);
        ImageView icon = web.get().findViewById(R.id.iv_web_collect);
        // Taps wait until the star has a click listener and is enabled, which happens once the
        // article detail has loaded.
        waitFor(() -> star.hasOnClickListeners() && star.isEnabled());
        assertEquals(R.mipmap.icon_collection_black, shadowOf(icon.getDrawable()).getCreatedFromResId());

        star.performClick();
        // The icon changes only after the request answers, so the drawable's resource id is
        // polled.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collection_black_on);
        assertTrue(collected().contains(103));
        star.performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collection_black);
        assertFalse(collected().contains(103));
        // A third tap leaves the article collected for the my-articles list below, and the wait
        // lets that request finish first.
        star.performClick();
        waitFor(() -> collected().contains(103) && star.isEnabled());

        // my articles, from the News tab: the collected article and the one collected before
        news.mSuccessView.findViewById(R.id.tv_my_news).performClick();
        BaseListFragmentActivity mine = next(BaseListFragmentActivity.class);
        assertEquals("我的资讯", ((TextView) mine.findViewById(R.id.tv_baseList_newTitle)).getText().toString());
        waitFor(() -> text(mine.findViewById(R.id.rv_commenList_list), "基层公务员招录比例调整") != null);
        RecyclerView list = mine.findViewById(R.id.rv_commenList_list);
        // An article collected in the seeded data also appears in the list.
        assertNotNull(row(list, "行测资料分析速算技巧"));

        // swiping a row open shows "取消收藏"; tapping it removes the row and the collection
        MySwipeLayout swipe = (MySwipeLayout) row(list, "基层公务员招录比例调整");
        swipe.open();
        // Opening the swipe layout reveals its second child, the un-collect action.
        TextView uncollect = (TextView) swipe.getChildAt(1);
        assertEquals("取消收藏", uncollect.getText().toString());
        uncollect.performClick();
        // Removal is checked both at the server and in the list.
        waitFor(() -> !collected().contains(103));
        assertNull(text(list, "基层公务员招录比例调整"));
        assertNotNull(text(list, "行测资料分析速算技巧"));

        // back on the article, the star is off again
        web.pause().resume();
        // Resuming the article reloads its collect state, so the star shows off again.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collection_black && star.isEnabled());
    }

    @Test
    public void collectingAfterTheLoginHasEndedLogsOut() throws Exception {
        // a reader of its own (signed in through a third-party account), so ending its login touches no other test
        JSONObject user = new JSONObject(TestSupport.server("/user/third/login?uid=news-reader&nickname=读者"))
                .getJSONObject("result").getJSONObject("userinfo");
        // The seeded login is set up first, then the cached id and token are replaced with the
        // third-party user's, so requests go out as that user.
        TestSupport.loggedInAsSeededStudent();
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "User_Id", user.getString("user_id"));
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "Token", user.getString("token"));
        IntentUtils.newsToWeb("105");
        WebActivity web = next(WebActivity.class);
        View star = web.findViewById(R.id.rl_web_collection);
        waitFor(() -> star.hasOnClickListeners() && star.isEnabled());

        // This test endpoint ends that user's login on the server, so the next collect request is
        // refused.
        TestSupport.server("/__test/expire?user_id=" + user.getString("user_id"));
        star.performClick();
        // code "100": the user is logged out and sent to the login screen
        waitFor(web::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the stored login state.
        assertFalse(CacheUtils.getBoolean(web, "Login_State", false));
    }

    /** The ids of the user's collected articles as the server holds them. */
    private static List<Integer> collected() throws Exception {
        // page_count=100 reads up to 100 of user 10001's collected articles in a single page.
        JSONArray articles = new JSONObject(TestSupport.server("/info/article/collect/list?user_id=10001&page_count=100"))
                .getJSONArray("articles");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            ids.add(articles.getJSONObject(i).getInt("id"));
        }
        return ids;
    }
}
