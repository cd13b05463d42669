/*
 * Checks the payment screen. Two orders get payments on three days, the range covers the first
 * two, and each pay type row shows the sum and count of payments in that range, with a totals row
 * beside them. Rows are found by their name column and reached through scrollTo before their text
 * is read.
 */
package com.zendenor.chedian.ui.activity;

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
import static com.zendenor.chedian.ui.activity.CountScreens.pay;
import static com.zendenor.chedian.ui.activity.CountScreens.row;
import static com.zendenor.chedian.ui.activity.CountScreens.scrollTo;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderPayCountActivityTest {

    @Test
    public void eachPayTypeShowsTheOrderPaymentsMadeWithItInTheRange() {
        ShopServer server = server();
        LocalDate first = LocalDate.of(2023, 7, 3), second = first.plusDays(1);
        // Its two payments fall on both days in range, one cash and one WeChat, so both are
        // counted.
        JsonObject one = order("粤B71001", 2, "150.00", at(first, 9), 0, at(second, 10));
        pay(one, 1, "现金", "100.00", at(first, 10));
        pay(one, 2, "微信", "50.00", at(second, 10));
        server.data.insert("orders", one);
        JsonObject two = order("粤B71002", 1, "60.00", at(second, 9), at(second, 12), 0);
        pay(two, 1, "现金", "30.00", at(second, 11));
        // This second cash payment falls a day past the range and is left out: cash sums to 100 +
        // 30 = 130 over 2 payments, not 160.
        pay(two, 1, "现金", "30.00", at(second.plusDays(1), 11));
        server.data.insert("orders", two);
        logIn(BOSS, BOSS_PASSWORD);

        OrderPayCountActivity screen = CountScreens.open(R.id.rl_ddzf, OrderPayCountActivity.class);
        CountScreens.customRange(screen, first, second);
        RecyclerView types = screen.findViewById(R.id.recycleview);
        // Waiting for the totals price as well as the row makes sure the counted figures have
        // arrived; 180.00 is 100 + 50 + 30 from 3 payments.
        waitFor(() -> row(types, R.id.tv_name, "总计") != null && "180.00元".equals(text(scrollTo(types, R.id.tv_name, "总计"), R.id.tv_price)));
        assertEquals("3次", text(scrollTo(types, R.id.tv_name, "总计"), R.id.tv_num));
        assertEquals("130.00元", text(scrollTo(types, R.id.tv_name, "现金"), R.id.tv_price));
        assertEquals("2次", text(scrollTo(types, R.id.tv_name, "现金"), R.id.tv_num));
        assertEquals("50.00元", text(scrollTo(types, R.id.tv_name, "微信"), R.id.tv_price));
        // A pay type with no payments in range still has its own row, showing 0 times.
        assertEquals("0次", text(scrollTo(types, R.id.tv_name, "支付宝"), R.id.tv_num));
    }
}
