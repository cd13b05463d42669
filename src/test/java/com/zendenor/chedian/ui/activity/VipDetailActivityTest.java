/*
 * Checks the member detail screen, opened the way the member list opens it: search the name, tap
 * the row, and build `VipDetailActivity` from the resulting intent. `newCar()` stores a car bound
 * to a card, and both helpers are package-visible. The test seeds a card holding 350.00 and one
 * car marked as bound, then checks the shown member, balance, empty-package label, bound mark, car
 * row and QR dialog. Finally it taps "add order" on the car. Whether that call is stubbed and
 * recorded here, or expected to make an order and open its screen, depends on whether
 * "order/order_add" already has an answer.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.ImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.dialog;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest {

    /** A car of the card, stored in the shape of the shared cars table. */
    static String newCar(int cardId) {
        // The plate is "粤B" plus the last five digits of `unique()`, zero-padded.
        String plate = String.format("粤B%05d", unique() % 100000);
        JsonObject car = new JsonObject();
        car.addProperty("company_id", 1);
        car.addProperty("car_num", plate);
        car.addProperty("car_num_type", 0);
        car.addProperty("card_id", cardId);
        car.addProperty("brand", "丰田卡罗拉");
        car.addProperty("xinghao", 1);
        // The time fields are zero, and the contact list is an empty JSON array rather than
        // missing.
        car.addProperty("bx_time", 0);
        car.addProperty("nj_time", 0);
        car.addProperty("by_time", 0);
        car.addProperty("toubao_status", 0);
        car.add("contact_text_arr", new JsonArray());
        server().data.insert("cars", car);
        return plate;
    }

    /** Opens the card's detail the way the member list does: search its name and tap its row. */
    static VipDetailActivity openFromTheMemberList(String name) {
        VipListActivity list = Robolectric.buildActivity(VipListActivity.class).setup().get();
        type(list, R.id.et_keyword, name);
        row(list.findViewById(R.id.rv_recharge), name).performClick();
        // The intent the row tap started carries the card the detail screen loads.
        Intent opened = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(VipDetailActivity.class, opened).setup().get();
    }

    @Test
    public void aCardShowsItsMemberBalanceAndCarsItsQrCodeAndOpensAnOrderForACar() {
        String name = "详情客户" + unique();
        int id = newCard(name, "350.00");
        String plate = newCar(id);
        // Sets "bind_wx" to 1 on the car row that `first()` returns; the screen is then expected
        // to show `iv_from`.
        server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(plate)).addProperty("bind_wx", 1);
        logIn(BOSS, BOSS_PASSWORD);
        VipDetailActivity detail = openFromTheMemberList(name);
        TextView balance = detail.findViewById(R.id.tv_remainder);
        // The card loads asynchronously, so the test waits until the balance text reads "350.00".
        waitFor(() -> "350.00".equals(balance.getText().toString()));
        assertEquals(name, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(card(id).get("card_num").getAsString(), ((TextView) detail.findViewById(R.id.tv_vip_number)).getText().toString());
        // The card has no packages, so the empty label shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_taocan_empty).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_from).getVisibility());
        View carRow = row(detail.findViewById(R.id.rv_car), plate);

        detail.findViewById(R.id.tv_qrcode).performClick();
        // Tapping the QR code must show an `ImageDialog`.
        assertTrue(dialog(detail, ImageDialog.class).isAdded());

        // order/order_add is the orders area's; where that area does not answer it yet, the call is recorded here.
        List<String> recorded = new CopyOnWriteArrayList<>();
        // When no answer is set for this path, the stub records "car_type car_num" from the
        // request and answers FAIL, so no order screen opens. The expected "1 " prefix means the
        // tap sent a `car_type` of 1.
        boolean recording = !MemberScreens.answered("order/order_add");
        if (recording) {
            server().path("order/order_add", request -> {
                recorded.add(request.get("car_type") + " " + request.get("car_num"));
                return ShopServer.answer(ShopServer.FAIL, "");
            });
        }
        // Pops every intent started so far, so the checks after the tap see only the one that tap
        // started.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        carRow.findViewById(R.id.tv_add_order).performClick();
        if (recording) {
            waitFor(() -> recorded.contains("1 " + plate));
        } else {
            // the order is made for the car and its screen opens
            waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            assertEquals(OrderDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            // The stored order for this plate must carry the card's id.
            assertEquals(id, server().data.first("orders", o -> o.has("car_num") && plate.equals(o.get("car_num").getAsString())).get("card_id").getAsInt());
        }
    }
}
