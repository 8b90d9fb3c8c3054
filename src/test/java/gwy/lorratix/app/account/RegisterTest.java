/*
 * Registers a fresh phone number through the RegistDialog opened from the login screen.
 * openRegistration opens the dialog, types the phone and asks for a code; Account.smsCode then
 * polls the server until it holds a code for that phone. A correct code logs the new user in and
 * starts MainActivity, while a wrong one leaves the dialog open with the server's message shown as
 * a toast.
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

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.MainActivity;
import gwy.lorratix.app.dialog.RegistDialog;

/** Register with an SMS code (RegistDialog -> /user/register/by_phone), which logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private View openRegistration(LoginActivity login, String phone) throws Exception {
        click(root(login), R.id.tv_login_regist);
        // Account.dialog waits until the dialog fragment has a view, since every field is looked
        // up inside that view.
        View v = Account.dialog(login, RegistDialog.class).getView();
        type(v, R.id.et_regist_phone, phone);
        // Sending must come before Account.smsCode, which waits until the server has a code for
        // this phone.
        click(v, R.id.tv_regist_send);
        return v;
    }

    @Test
    public void registerWithTheSmsCodeLogsIn() throws Exception {
        final LoginActivity login = Account.launch();
        // A time-based number, so repeated runs are unlikely to reuse a phone that is already
        // registered.
        String phone = Account.newPhone();
        View v = openRegistration(login, phone);
        type(v, R.id.et_regist_code, Account.smsCode(phone));
        type(v, R.id.et_resit_pwd, "abc123");
        click(v, R.id.tv_regist_regist);
        TestSupport.waitFor(login::isFinishing);
        Account.started(MainActivity.class);
        assertEquals(phone, cache("User_Name"));
        assertNotEquals("", cache("User_Id"));
        assertNotEquals("", cache("Token"));
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        final LoginActivity login = Account.launch();
        String phone = Account.newPhone();
        View v = openRegistration(login, phone);
        String code = Account.smsCode(phone);
        // A code sure to differ from the real one: 000000, or 111111 when 000000 happens to be the
        // real code.
        type(v, R.id.et_regist_code, code.equals("000000") ? "111111" : "000000");
        type(v, R.id.et_resit_pwd, "abc123");
        click(v, R.id.tv_regist_regist);
        TestSupport.waitFor(() -> "验证码错误或已过期".equals(Account.toast()));
        // After the refused answer the register button is back to its idle label.
        assertEquals("注册", text(v, R.id.tv_regist_regist));
        assertFalse(login.isFinishing());
        assertEquals("", cache("Token"));
    }
}
