/*
 * Robolectric tests of the password reset screen, reached from the login screen's forgot-password
 * link. Each test stores a fresh account of shop 1 with password 111111 and opens the reset screen
 * through openFromLogin. One test sends a code, resets the password with it and logs in with the
 * new one. The other walks the screen's checks in order: bad phone, empty code, different
 * passwords, then a wrong code that the server refuses. Toasts are cleared between steps so each
 * waitForToast sees only the latest step's toast.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.LoginPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    /**
     * Runs before each test, calling server() and clearing recorded toasts so a toast from an
     * earlier test cannot satisfy a later wait.
     */
    @Before
    public void setUp() {
        server();
        resetToasts();
    }

    /**
     * The tests read "password" from the returned object after a reset, so it must be the object
     * the stub server updates.
     */
    private static JsonObject newAccount(String phone) {
        JsonObject account = new JsonObject();
        account.addProperty("company_id", 1);
        account.addProperty("mobile", phone);
        account.addProperty("password", "111111");
        account.addProperty("real_name", "赵六");
        account.addProperty("has_device", 0);
        account.addProperty("view_cb", 0);
        account.addProperty("display_mode", 0);
        server().data.insert("accounts", account);
        return account;
    }

    /** Types the phone on the login screen and taps "forgot password"; the reset screen has listed the phone's shops. */
    private static ResetPasswordActivity openFromLogin(String phone) {
        // Waits until the login screen has listed the phone's one shop before tapping the
        // forgot-password link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        Spinner loginShops = login.findViewById(R.id.spinner);
        waitFor(() -> loginShops.getCount() == 1);
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        // The reset screen loads the phone's shops again on its own; shop 1 is listed as "顺达汽修店".
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        Spinner shops = reset.findViewById(R.id.spinner);
        waitFor(() -> shops.getCount() == 1);
        assertEquals("顺达汽修店", shops.getItemAtPosition(0));
        return reset;
    }

    @Test
    public void theCodeSentAndTheNewPasswordTwiceResetItAndTheNewPasswordLogsIn() {
        String phone = "13900006001";
        JsonObject account = newAccount(phone);
        ResetPasswordActivity reset = openFromLogin(phone);

        reset.findViewById(R.id.tv_send_code).performClick();
        waitForToast("验证码已发送");
        // Reads back the code the stub server made for this phone with type "1", so the test can
        // type it in.
        String code = LoginPaths.lastCode(phone, "1");
        // Clears the "code sent" toast so the next wait only passes on the reset toast.
        resetToasts();
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_psw, "222222");
        type(reset, R.id.et_ensure_psw, "222222");
        reset.findViewById(R.id.tv_ensure).performClick();
        waitForToast("密码已重置");
        assertTrue(reset.isFinishing());
        // The stored account now holds the new password, and the logIn call below proves the
        // server accepts it.
        assertEquals("222222", account.get("password").getAsString());

        logIn(phone, "222222");
    }

    @Test
    public void aBadPhoneAnEmptyCodeAndDifferentPasswordsAreCaughtAndAWrongCodeIsRefused() {
        String phone = "13900006002";
        JsonObject account = newAccount(phone);
        ResetPasswordActivity reset = openFromLogin(phone);

        // A five-digit phone is rejected on the screen before any code is sent.
        type(reset, R.id.et_phone, "12345");
        reset.findViewById(R.id.tv_send_code).performClick();
        waitForToast("请输入正确的手机号");

        resetToasts();
        // With the phone fixed and the code left empty, the empty code is the first check to fail.
        type(reset, R.id.et_phone, phone);
        reset.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入验证码");

        resetToasts();
        // The mismatch is reported before "123456" is ever checked as a code.
        type(reset, R.id.et_code, "123456");
        type(reset, R.id.et_psw, "222222");
        type(reset, R.id.et_ensure_psw, "333333");
        reset.findViewById(R.id.tv_ensure).performClick();
        waitForToast("两次密码输入不一致");

        resetToasts();
        // With matching passwords the unsent code reaches the server and is refused, so the screen
        // stays open and the password remains 111111.
        type(reset, R.id.et_ensure_psw, "222222");
        reset.findViewById(R.id.tv_ensure).performClick();
        waitForToast("验证码错误");
        assertFalse(reset.isFinishing());
        assertEquals("111111", account.get("password").getAsString());
    }
}
