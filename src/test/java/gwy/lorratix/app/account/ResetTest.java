/*
 * Covers the three uses of ResetDialog: resetting a forgotten password from the login screen, and
 * changing the phone or the password from SettingActivity. Each test registers its own user with
 * Account.newUser, fills the dialog's TextInputLayout fields, requests and reads the SMS code, and
 * submits. Results are checked by logging in directly on the server through logsIn, trying old and
 * new credentials, rather than through the app's screens.
 */
package gwy.lorratix.app.account;

import static gwy.lorratix.app.account.Account.cache;
import static gwy.lorratix.app.account.Account.click;
import static gwy.lorratix.app.account.Account.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.app.activity.IndexAcitivity;
import gwy.lorratix.app.activity.LoginActivity;
import gwy.lorratix.app.activity.SettingActivity;
import gwy.lorratix.app.dialog.ResetDialog;

/** Reset the password or change the phone with an SMS code (ResetDialog). */
@RunWith(RobolectricTestRunner.class)
public class ResetTest {

    /**
     * The dialog's inputs are TextInputLayouts, so the text goes into each one's inner EditText.
     */
    private static void fill(View v, int id, String text) {
        ((TextInputLayout) v.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Matches the raw body text, so it depends on the server writing a space after the colon; a
     * body without that space reads as a failed login.
     */
    private static boolean logsIn(String phone, String password) throws Exception {
        return TestSupport.server("/user/login?username=" + phone + "&password=" + Account.md5(password))
                .contains("\"code\": \"200\"");
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        // A new user per test, because these tests change the password and the phone.
        Account.User u = Account.newUser("old111");
        final LoginActivity login = Account.launch();
        click(root(login), R.id.tv_login_foundPWD);
        View v = Account.dialog(login, ResetDialog.class).getView();
        fill(v, R.id.til_reset_account, u.phone);
        click(v, R.id.tv_reset_sendCode);
        fill(v, R.id.til_reset_code, Account.smsCode(u.phone));
        fill(v, R.id.til_reset_password, "new222");
        click(v, R.id.cpb_reset);
        TestSupport.waitFor(login::isFinishing);
        // After the reset the user is logged in and, with no Index_State cached, taken to the area
        // picker.
        Account.started(IndexAcitivity.class);
        assertEquals(u.userId, cache("User_Id"));
        assertTrue(logsIn(u.phone, "new222"));
        assertFalse(logsIn(u.phone, "old111"));
    }

    @Test
    public void phoneIsChangedFromTheSettings() throws Exception {
        Account.User u = Account.newUser("pass333");
        Account.loggedIn(u);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(root(settings), R.id.rl_setting_changeAccount);
        View v = Account.dialog(settings, ResetDialog.class).getView();
        // In change-phone mode the password field is hidden, so only the phone and the code are
        // filled.
        assertEquals(View.GONE, v.findViewById(R.id.til_reset_password).getVisibility());
        final String phone = Account.newPhone();
        fill(v, R.id.til_reset_account, phone);
        click(v, R.id.tv_reset_sendCode);
        fill(v, R.id.til_reset_code, Account.smsCode(phone));
        click(v, R.id.cpb_reset);
        // No screen closes when the phone changes; the cached User_Name switching to the new
        // number is the sign the request finished.
        TestSupport.waitFor(() -> phone.equals(cache("User_Name")));
        assertTrue(logsIn(phone, "pass333"));
        // The old number no longer logs in with the same password, so the account moved to the new
        // phone rather than gaining a second one.
        assertFalse(logsIn(u.phone, "pass333"));
    }

    @Test
    public void changingThePasswordNeedsTheRightCode() throws Exception {
        Account.User u = Account.newUser("pass444");
        Account.loggedIn(u);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(root(settings), R.id.rl_setting_changePwd);
        View v = Account.dialog(settings, ResetDialog.class).getView();
        TextInputLayout account = v.findViewById(R.id.til_reset_account);
        assertEquals(u.phone, account.getEditText().getText().toString());
        // In change-password mode the phone is the logged-in user's own and cannot be edited.
        assertFalse(account.getEditText().isEnabled());
        fill(v, R.id.til_reset_password, "new555");
        click(v, R.id.cpb_reset);
        // Submitting without a code is refused before any request, with the error on the code
        // field.
        assertEquals("验证码不能为空！", ((TextInputLayout) v.findViewById(R.id.til_reset_code)).getError().toString());
        click(v, R.id.tv_reset_sendCode);
        String code = Account.smsCode(u.phone);
        // A code sure to be wrong, chosen the same way as in the registration test.
        fill(v, R.id.til_reset_code, code.equals("000000") ? "111111" : "000000");
        click(v, R.id.cpb_reset);
        TestSupport.waitFor(() -> "验证码错误或已过期".equals(Account.toast()));
        // The old password still logs in, so the refused code changed nothing on the server.
        assertTrue(logsIn(u.phone, "pass444"));
    }
}
