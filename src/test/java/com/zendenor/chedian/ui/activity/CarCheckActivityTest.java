/*
 * Robolectric test that opens the car check screen from an order's menu and drives it against the
 * stub shop server. It first builds an order with items for a fresh plate and opens it as the
 * boss. A submit with no mileage must leave the screen open. A filled form must close it and leave
 * one row in the server's car_checks table, which the test then reads field by field.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.orderWithItems;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.fromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarCheckActivityTest {

    @Test
    public void theOrdersMenuChecksTheCarAndAMissingMileageIsRefused() {
        ShopServer server = server();
        // freshDigits picks five digits no stored order has yet, so the car_checks row found later
        // by car_id belongs to this order alone.
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        Intent next = fromMenu(detail, "车辆常规检测");
        assertEquals(CarCheckActivity.class.getName(), next.getComponent().getClassName());

        CarCheckActivity check = Robolectric.buildActivity(CarCheckActivity.class, next).setup().get();
        // The screen must show the order's own plate and the brand of the order's car.
        assertEquals(order.get("car_num").getAsString(), text(check, R.id.tv_car_num));
        assertEquals("大众朗逸", text(check, R.id.tv_brand));
        check.findViewById(R.id.tv_submit).performClick();
        waitForToast("请填写行驶里程");
        assertFalse(check.isFinishing());

        type(check, R.id.et_mile, "12000");
        ((RadioButton) check.findViewById(R.id.rb_tire1_abrade2)).setChecked(true);
        ((RadioButton) check.findViewById(R.id.rb_battery2)).setChecked(true);
        type(check, R.id.et_summary, "左前轮磨损，建议更换");
        // Clears the refusal toast so waitForToast below can only be met by the success toast.
        resetToasts();
        check.findViewById(R.id.tv_submit).performClick();
        waitForToast("提交成功");
        assertTrue(check.isFinishing());
        // The row is matched on the order's car_id, not on the plate.
        JsonObject stored = server.data.first("car_checks", c -> c.get("car_id").getAsInt() == order.get("car_id").getAsInt());
        assertEquals("12000", stored.get("lc").getAsString());
        // Only the first tyre was marked, with its second choice, so the first slot holds 2 and
        // the three other tyres keep 1.
        assertEquals("[2,1,1,1]", stored.get("ms").toString());
        // rb_battery2 is stored as 2 in xdc.
        assertEquals(2, stored.get("xdc").getAsInt());
        assertEquals("左前轮磨损，建议更换", stored.get("remark").getAsString());
    }
}
