/*
 * Checks the order detail screen against orders built directly in the server's data before the
 * boss logs in. One test reads the header, car, member card, item rows and totals. The other uses
 * the menu's remark item to save a remark, then sees a 101-character remark refused with the saved
 * remark kept. The text, orderWithItems and open helpers are static so the payment tests reuse
 * them.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.OrderPaths;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.EditRemarkDialog;
import com.zendenor.chedian.ui.dialog.MenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.memberCar;
import static com.zendenor.chedian.ui.activity.OrderScreens.newOrder;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Reads a text view inside a row or dialog view; the overload below reads one from the whole
     * screen.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An open order for a member's car with two oil cans and a small service. */
    static JsonObject orderWithItems(ShopServer server, String plate) {
        memberCar(server, plate, "陈晨");
        JsonObject order = newOrder(server, plate);
        // Two of product 1 and one of project 1. At the prices asserted below that is 2 × 380 =
        // 760 plus 120, so 880 is due.
        OrderPaths.addProduct(server.data, order, server.data.first("products", p -> p.get("id").getAsInt() == 1), 2);
        OrderPaths.addProject(server.data, order, server.data.first("projects", p -> p.get("id").getAsInt() == 1));
        // Brings the order's stored totals in line with the lines just added, before any screen
        // reads the order.
        OrderPaths.totals(order);
        return order;
    }

    static OrderDetailActivity open(JsonObject order) {
        // The intent is built without a context, so the next line sets its component by package
        // and class name.
        Intent intent = new Intent().putExtra("order_id", order.get("id").getAsInt()).putExtra("car_num", order.get("car_num").getAsString());
        intent.setClassName("com.zendenor.chedian", OrderDetailActivity.class.getName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The title gains this prefix only once the order has loaded, so callers never read the
        // fields before they are filled.
        waitFor(() -> text(detail, R.id.tv_title).startsWith("订单ID："));
        return detail;
    }

    @Test
    public void showsTheOrderItsCarCardItemsAndTotals() {
        ShopServer server = server();
        String plate = "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B");
        JsonObject order = orderWithItems(server, plate);
        // The order and card are already on the server when the boss logs in, so the screen finds
        // them on its first load.
        logIn(BOSS, BOSS_PASSWORD);

        OrderDetailActivity detail = open(order);
        assertEquals("订单ID：" + order.get("order_sn").getAsString(), text(detail, R.id.tv_title));
        assertEquals(plate, text(detail, R.id.tv_car_num));
        assertEquals("陈晨", text(detail, R.id.tv_carinfo_owner));
        assertEquals("13900001111", text(detail, R.id.tv_carinfo_phone));
        assertEquals("大众朗逸", text(detail, R.id.tv_carinfo_brand));
        assertEquals("金卡", text(detail, R.id.tv_level));
        assertEquals("陈晨", text(detail, R.id.tv_name));
        assertEquals("￥500.00", text(detail, R.id.tv_price));
        assertEquals("0次", text(detail, R.id.tv_times));

        // Row 0 is the only line of each list, since one service and one product were added.
        View service = row(detail.findViewById(R.id.rv_service), 0);
        assertEquals("小保养", text(service, R.id.tv_service_name));
        assertEquals("120元", text(service, R.id.tv_service_price));
        assertEquals("待作业", text(service, R.id.tv_service_tips));
        View product = row(detail.findViewById(R.id.rv_product), 0);
        assertEquals("全合成机油 4L", text(product, R.id.tv_product_name));
        assertEquals("x2", text(product, R.id.tv_product_size));
        assertEquals("760元", text(product, R.id.tv_product_price));
        assertEquals("应付总计880元", text(detail, R.id.tv_should_pay));
        assertEquals("已付总计0元", text(detail, R.id.tv_payed));
        assertTrue(OrderScreens.insuranceUrl(detail).startsWith("https://"));
    }

    @Test
    public void theMenuEditsTheRemarkAndTooLongARemarkIsRefused() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = open(order);

        detail.findViewById(R.id.iv_menu).performClick();
        RecyclerView items = dialog(detail, MenuDialog.class).getView().findViewById(R.id.rc_choice_service_type);
        // The menu has seven entries; the label check below confirms that the one at index 3 edits
        // the remark.
        assertEquals(7, items.getAdapter().getItemCount());
        View remarkItem = row(items, 3);
        assertEquals("修改订单备注", ((TextView) remarkItem).getText().toString());
        remarkItem.performClick();
        EditRemarkDialog remark = dialog(detail, EditRemarkDialog.class);
        ((EditText) remark.getView().findViewById(R.id.et_remark)).setText("客户要求下午取车");
        remark.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        // The order object is the server's own row, so the saved remark is read from it directly.
        assertEquals("客户要求下午取车", order.get("remark").getAsString());

        // Clears the earlier success toast, so the wait below can only be met by the refusal.
        resetToasts();
        detail.findViewById(R.id.iv_menu).performClick();
        row(dialog(detail, MenuDialog.class).getView().findViewById(R.id.rc_choice_service_type), 3).performClick();
        EditRemarkDialog tooLong = dialog(detail, EditRemarkDialog.class);
        ((EditText) tooLong.getView().findViewById(R.id.et_remark)).setText(new String(new char[101]).replace('\0', '长'));
        // The remark has 101 characters, one more than the 100 the refusal message names.
        tooLong.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("备注不能超过100个字");
        // The refused remark leaves the one saved earlier in place.
        assertEquals("客户要求下午取车", order.get("remark").getAsString());
    }
}
