/*
 * Checks the per-day order count screen. Four orders are inserted with times on a Monday, the next
 * day and the day after, the range is set to Monday and Tuesday, and each row's three tallies are
 * read by date label along with the totals row. Each order is tallied on the day of the time it
 * carries, not on the day it came in.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;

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

@RunWith(RobolectricTestRunner.class)
public class OrderNumCountActivityTest {

    @Test
    public void eachDayCountsTheOrdersOpenedPutOnCreditAndSettled() {
        ShopServer server = server();
        LocalDate monday = LocalDate.of(2023, 6, 12), tuesday = monday.plusDays(1);
        // Comes in on Monday but its last time is on Tuesday, so it is counted as settled on
        // 2023-06-13, not 2023-06-12.
        server.data.insert("orders", order("粤B61001", 2, "100.00", at(monday, 9), 0, at(tuesday, 10)));
        server.data.insert("orders", order("粤B61002", 1, "100.00", at(monday, 9), at(monday, 17), 0));
        server.data.insert("orders", order("粤B61003", 0, "100.00", at(tuesday, 9), 0, 0));
        // Comes in on Wednesday, outside the range, so only three orders are counted in the
        // totals.
        server.data.insert("orders", order("粤B61004", 0, "100.00", at(tuesday.plusDays(1), 9), 0, 0));
        logIn(BOSS, BOSS_PASSWORD);

        OrderNumCountActivity screen = CountScreens.open(R.id.ll_ddsl, OrderNumCountActivity.class);
        CountScreens.customRange(screen, monday, tuesday);
        RecyclerView days = screen.findViewById(R.id.recycleview);
        waitFor(() -> row(days, R.id.tv_time, "总计") != null);
        assertEquals("进场台次：3", text(row(days, R.id.tv_time, "总计"), R.id.tv1));
        assertEquals("挂账数量：1", text(row(days, R.id.tv_time, "总计"), R.id.tv2));
        assertEquals("入账数量：1", text(row(days, R.id.tv_time, "总计"), R.id.tv3));
        assertEquals("进场台次：2", text(row(days, R.id.tv_time, "2023-06-12"), R.id.tv1));
        assertEquals("挂账数量：1", text(row(days, R.id.tv_time, "2023-06-12"), R.id.tv2));
        // Monday has two orders in and one put on credit, and its settled count stays 0 because
        // the settlement falls on Tuesday.
        assertEquals("入账数量：0", text(row(days, R.id.tv_time, "2023-06-12"), R.id.tv3));
        assertEquals("进场台次：1", text(row(days, R.id.tv_time, "2023-06-13"), R.id.tv1));
        assertEquals("入账数量：1", text(row(days, R.id.tv_time, "2023-06-13"), R.id.tv3));
    }
}
