/*
 * Checks the per-day order profit screen against orders put straight into the stub server: a
 * filter product with a cost, three orders whose last time argument falls on the first or last day
 * of a three-day range, and a fourth whose last argument is 0. The screen is opened from its home
 * tile and set to a custom range, and its rows are read by their date label. A day row is then
 * clicked to open that day's order list, and an order row there opens the order's own screen. The
 * counts, costs and profits expected below all follow from the numbers inserted here.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderLiRunCountActivityTest {

    @Test
    public void eachDayShowsItsSettledOrdersProfitAndOpensThoseOrders() {
        ShopServer server = server();
        LocalDate first = LocalDate.of(2023, 5, 8), last = LocalDate.of(2023, 5, 10);
        // The product's "20.00" matches the costs expected below: one filter on 2023-05-08 gives
        // 20.00 and two on 2023-05-10 give 40.00, 60.00 in all.
        int filter = JingLirunCountActivityTest.product(server, "机滤 L1", "20.00");
        JsonObject early = order("粤B51001", 2, "200.00", at(first, 8), 0, at(first, 10));
        CountScreens.product(early, filter, 1, "60.00");
        server.data.insert("orders", early);
        JsonObject wash = order("粤B51002", 2, "150.00", at(last, 8), 0, at(last, 9));
        JsonObject project = new JsonObject();
        project.addProperty("project_name", "精洗 L1");
        project.addProperty("price", "150.00");
        project.addProperty("s_status", 2);
        wash.getAsJsonArray("order_project").add(project);
        int washId = server.data.insert("orders", wash);
        JsonObject parts = order("粤B51003", 2, "100.00", at(last, 8), 0, at(last, 15));
        CountScreens.product(parts, filter, 2, "50.00");
        server.data.insert("orders", parts);
        // The only order with 0 as its last argument and a time just before it; it is missing from
        // the totals (3 orders, not 4) and from the day's order list, as the checks assert.
        server.data.insert("orders", order("粤B51004", 1, "80.00", at(last, 8), at(last, 9), 0));
        // The car record shares the wash order's plate, which is how the detail row for 粤B51002
        // can show the brand 丰田.
        JsonObject car = new JsonObject();
        car.addProperty("company_id", 1);
        car.addProperty("car_num", "粤B51002");
        car.addProperty("brand", "丰田");
        server.data.insert("cars", car);
        logIn(BOSS, BOSS_PASSWORD);

        OrderLiRunCountActivity screen = CountScreens.open(R.id.rl_ddlr, OrderLiRunCountActivity.class);
        CountScreens.customRange(screen, first, last);
        RecyclerView days = screen.findViewById(R.id.recycleview);
        waitFor(() -> row(days, R.id.tv_time, "总计") != null);
        // Revenue is 200 + 150 + 100 = 450 and cost is 20 + 40 = 60, so profit is 390; the
        // 2023-05-10 row is 150 + 100 = 250 less 40, giving 210, and 2023-05-08 is 200 less 20,
        // giving 180.
        assertEquals("单数：3次，营收：450.00元", text(row(days, R.id.tv_time, "总计"), R.id.tv1));
        assertEquals("成本：60.00元，毛利：390.00元", text(row(days, R.id.tv_time, "总计"), R.id.tv2));
        assertEquals("单数：2次，营收：250.00元", text(row(days, R.id.tv_time, "2023-05-10"), R.id.tv1));
        assertEquals("成本：40.00元，毛利：210.00元", text(row(days, R.id.tv_time, "2023-05-10"), R.id.tv2));
        assertEquals("成本：20.00元，毛利：180.00元", text(row(days, R.id.tv_time, "2023-05-08"), R.id.tv2));
        // No order finishes on 2023-05-09, so that day gets no row at all rather than a row of
        // zeros.
        assertNull(row(days, R.id.tv_time, "2023-05-09"));

        CountScreens.forgetStarted(screen);
        // The totals row opens nothing; only a dated row leads on to that day's orders.
        row(days, R.id.tv_time, "总计").performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(days, R.id.tv_time, "2023-05-10").performClick();
        OrderLirunDetailListActivity detail = ActiveListActivityTest.next(screen, OrderLirunDetailListActivity.class);
        assertEquals("2023-05-10", text(detail, R.id.tv_title));
        RecyclerView orders = detail.findViewById(R.id.recycleview);
        waitFor(() -> row(orders, R.id.tv_car_number, "粤B51003") != null);
        View washRow = row(orders, R.id.tv_car_number, "粤B51002");
        assertEquals("丰田", text(washRow, R.id.tv_brand));
        assertEquals("营收:150", text(washRow, R.id.tv_ys));
        assertEquals("成本:0", text(washRow, R.id.tv_cb));
        // The wash order holds only a service, so it has no product cost and its profit equals its
        // revenue; 粤B51003 below is 100 less two filters at 20, giving 60.
        assertEquals("利润:150", text(washRow, R.id.tv_lr));
        RecyclerView projects = washRow.findViewById(R.id.recycleview);
        assertEquals("精洗 L1", text(projects.getChildAt(0), R.id.tv_name));
        assertEquals("利润:60", text(row(orders, R.id.tv_car_number, "粤B51003"), R.id.tv_lr));
        assertNull(row(orders, R.id.tv_car_number, "粤B51004"));

        CountScreens.forgetStarted(detail);
        washRow.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(RuZhangOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order screen gets the same id that the stub server handed back when the wash order
        // was inserted.
        assertEquals(washId, opened.getIntExtra("order_id", 0));
    }
}
