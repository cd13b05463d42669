/*
 * Exercises the day-records screen, whose pager has three tabs: cards opened, recharges, and
 * spending by card. The test seeds one new card, a recharge today and one a day earlier, and a
 * settled order on the card. It then opens `VipCZXFListActivity` with today's date in the "time"
 * extra, as the count screen does. `recharge()` and `settledOrder()` write rows straight into the
 * stub server's tables, and `page()` reaches each tab's `RecyclerView` through the fragment that
 * `ThreeTabPagerAdapter` holds for it. The third tab is reached by a simulated swipe.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.pager.ThreeTabPagerAdapter;
import com.zendenor.chedian.ui.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.shows;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCZXFListActivityTest {

    /** A recharge of the card at this time, as vip/card_recharge stores one. */
    private static void recharge(int cardId, String price, long time) {
        // Copies the card number, holder name and mobile from the stored card so the recharge
        // matches it. The remark "充值" plus the price is what the recharges tab is searched by
        // later, for example "充值300.00".
        JsonObject card = card(cardId);
        JsonObject recharge = new JsonObject();
        recharge.addProperty("company_id", 1);
        recharge.addProperty("card_id", cardId);
        recharge.add("card_num", card.get("card_num"));
        recharge.add("user_name", card.get("user_name"));
        recharge.add("mobile", card.get("mobile"));
        recharge.addProperty("price", price);
        recharge.addProperty("y_price", price);
        recharge.addProperty("type", 1);
        recharge.addProperty("user_pay_type", 1);
        recharge.addProperty("remark", "充值" + price);
        recharge.addProperty("tc_user_id", "0");
        recharge.addProperty("tc_user_name", "");
        recharge.addProperty("tc_price", "0.00");
        recharge.addProperty("addtime", time);
        server().data.insert("recharges", recharge);
    }

    /** A settled order of the card, in the shape of the shared orders table. */
    private static String settledOrder(int cardId, String price) {
        // The plate is "粤B" plus the last five digits of `unique()`, zero-padded; for example
        // 1234567 % 100000 gives 34567, so the plate is 粤B34567.
        String plate = String.format("粤B%05d", unique() % 100000);
        JsonObject order = new JsonObject();
        order.addProperty("company_id", 1);
        order.addProperty("car_num", plate);
        order.addProperty("card_id", cardId);
        order.addProperty("pay_status", 2);
        order.addProperty("r_price", price);
        order.addProperty("y_price", price);
        // The settle time is now, in seconds, which puts the order on today's spending tab.
        order.addProperty("rz_time", System.currentTimeMillis() / 1000);
        server().data.insert("orders", order);
        return plate;
    }

    /**
     * `getView()` of a tab's fragment is only non-null once that fragment has made its view, which
     * is why the third tab is awaited before this is called for it.
     */
    private static RecyclerView page(VipCZXFListActivity records, int position) {
        ViewPager pager = records.findViewById(R.id.viewpager);
        View page = ((ThreeTabPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return page.findViewById(R.id.recycleview);
    }

    @Test
    public void aDaysRecordsListTheCardsOpenedTheRechargesAndTheCardsSpendingOfThatDay() {
        String name = "记录客户" + unique();
        int id = newCard(name, "0.00");
        long now = System.currentTimeMillis() / 1000;
        recharge(id, "300.00", now);
        // This recharge is exactly one day (86400 seconds) earlier, so it must not appear among
        // today's records.
        recharge(id, "99.00", now - 86400);
        String plate = settledOrder(id, "128.00");
        logIn(BOSS, BOSS_PASSWORD);

        // VipRechargeCountActivity opens the records of the day in the row tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCZXFListActivity.class);
        // The "time" extra picks the day, and the screen title shows it.
        intent.putExtra("time", DateUtil.getToday());
        VipCZXFListActivity records = Robolectric.buildActivity(VipCZXFListActivity.class, intent).setup().get();
        assertEquals(DateUtil.getToday(), ((TextView) records.findViewById(R.id.tv_title)).getText().toString());

        // The first tab lists cards opened that day, labelled with name, card number and member
        // level.
        View opened = row(page(records, 0), "姓名:" + name);
        assertEquals("卡号:" + card(id).get("card_num").getAsString(), ((TextView) opened.findViewById(R.id.tv2)).getText().toString());
        assertEquals("普通会员", ((TextView) opened.findViewById(R.id.tv_right)).getText().toString());

        // The second tab shows the 300.00 recharge as "300元", without the previous day's 99.00
        // one.
        records.findViewById(R.id.tv_menu2).performClick();
        View recharged = row(page(records, 1), "充值300.00");
        assertEquals("300元", ((TextView) recharged.findViewById(R.id.tv_right)).getText().toString());
        assertFalse(shows(page(records, 1), "充值99.00"));

        records.findViewById(R.id.tv_menu3).performClick();
        ViewPager pager = records.findViewById(R.id.viewpager);
        // Sixty 16 ms frames give about 960 ms of simulated time. `computeScroll` advances the
        // pager's smooth scroll on each frame, so the pager has settled on the third tab before
        // the assertion.
        for (int frame = 0; frame < 60; frame++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> ((ThreeTabPagerAdapter) pager.getAdapter()).getItem(2).getView() != null);
        // The spending row is found by its plate label and shows the holder's name and the order's
        // 128.00 as "128元".
        View spent = row(page(records, 2), "车牌号:" + plate);
        assertEquals("姓名:" + name, ((TextView) spent.findViewById(R.id.tv1)).getText().toString());
        assertEquals("128元", ((TextView) spent.findViewById(R.id.tv_right)).getText().toString());
    }
}
