/*
 * Drives the settings, About and feedback screens for a logged-in seeded student under
 * Robolectric. Each effect is checked where it lands: the preference store for the mobile-data
 * switch, the cache directory for clearing, the started web screen and its fetched page for the
 * agreement, and the test server for feedback. Each test builds its own activity, so the tests
 * share only the login done before each one.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static gwy.lorratix.app.account.Account.text;
import static gwy.lorratix.app.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.AboutActivity;
import gwy.lorratix.app.activity.CommitActivity;
import gwy.lorratix.app.activity.SettingActivity;
import gwy.lorratix.app.activity.WebActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** The settings screen: play on mobile data, clearing the cache, About with its agreement, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Runs before every test, so each screen is built for a logged-in user.
        TestSupport.loggedInAsSeededStudent();
    }

    @Test
    public void mobileDataSwitchAndClearingTheCache() throws Exception {
        // A 3 KB file under the cache directory makes the cache non-empty, so the label cannot
        // already read 0K, and the later wait for 0K shows that the clear ran.
        File cached = new File(app.getCacheDir(), "img/cover.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View v = root(settings);
        assertNotEquals("0K", text(v, R.id.tv_setting_cache));
        assertEquals("5.0.1", text(v, R.id.tv_setting_version));

        // The getBoolean defaults are the opposite of the expected values. After the first click a
        // missing key would return false and fail, and after the second a missing key would return
        // true and fail, so only a stored true followed by a stored false passes.
        click(v, R.id.sv_setting_playState);
        assertTrue(CacheUtils.getBoolean(app, "4G_State", false));
        click(v, R.id.sv_setting_playState);
        assertFalse(CacheUtils.getBoolean(app, "4G_State", true));

        click(v, R.id.rl_setting_cache);
        // Clearing asks for confirmation first, and the label is polled rather than read at once
        // because it does not change within the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "0K".equals(text(v, R.id.tv_setting_cache)));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(root(settings), R.id.rl_setting_about);
        AboutActivity about = Account.follow(AboutActivity.class);
        assertTrue(text(root(about), R.id.tv_about_version).endsWith("5.0.1"));
        click(root(about), R.id.tv_about_agreement);
        Intent web = Account.started(WebActivity.class);
        assertEquals("用户协议", web.getStringExtra("title"));
        try (InputStream in = new URL(web.getStringExtra("url")).openStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // page text.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户服务协议"));
        }
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSent() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(root(about), R.id.tv_about_release);
        final CommitActivity commit = Account.follow(CommitActivity.class);
        View v = root(commit);
        // Two characters fall under the five-character minimum, so this submit is refused with a
        // toast and the screen stays open; the ten-character text then goes through.
        type(v, R.id.et_about_commit, "太少");
        click(v, R.id.rl_commit_commit);
        assertEquals("请输入不小于5个字的内容！", Account.toast());
        type(v, R.id.et_about_commit, "希望增加更多申论真题");
        click(v, R.id.rl_commit_commit);
        TestSupport.waitFor(commit::isFinishing);
        assertEquals("感谢您的支持，我们会做到更好！", Account.toast());
        assertTrue(TestSupport.server("/__test/feedback?user_id=10001").contains("希望增加更多申论真题"));
    }
}
