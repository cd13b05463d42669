/*
 * Covers the More tab of the main screen. openFromMore opens the tab for other tests and returns
 * the intent a tapped row starts. The test logs in through the login form with auto login ticked
 * and checks the stored flag is 1. It then taps exit on the More tab and expects the login screen
 * to start, the main screen to finish and the flag to be 0. The new login form must keep the phone
 * number but leave auto login unticked.
 */
package com.zendenor.chedian.ui.fragment;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.activity.LoginActivity;
import com.zendenor.chedian.ui.activity.MainActivity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /** Opens the main screen on the More tab and taps one of its rows; returns the screen it starts. */
    public static Intent openFromMore(int rowId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb4 selects the More tab. The helper polls until the requested row is in the view tree
        // before tapping it.
        main.findViewById(R.id.rb4).performClick();
        waitFor(() -> main.findViewById(rowId) != null);
        main.findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggingOutGoesBackToTheLoginScreenWithAutoLoginOff() {
        // The form is filled by hand here instead of through logIn, so the auto-login box can be
        // ticked before submitting.
        server();
        resetToasts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, BOSS);
        type(login, R.id.et_psw, BOSS_PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // Login is done once it starts its next screen. peek leaves that intent queued rather than
        // taking it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1, AccountPrefs.getAutoLogin());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb4).performClick();
        waitFor(() -> main.findViewById(R.id.tv_exit) != null);
        main.findViewById(R.id.tv_exit).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, AccountPrefs.getAutoLogin());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());
        // The phone number survives the logout even though auto login is turned off.
        assertEquals(BOSS, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }
}
