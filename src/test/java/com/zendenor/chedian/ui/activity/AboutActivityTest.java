/*
 * Robolectric tests that build the about, privacy and account screens, check what each one shows,
 * and check that the back arrow finishes each of them. Only the about test logs in, because it
 * reaches its screen by tapping a row on the More tab. The other two screens are built directly
 * with no intent.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.ui.fragment.MoreFragmentTest.openFromMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (from the More tab), the privacy text and the account screen (nothing opens these two). */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutOpensFromTheMoreTabAndShowsTheAppAndItsVersion() {
        logIn(BOSS, BOSS_PASSWORD);
        // openFromMore returns the intent that the about row's tap started. The class check proves
        // the row targets AboutActivity before the screen is built from that same intent.
        Intent intent = openFromMore(R.id.rl_about);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("关于车店", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("版本：1.7.5", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void thePrivacyScreenShowsThePrivacyText() {
        YszcActivity privacy = Robolectric.buildActivity(YszcActivity.class).setup().get();
        WebView webView = privacy.findViewById(R.id.webview);
        // The privacy page reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // recorded call holds it. The check uses contains rather than equality, which leaves room
        // for markup around the resource text.
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(privacy.getString(R.string.yszc)));
        privacy.findViewById(R.id.iv_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void theAccountScreenShowsItsRowsAndOnlyBackActs() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.findViewById(R.id.rl_setting).getVisibility());
        // Tapping the setting row must leave the screen open; only the back arrow below finishes
        // it.
        account.findViewById(R.id.rl_setting).performClick();
        assertFalse(account.isFinishing());
        account.findViewById(R.id.iv_back).performClick();
        assertTrue(account.isFinishing());
    }
}
