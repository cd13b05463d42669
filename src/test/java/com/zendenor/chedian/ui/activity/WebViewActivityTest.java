/*
 * Checks the two in-app web page screens against a page on the local stub. Each test starts a
 * screen through its launch helper from a bare opener activity, then builds the target activity
 * from the intent that helper fired. It then reads the URL the WebView last loaded through its
 * Robolectric shadow. setUp first proves the page answers as HTML, so a failure points at the
 * screen rather than at the page.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zendenor.chedian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screens open the URL they are given: here a page that the stub serves on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "http://127.0.0.1:18080/page/insurance";

    @Before
    public void setUp() throws IOException {
        // Only the side effect of server() is needed here; the returned ShopServer is ignored.
        server();
        resetToasts();
        // A plain HTTP request checks the page, because the shadowed WebView only records the URLs
        // it is given; this confirms a 200 answer with a text/html content type.
        HttpURLConnection connection = (HttpURLConnection) new URL(PAGE).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        connection.disconnect();
    }

    @Test
    public void aWebPageOpensItsUrlAndCopiesTheLink() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(opener, PAGE);
        // launch only fires an intent on the opener. Building WebViewActivity from that same
        // intent is what proves the URL travels through the intent.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // The copy tap must raise its toast and put exactly this URL in the first clip item, read
        // back from the activity's own clipboard service.
        web.findViewById(R.id.tv_copy).performClick();
        waitForToast("链接已复制");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anIdCardThatCannotBeReadIsReportedToThePage() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.launch(opener, PAGE);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        // Request code 1 with RESULT_OK and an intent carrying only a contentType of "IDCardFront"
        // plays a card scan that returns nothing readable.
        web.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        WebView webView = web.findViewById(R.id.webview);
        // waitFor polls until the screen hands the outcome to the page as a loadUrl of an
        // androidShowIDCard JavaScript call; the call's arguments are not checked.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("JavaScript:androidShowIDCard("));
    }

    @Test
    public void anActivityPageOpensItsUrlAndSharesTheLink() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The second and third arguments come back, in that order, as the first two lines of the
        // shared text, with the URL as the third line; the empty last argument adds nothing to it.
        ActiveShareActivity.start3(opener, PAGE, "春季保养节", "小保养八折", "");
        Intent intent = shadowOf(opener).getNextStartedActivity();
        ActiveShareActivity share = Robolectric.buildActivity(ActiveShareActivity.class, intent).setup().get();
        WebView webView = share.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        share.findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser, so the real send intent is unwrapped from the chooser's
        // EXTRA_INTENT before its EXTRA_TEXT is compared.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季保养节\n小保养八折\n" + PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
