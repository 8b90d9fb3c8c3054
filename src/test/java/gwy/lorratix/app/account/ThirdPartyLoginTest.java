/*
 * Signs in through QQ with a fresh social identity, then binds a new phone and password on the
 * binding screen. It checks the cached user, a server-side phone login with that password, and a
 * second QQ sign-in that skips binding. The identity set on the sharing API is cleared after each
 * test.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.cache;
import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static gwy.lorratix.app.account.Account.text;
import static gwy.lorratix.app.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.activity.ShareLoginActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** Third-party login (UMeng sign-in) and binding a phone (ShareLoginActivity -> /api/user/bind_phone). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @After
    public void forgetIdentity() {
        // Runs after each test, so an identity set for sign-in does not carry into later tests.
        UMShareAPI.setTestIdentity(null, null, null);
    }

    @Test
    public void qqLoginBindsAPhoneWhosePasswordThenLogsIn() throws Exception {
        // The nanoTime suffix gives an open id that no earlier run has bound, so the first sign-in
        // must lead to the binding screen.
        UMShareAPI.setTestIdentity("qq-openid-" + System.nanoTime(), "QQ小明", "http://avatar.social.example/qq.png");
        final LoginActivity login = Account.launch();
        click(root(login), R.id.iv_login_qq);
        TestSupport.waitFor(login::isFinishing);
        final ShareLoginActivity bind = Account.follow(ShareLoginActivity.class);
        View v = root(bind);
        assertEquals("QQ小明", text(v, R.id.tv_shareLogin_userName));
        String phone = Account.newPhone();
        type(v, R.id.et_shareLogin_phone, phone);
        click(v, R.id.tv_shareLogin_send);
        type(v, R.id.et_shareLogin_code, Account.smsCode(phone));
        type(v, R.id.et_shareLogin_pwd, "Bind123");
        click(v, R.id.tv_shareLogin_commit);
        TestSupport.waitFor(bind::isFinishing);
        Account.started(MainActivity.class);
        assertEquals(phone, cache("User_Name"));
        assertEquals("QQ小明", cache("Nick_Name"));

        // the password set while binding serves a normal phone login (same md5 form as LoginActivity's)
        assertTrue(TestSupport.server("/user/login?username=" + phone + "&password=" + Account.md5("Bind123"))
                .contains("\"code\": \"200\""));

        // a later QQ sign-in of the bound account goes straight to the tabs
        CacheUtils.clearUserInfo(bind);
        // The identity from the start is still set while the local user info has just been
        // cleared. Reaching the main screen and caching the same phone therefore shows that the
        // server matched the open id to the bound account.
        final LoginActivity again = Account.launch();
        click(root(again), R.id.iv_login_qq);
        TestSupport.waitFor(again::isFinishing);
        Account.started(MainActivity.class);
        assertEquals(phone, cache("User_Name"));
    }
}
