/*
 * Checks both ways a logged-in session ends: the settings log-out button with its confirmation
 * dialog, and a server answer with code 100 on an ordinary request. In both tests the screen in
 * use must finish, LoginActivity must be started, the MainActivity built earlier must finish too,
 * and Token and User_Id must be cleared from the cache.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.cache;
import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static gwy.lorratix.app.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.CommitActivity;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.SettingActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** Log out from the settings, and the forced log-out when the server answers code "100". */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logOutFromTheSettingsOfTheMineTab() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        // The seeded login sets only the home guide key; the mine tab's key is added here because
        // this test opens that tab.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "GUIDE_KEY_MINE", "1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(4);
        // The settings row is in the mine fragment, so findViewById returns null until that
        // fragment's view is attached.
        TestSupport.waitFor(() -> main.findViewById(R.id.rl_mine_setting) != null);
        main.findViewById(R.id.rl_mine_setting).performClick();
        SettingActivity settings = Account.follow(SettingActivity.class);
        click(root(settings), R.id.tv_setting_loginOut);
        // Presses the positive button of the latest AlertDialog, the confirmation that the log-out
        // click opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(settings::isFinishing);
        Account.started(LoginActivity.class);
        // The MainActivity built at the start must close as well, not only the settings screen.
        assertTrue(main.isFinishing());
        assertFalse(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Login_State", false));
        assertEquals("", cache("Token"));
        assertEquals("", cache("User_Id"));
    }

    @Test
    public void codeHundredSendsTheUserBackToLogin() throws Exception {
        // A fresh user, so expiring its session leaves the seeded student usable by the other
        // tests.
        Account.User u = Account.newUser("pass100");
        Account.loggedIn(u);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After this call the server is expected to answer this user's requests with code 100; the
        // feedback submit below is only a request that meets that answer.
        TestSupport.server("/__test/expire?user_id=" + u.userId);
        // CommitActivity is built on its own while MainActivity stays alive, so the test can see
        // the forced log-out close both.
        final CommitActivity commit = Robolectric.buildActivity(CommitActivity.class).setup().get();
        type(root(commit), R.id.et_about_commit, "希望增加更多申论真题");
        click(root(commit), R.id.rl_commit_commit);
        TestSupport.waitFor(commit::isFinishing);
        Account.started(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", cache("Token"));
        assertEquals("", cache("User_Id"));
    }
}
