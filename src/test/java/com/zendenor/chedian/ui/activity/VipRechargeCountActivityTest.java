/*
 * Tests the member recharge count screen over a custom two-day range. The test seeds one card
 * opened on the first day, a 500.00 recharge that day and a 200.00 one the next. It also adds two
 * settled orders on the second day, only one of them tied to the card. It checks the total row and
 * each day's row for recharges, card spending and cards opened. Then it checks that tapping a day
 * opens that day's records in `VipCZXFListActivity`.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CountScreens.at;
import static com.zendenor.chedian.ui.activity.CountScreens.order;
import static com.zendenor.chedian.ui.activity.CountScreens.row;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipRechargeCountActivityTest {

    /**
     * Builds a recharge row without inserting it, so the caller inserts it. The card number is "V"
     * plus 800000 + `cardId`; for example `cardId` 1 gives "V800001".
     */
    static JsonObject recharge(int cardId, String price, long addtime) {
        JsonObject recharge = new JsonObject();
        recharge.addProperty("company_id", 1);
        recharge.addProperty("card_id", cardId);
        recharge.addProperty("card_num", "V" + (800000 + cardId));
        recharge.addProperty("price", price);
        recharge.addProperty("y_price", price);
        recharge.addProperty("type", 1);
        recharge.addProperty("user_pay_type", 2);
        recharge.addProperty("addtime", addtime);
        return recharge;
    }

    @Test
    public void eachDayCountsRechargesCardSpendingAndCardsOpened() {
        ShopServer server = server();
        LocalDate first = LocalDate.of(2023, 8, 7), second = first.plusDays(1);
        JsonObject card = new JsonObject();
        card.addProperty("company_id", 1);
        card.addProperty("card_num", "V800801");
        card.addProperty("user_name", "周先生");
        card.addProperty("price", "0.00");
        card.addProperty("addtime", at(first, 9));
        // `insert` returns the new row's id, which ties the recharges and the order to this card.
        int cardId = server.data.insert("cards", card);
        server.data.insert("recharges", recharge(cardId, "500.00", at(first, 9)));
        server.data.insert("recharges", recharge(cardId, "200.00", at(second, 9)));
        // Only this order gets the card's id. The 90.00 order below has none, so it is not counted
        // as card spending.
        JsonObject spent = order("粤B81001", 2, "120.00", at(second, 8), 0, at(second, 12));
        spent.addProperty("card_id", cardId);
        server.data.insert("orders", spent);
        server.data.insert("orders", order("粤B81002", 2, "90.00", at(second, 8), 0, at(second, 12)));
        logIn(BOSS, BOSS_PASSWORD);

        VipRechargeCountActivity screen = CountScreens.open(R.id.rl_hycz, VipRechargeCountActivity.class);
        CountScreens.customRange(screen, first, second);
        RecyclerView days = screen.findViewById(R.id.recycleview);
        waitFor(() -> row(days, R.id.tv_time, "总计") != null);
        // The totals are two recharges of 500.00 + 200.00 = 700.00, one card spending of 120.00,
        // and one card opened.
        assertEquals("充值次数：2次，充值金额：700.00元", text(row(days, R.id.tv_time, "总计"), R.id.tv1));
        assertEquals("消费次数：1次，消费金额：120.00元", text(row(days, R.id.tv_time, "总计"), R.id.tv2));
        assertEquals("开卡：1张", text(row(days, R.id.tv_time, "总计"), R.id.tv_num));
        assertEquals("充值次数：1次，充值金额：200.00元", text(row(days, R.id.tv_time, "2023-08-08"), R.id.tv1));
        assertEquals("消费次数：1次，消费金额：120.00元", text(row(days, R.id.tv_time, "2023-08-08"), R.id.tv2));
        // The card was opened on the first day, so the second day counts none and the first day
        // counts one.
        assertEquals("开卡：0张", text(row(days, R.id.tv_time, "2023-08-08"), R.id.tv_num));
        assertEquals("开卡：1张", text(row(days, R.id.tv_time, "2023-08-07"), R.id.tv_num));

        // A day opens that day's member records.
        CountScreens.forgetStarted(screen);
        row(days, R.id.tv_time, "2023-08-08").performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(VipCZXFListActivity.class.getName(), records.getComponent().getClassName());
        // The "time" extra is the tapped row's day label.
        assertEquals("2023-08-08", records.getStringExtra("time"));
    }
}
