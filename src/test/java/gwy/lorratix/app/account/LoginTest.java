/*
 * Exercises LoginActivity's login button against the server that TestSupport.server also reaches.
 * Each test starts the app through Account.launch, types into the phone and password fields and
 * clicks, then waits on isFinishing or on a toast because the request answers off the main thread.
 * The cached keys read afterwards are those the app writes on success, and the started intent
 * shows which screen login chose from the Index_State flag and whether the account is a teacher.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.cache;
import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static gwy.lorratix.app.account.Account.text;
import static gwy.lorratix.app.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.IndexAcitivity;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.utils.CacheUtils;

/** Log in with phone and password (LoginActivity -> /user/login). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstLoginStoresTheUserAndGoesToTheAreaPicker() throws Exception {
        final LoginActivity login = Account.launch();
        View v = root(login);
        type(v, R.id.et_login_phone, "13800000001");
        type(v, R.id.et_login_pwd, "123456");
        click(v, R.id.tv_login_login);
        // Login finishing is the sign that the request has answered and the next screen was
        // started.
        TestSupport.waitFor(login::isFinishing);
        // With no Index_State cached, a first login is expected to open the IndexAcitivity pager
        // rather than MainActivity.
        IndexAcitivity guide = Robolectric.buildActivity(IndexAcitivity.class, Account.started(IndexAcitivity.class))
                .setup().get();
        ViewGroup pages = (ViewGroup) guide.findViewById(R.id.vp_index);
        // Waits until the pager's first page has an image, so the cache checks run only once the
        // area picker is fully up.
        TestSupport.waitFor(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        assertTrue(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Login_State", false));
        assertEquals("10001", cache("User_Id"));
        assertEquals("13800000001", cache("User_Name"));
        assertEquals("考生小王", cache("Nick_Name"));
        assertNotEquals("", cache("Token"));
        // The default is true, so this fails both when the key is missing and when it is true: a
        // student login must write false.
        assertFalse(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Teacher_State", true));
    }

    @Test
    public void teacherWithAnAreaGoesToMain() throws Exception {
        // Index_State set before launch marks the area as already picked, so login is expected to
        // go straight to MainActivity.
        CacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "Index_State", true);
        final LoginActivity login = Account.launch();
        type(root(login), R.id.et_login_phone, "13800000002");
        type(root(login), R.id.et_login_pwd, "teacher2");
        click(root(login), R.id.tv_login_login);
        TestSupport.waitFor(login::isFinishing);
        Account.started(MainActivity.class);
        assertTrue(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "Teacher_State", false));
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = Account.launch();
        View v = root(login);
        click(v, R.id.tv_login_login);
        // Validation runs before any request: with an empty phone the error sits on the phone
        // field and nothing is sent.
        assertEquals("请输入正确的手机号码！", ((EditText) v.findViewById(R.id.et_login_phone)).getError().toString());
        type(v, R.id.et_login_phone, "13800000001");
        click(v, R.id.tv_login_login);
        assertEquals("密码不能为空！", ((EditText) v.findViewById(R.id.et_login_pwd)).getError().toString());
        // The button keeps its idle label, showing no request was started by the two refused
        // clicks.
        assertEquals("登录", text(v, R.id.tv_login_login));

        type(v, R.id.et_login_pwd, "654321");
        click(v, R.id.tv_login_login);
        // The label changes as soon as the request is sent, before the answer arrives.
        assertEquals("登录中", text(v, R.id.tv_login_login));
        // The toast carries the message the server returned for the wrong password.
        TestSupport.waitFor(() -> "手机号或密码错误".equals(Account.toast()));
        assertEquals("登录", text(v, R.id.tv_login_login));
        assertFalse(login.isFinishing());
        // Empty is Account.cache's default, so no token was stored by the failed login.
        assertEquals("", cache("Token"));
    }
}
