package gwy.lorratix.app.news;

import static gwy.lorratix.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.views.WLWebView;
import gwy.lorratix.news.fragment.NewsFragment;

/**
 * Steps the news tests share: the News tab, finding what the screen shows, the next screen, the server's view.
 * The screens a test brings up are closed after it, so none of them is left listening on the app's buses.
 */
abstract class NewsSteps {
    /**
     * Static and shared by every test of a class; it is emptied after each test.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @After
    public void closeScreens() {
        // Screens close in reverse order, the last one opened first, as on a back stack.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            // Pause, stop and destroy run in lifecycle order, so each screen shuts down fully and
            // stops listening on the buses.
            SCREENS.get(i).pause().stop().destroy();
        }
        SCREENS.clear();
    }

    /** Brings up the screen for the intent. */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible; the controller is
        // recorded so the screen is closed after the test.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(screen);
        return screen;
    }

    /** Logs in the seeded student, starts the app and opens the News tab (fourth tab) until its first two pages show rows. */
    static NewsFragment openNewsTab() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // A null intent starts MainActivity as the launcher would.
        MainActivity main = start(MainActivity.class, null).get();
        ((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
        // This relies on the fragment manager listing the tab fragments in tab order, so index 3
        // is the News tab.
        final NewsFragment news = (NewsFragment) main.getSupportFragmentManager().getFragments().get(3);
        // Both of the first pages must be settled, because tests click rows on page 0 and on page
        // 1.
        waitFor(() -> news.mSuccessView != null && settled(list(page(news, 0))) && settled(list(page(news, 1))));
        return news;
    }

    static ViewPager pager(NewsFragment news) {
        return news.mSuccessView.findViewById(R.id.vp_news_content);
    }

    /** The view of the pager's page for category index i (the page fragment the pager holds). */
    static View page(NewsFragment news, int i) {
        ViewPager pager = pager(news);
        // This returns null rather than throwing while the pager lacks an adapter or page i, so a
        // wait keeps polling.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() <= i) {
            return null;
        }
        // instantiateItem hands back the fragment the pager already holds; its view may still be
        // null, and list(null) then gives null.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    static RecyclerView list(View root) {
        return root == null ? null : (RecyclerView) root.findViewById(R.id.rv_commenList_list);
    }

    /** The list shows its rows and its load-more footer has no request going (a list ignores a reload meanwhile). */
    static boolean settled(RecyclerView list) {
        // Rows are laid out, no adapter change is pending and the footer is not showing its
        // loading text.
        return list != null && list.getAdapter() != null && list.getChildCount() > 0 && !list.isLayoutRequested()
                && !list.hasPendingAdapterUpdates() && text(list, "正在加载中......") == null;
    }

    /** The shown TextView whose text is exactly text, or null. */
    static TextView text(View root, String text) {
        // Only visible views count, so a GONE button or a hidden row never matches.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters whatever CharSequence type the TextView holds.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list row (direct child of the RecyclerView) holding the text, scrolling down the list to it. */
    static View row(RecyclerView list, String text) {
        // There are up to itemCount + 1 passes: each checks the rows shown, scrolls to the next
        // position and idles so that new rows are laid out; the result is null if the text never
        // shows.
        for (int p = 0; p <= list.getAdapter().getItemCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** The text of the last toast (CustomToast shows it in its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // This expects CustomToast's layout; a toast whose view has no tv_toast_text fails here.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_text)).getText().toString();
    }

    /** Starts the screen the app asked for last (it must be of class cls) and brings it up. */
    static <T extends Activity> T next(Class<T> cls) {
        return nextScreen(cls).get();
    }

    static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is taken off the queue, so a later call sees the screen started after this
        // one.
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // Starting through start() means the screen is closed after the test.
        return start(cls, intent);
    }

    /** The URL the web view was told to load last. */
    static String loaded(Activity web) {
        WLWebView wv = web.findViewById(R.id.wb_web);
        // This includes javascript: URLs, which is how the app answers a page's script.
        return shadowOf(wv).getLastLoadedUrl();
    }

    /** Calls a method of a JS interface the page's web view registered, as the page's script would. */
    static void js(Activity web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf((WLWebView) web.findViewById(R.id.wb_web)).getJavascriptInterface(name);
        // The method is matched by name and by the annotation, so only methods a page's script
        // could call are used; the first match wins, and args must fit its parameters.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                // The bridge's class or method need not be public.
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no JS method " + name + "." + method);
    }

    /** What a share window hands to the share SDK: title, text and link of its ShareAction. */
    static String[] shared(PopupWindow share) throws Exception {
        // The share window's private field "action" is read, so renaming that field breaks this
        // helper.
        Field action = share.getClass().getDeclaredField("action");
        action.setAccessible(true);
        ShareContent c = ((ShareAction) action.get(share)).getShareContent();
        // mTargetUrl is not public, unlike mTitle and mText.
        Field url = ShareContent.class.getDeclaredField("mTargetUrl");
        url.setAccessible(true);
        return new String[]{c.mTitle, c.mText, (String) url.get(c)};
    }

    /** An article as the server holds it now (/info/article/detail). */
    static JSONObject article(long id) throws Exception {
        // Each call reads the server anew, so it reflects readings, comments and collections made
        // earlier in the test.
        return new JSONObject(TestSupport.server("/info/article/detail?aid=" + id)).getJSONObject("article");
    }
}
