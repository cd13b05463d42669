/*
 * Tests cars the gate reports as driving in, from the count on the main screen to the list of such
 * cars. The first test lets the main screen bind the socket service, creates it so it connects to
 * the stub server, and reports two cars. It then follows them into the list, its insurance actions
 * and its due filter. The second test opens an order for a car that was already reported.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.service.SocketService;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CarRows.row;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen: every car that came in (the stub is shared) gets laid out, so the test finds its own rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class JinchangCarListActivityTest {

    @Test
    public void aCarDrivingInIsCountedOnTheHomeTabListedAndMarkedInsured() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        // This car's insurance falls due in 20 days; the stranger's plate gets no owner or
        // insurance here.
        JsonObject car = CarRows.car("许进场", "13912340081");
        car.addProperty("bx_time", CarRows.day(20));
        String plate = car.get("car_num").getAsString(), stranger = CarRows.plate();

        // The account has a gate camera, so the main screen binds the socket service; Android then creates it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent bound = shadowOf(main).getNextStartedService();
        assertEquals(SocketService.class.getName(), bound.getComponent().getClassName());
        // The client count is read before the service is created, so the wait can tell when this
        // service has connected.
        int clients = server.carClientCount();
        // Under Robolectric the bound service is not created on its own, so the test creates it
        // from the bound intent.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, bound).create();
        waitFor(() -> server.carClientCount() > clients);

        // The stored count may already include cars from earlier tests, so each arrival is checked
        // as one more than before.
        int count = AccountPrefs.getJcCount();
        server.carCameIn(1, plate, 20);
        waitFor(() -> text(main, R.id.tv_jc_car_count).equals(String.valueOf(count + 1)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_jc_car_count).getVisibility());
        server.carCameIn(1, stranger, 0);
        waitFor(() -> text(main, R.id.tv_jc_car_count).equals(String.valueOf(count + 2)));

        main.findViewById(R.id.ll_coupon_statistics).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JinchangCarListActivity.class.getName(), next.getComponent().getClassName());
        // Opening the list resets the stored count to 0.
        JinchangCarListActivity list = Robolectric.buildActivity(JinchangCarListActivity.class, next).setup().get();
        assertEquals(0, AccountPrefs.getJcCount());
        RecyclerView rows = list.findViewById(R.id.rv_recharge);
        waitFor(() -> row(rows, R.id.tv_car_number, plate) != null && row(rows, R.id.tv_car_number, stranger) != null);
        View row = row(rows, R.id.tv_car_number, plate);
        assertEquals("车主姓名:许进场", text(row, R.id.tv_name));
        assertEquals("20天到期", text(row, R.id.tv_day));
        // Row numbering starts at 1 for the first child.
        assertEquals("1", text(rows.getChildAt(0), R.id.tv_index));

        // Not bound to the insurer's account yet; a car whose insurance is not due is not offered at all.
        resetToasts();
        row.findViewById(R.id.tv_toubao).performClick();
        waitForToast("尚未绑定投保账号，更多->绑定投保账号");
        resetToasts();
        row(rows, R.id.tv_car_number, stranger).findViewById(R.id.tv_toubao).performClick();
        waitForToast("保险未到期");

        list.findViewById(R.id.cb_dq).performClick();
        // Ticking the due filter keeps the car whose insurance is due and drops the stranger.
        waitFor(() -> row(rows, R.id.tv_car_number, plate) != null && row(rows, R.id.tv_car_number, stranger) == null);

        row(rows, R.id.tv_car_number, plate).findViewById(R.id.tv_toubao_already).performClick();
        // The confirm dialog is added under an empty tag. Its positive button marks the car as
        // insured on the server, after which the row's button is disabled.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("") instanceof StandardDialog);
        ((StandardDialog) list.getSupportFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.dialog_positive_button).performClick();
        waitFor(() -> car.get("toubao_status").getAsInt() == 1);
        waitFor(() -> row(rows, R.id.tv_car_number, plate) != null
                && !row(rows, R.id.tv_car_number, plate).findViewById(R.id.tv_toubao_already).isEnabled());
        assertNull(row(rows, R.id.tv_car_number, stranger));
        // The arrival is stored in the jinchang table with the plate as its serialno.
        assertFalse(server.data.find("jinchang", j -> j.get("serialno").getAsString().equals(plate)).isEmpty());

        // The service created above is destroyed before the test ends.
        service.destroy();
    }

    @Test
    public void aCarThatCameInGetsAnOrderOpened() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        String plate = CarRows.car("冯开单", "13912340082").get("car_num").getAsString();
        // The car is reported before the main screen exists and without any socket service
        // created, yet the list must still show it.
        server.carCameIn(1, plate, 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_coupon_statistics).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JinchangCarListActivity.class.getName(), next.getComponent().getClassName());
        JinchangCarListActivity list = Robolectric.buildActivity(JinchangCarListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_recharge);
        waitFor(() -> row(rows, R.id.tv_car_number, plate) != null);
        // Intents started so far are forgotten, so the next one read is the order detail started
        // once the order is made.
        OrderScreens.forgetStarted(list);
        row(rows, R.id.tv_car_number, plate).findViewById(R.id.tv_addorder).performClick();
        waitForToast("下单成功");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The new order is found by its plate; the detail must be opened with that order's id and
        // the plate.
        JsonObject order = server.data.first("orders", o -> o.get("car_num").getAsString().equals(plate));
        assertEquals(order.get("id").getAsInt(), detail.getIntExtra("order_id", 0));
        assertEquals(plate, detail.getStringExtra("car_num"));
    }
}
