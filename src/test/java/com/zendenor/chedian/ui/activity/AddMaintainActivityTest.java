/*
 * Robolectric tests of the maintenance-record screen, checked against the stub ShopServer's
 * baoyang and cars tables. Each test creates an order with items for a new plate, logs in, fills
 * the form and reads back the stored record. Dates are checked as epoch seconds of local midnight,
 * parsed with the same yyyy-MM-dd text the screen shows.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.NextNotifyTimeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.orderWithItems;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.fromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddMaintainActivityTest {

    @Test
    public void theOrdersMenuRecordsMaintenanceWithTheNextNoticeAndAMissingMileageIsRefused() throws Exception {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        // fromMenu chooses the menu entry with this title and returns the intent that it started.
        Intent next = fromMenu(detail, "录入保养记录");
        assertEquals(AddMaintainActivity.class.getName(), next.getComponent().getClassName());

        AddMaintainActivity maintain = Robolectric.buildActivity(AddMaintainActivity.class, next).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(Calendar.getInstance().getTime());
        assertEquals(today, text(maintain, R.id.tv_time));
        // With no entry mileage, submit is refused and the screen stays open.
        maintain.findViewById(R.id.tv_submit).performClick();
        waitForToast("请填写进厂里程");
        assertFalse(maintain.isFinishing());

        // Half a year on, from the notice dialog.
        maintain.findViewById(R.id.ll_next_time).performClick();
        NextNotifyTimeDialog notice = dialog(maintain, NextNotifyTimeDialog.class);
        // The half-year date is read from the dialog before it is chosen. The expected next_time
        // then comes from whatever the dialog offered, not from a date worked out here.
        String halfYear = text(notice.getView(), R.id.tv_time1);
        notice.getView().findViewById(R.id.select2).performClick();
        assertEquals(halfYear, text(maintain, R.id.tv_next_time));
        type(maintain, R.id.et_enter_mile, "35000");
        type(maintain, R.id.et_notify_mile, "40000");
        type(maintain, R.id.et_remark, "换机油机滤");
        resetToasts();
        maintain.findViewById(R.id.tv_submit).performClick();
        waitForToast("保存成功");
        assertTrue(maintain.isFinishing());
        JsonObject record = server.data.first("baoyang", b -> b.has("order_id") && b.get("order_id").getAsInt() == order.get("id").getAsInt());
        assertEquals(order.get("car_id").getAsInt(), record.get("car_id").getAsInt());
        assertEquals(35000, record.get("in_lc").getAsInt());
        assertEquals(40000, record.get("no_lc").getAsInt());
        // Dates are stored in seconds: parse gives the milliseconds of local midnight, and
        // dividing by 1000 gives the stored value, so 1,700,000,000,000 ms would be stored as
        // 1,700,000,000.
        assertEquals(day.parse(halfYear).getTime() / 1000, record.get("next_time").getAsLong());
        assertEquals(day.parse(today).getTime() / 1000, record.get("now_time").getAsLong());
        JsonObject car = server.data.first("cars", c -> c.get("id").getAsInt() == order.get("car_id").getAsInt());
        // Saving also sets the car's by_time to the record's now_time.
        assertEquals(record.get("now_time").getAsLong(), car.get("by_time").getAsLong());
    }

    @Test
    public void noNoticeStoresNone() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        // The screen is built with only the order id as its "id" extra, which skips the order
        // detail screen.
        AddMaintainActivity maintain = Robolectric.buildActivity(AddMaintainActivity.class,
                new Intent().putExtra("id", order.get("id").getAsInt())).setup().get();
        maintain.findViewById(R.id.ll_next_time).performClick();
        // select1 is the no-notice choice, and the next-time row then shows "不提醒".
        dialog(maintain, NextNotifyTimeDialog.class).getView().findViewById(R.id.select1).performClick();
        assertEquals("不提醒", text(maintain, R.id.tv_next_time));
        type(maintain, R.id.et_enter_mile, "8000");
        maintain.findViewById(R.id.tv_submit).performClick();
        waitForToast("保存成功");
        JsonObject record = server.data.first("baoyang", b -> b.has("order_id") && b.get("order_id").getAsInt() == order.get("id").getAsInt());
        // With no notice chosen and no notify mileage typed, both are stored as 0.
        assertEquals(0, record.get("next_time").getAsLong());
        assertEquals(0, record.get("no_lc").getAsInt());
    }
}
