/*
 * Robolectric tests of the login screen against the stub server. Typing a phone loads that
 * account's shops into a spinner, and a correct password starts the main screen and saves the
 * session in AccountPrefs. With auto-login on, the next start logs in by itself. A wrong password
 * or a malformed phone is answered with a toast while the screen stays open.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before each test: server() is called only for its effect, and the toasts recorded so
     * far are cleared.
     */
    @Before
    public void setUp() {
        server();
        resetToasts();
    }

    @Test
    public void typingAPhoneListsItsShopsAndAGoodPasswordOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, BOSS);
        Spinner shops = login.findViewById(R.id.spinner);
        // The shop list arrives asynchronously after the phone is typed, so the test waits for the
        // count.
        waitFor(() -> shops.getCount() == 2);
        assertEquals("顺达汽修店", shops.getItemAtPosition(0));
        assertEquals("顺达汽修二店", shops.getItemAtPosition(1));

        // Choosing the second shop is what makes the saved shop id "2".
        shops.setSelection(1);
        waitFor(() -> shops.getSelectedItemPosition() == 1);
        type(login, R.id.et_psw, BOSS_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // Peeking leaves the intent in place for the check below, which takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", AccountPrefs.getShopId());
        // The socket host and port saved at login are checked against fixed values.
        assertEquals("127.0.0.1", AccountPrefs.getSocketIp());
        assertEquals(18081, AccountPrefs.getSocketPort());
        assertFalse(AccountPrefs.getUserToken().isEmpty());
    }

    @Test
    public void withAutoLoginTheNextStartLogsInByItself() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, BOSS);
        type(login, R.id.et_psw, BOSS_PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        // The token is cleared so that a non-empty token after the second start shows that a new
        // login took place.
        AccountPrefs.setUserToken("");

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This second instance is given no input; it starts the main screen on its own.
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        Intent started = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(AccountPrefs.getUserToken().isEmpty());
        // Auto-login is switched off again; otherwise any later login screen reading the same
        // preferences would log in by itself.
        AccountPrefs.setAutoLogin(0);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, BOSS);
        type(login, R.id.et_psw, "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("密码错误");
        // Null means no screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aBadPhoneIsCaughtBeforeAnyCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits is not a valid phone number, and the test expects the form to refuse it with
        // a toast.
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_psw, BOSS_PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("请输入正确的手机号");
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
