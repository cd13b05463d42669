/*
 * Robolectric tests of the price query screen against quotes stored on the stub server in
 * "price_queries". start() builds the intent by class name, with the plate, the frame number and
 * shop 1 as extras. One test stores a quote with three premiums and two services, then checks that
 * the screen shows it when found by plate and again by frame number alone. The other checks the
 * empty text when no quote matches, and that an expired token ends with a lost-login toast and the
 * login screen started.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.util.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing opens the price query; it is started as its start() builds it. */
@RunWith(RobolectricTestRunner.class)
public class QueryPriceActivityTest {

    /**
     * The search key not in use is passed as an empty string, as both tests do.
     */
    private static Intent start(String carNum, String frameNum) {
        return new Intent().setClassName("com.zendenor.chedian", QueryPriceActivity.class.getName())
                .putExtra("carNum", carNum).putExtra("frameNum", frameNum).putExtra("shopId", 1);
    }

    @Test
    public void aStoredQuoteForThePlateShowsItsPricesAndServices() {
        logIn(BOSS, BOSS_PASSWORD);
        // A fresh plate from CarRows, so no quote stored by another test matches it.
        String plate = CarRows.plate();
        JsonObject quote = new JsonObject();
        quote.addProperty("company_id", 1);
        quote.addProperty("licenseNo", plate);
        quote.addProperty("frameNo", "LSVQUOTE000000001");
        // The total 3560.00 is the sum of 950.00 and 2610.00; the screen shows the three as
        // tv_price1, tv_price2 and tv_price3 with "元" appended.
        quote.addProperty("sumpremiumQ", "3560.00");
        quote.addProperty("premiumPaidDZA", "950.00");
        quote.addProperty("premiumPaidDAA", "2610.00");
        quote.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray services = new JsonArray();
        for (String name : new String[]{"免费洗车", "道路救援"}) {
            JsonObject service = new JsonObject();
            service.addProperty("servname", name);
            service.addProperty("NUMBER", "2");
            // The server code is only built from the name's hash so each service gets a different
            // one.
            service.addProperty("servercode", "S" + name.hashCode());
            services.add(service);
        }
        quote.add("serverlist", services);
        server().data.insert("price_queries", quote);

        QueryPriceActivity screen = Robolectric.buildActivity(QueryPriceActivity.class, start(plate, "")).setup().get();
        // The load is asynchronous, so the test waits for the first price; the other two have
        // arrived by the time it appears.
        waitFor(() -> text(screen, R.id.tv_price1).equals("3560.00元"));
        assertEquals("950.00元", text(screen, R.id.tv_price2));
        assertEquals("2610.00元", text(screen, R.id.tv_price3));
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // One row per stored service; the screen prefixes each name with "服务项目 : ", and row 1 is
        // the second service.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("服务项目 : 道路救援", text(rows.getChildAt(1), R.id.tv_name));

        // An empty plate with only the frame number finds the same quote.
        QueryPriceActivity byFrame = Robolectric.buildActivity(QueryPriceActivity.class, start("", "LSVQUOTE000000001")).setup().get();
        waitFor(() -> text(byFrame, R.id.tv_price1).equals("3560.00元"));
    }

    @Test
    public void noQuoteShowsTheEmptyTextAndALostLoginGoesBackToTheLoginScreen() {
        logIn(BOSS, BOSS_PASSWORD);
        QueryPriceActivity screen = Robolectric.buildActivity(QueryPriceActivity.class, start(CarRows.plate(), "")).setup().get();
        waitFor(() -> screen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // Replacing the stored token makes the next screen's load fail with the lost-login toast,
        // after which the screen finishes.
        AccountPrefs.setUserToken("expired");
        QueryPriceActivity expired = Robolectric.buildActivity(QueryPriceActivity.class, start(CarRows.plate(), "")).setup().get();
        waitForToast("登录已失效，请重新登录");
        assertTrue(expired.isFinishing());
        // Skips any other screens started before the login screen, so only a missing login screen
        // fails the check.
        Intent next;
        do {
            next = shadowOf(expired).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
