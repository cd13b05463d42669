package com.zendenor.chedian.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.OrderPaths;
import com.zendenor.chedian.stub.ShopServer;

import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.StockScreens.dialog;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;

/** What the payment, credit, settled and work order tests share: stored orders in each state, paying. */
final class PayScreens {

    private PayScreens() {
    }

    /** A fresh plate of shop 1 that no order has yet. */
    static String plate(ShopServer server) {
        return "粤C" + CarNumInput2ActivityTest.freshDigits(server, "粤C");
    }

    /** An open order for the plate holding num of product 1 (380.00 each) and nothing paid. */
    static JsonObject productOrder(ShopServer server, String plate, int num) {
        JsonObject order = OrderScreens.newOrder(server, plate);
        OrderPaths.addProduct(server.data, order, server.data.first("products", p -> p.get("id").getAsInt() == 1), num);
        OrderPaths.totals(order);
        return order;
    }

    /** A stored payment of the order, as the payment paths store one. */
    static void paid(JsonObject order, int payType, String payName, String price) {
        JsonObject pay = new JsonObject();
        pay.addProperty("id", 900000 + order.get("id").getAsInt());
        pay.addProperty("order_id", order.get("id").getAsInt());
        pay.addProperty("company_id", 1);
        pay.addProperty("pay_type", payType);
        pay.addProperty("pay_name", payName);
        pay.addProperty("price", price);
        pay.addProperty("remark", "");
        pay.addProperty("my_coupon_id", 0);
        pay.addProperty("addtime", System.currentTimeMillis() / 1000);
        order.getAsJsonArray("pay").add(pay);
        OrderPaths.totals(order);
    }

    /** An order for the plate with num oil cans, part paid in cash and put on credit. */
    static JsonObject creditOrder(ShopServer server, String plate, int num, String paid) {
        JsonObject order = productOrder(server, plate, num);
        if (paid != null) paid(order, 1, "现金", paid);
        order.addProperty("pay_status", 1);
        order.addProperty("gz_time", System.currentTimeMillis() / 1000);
        OrderPaths.totals(order);
        return order;
    }

    /** An order for the plate with one oil can, paid in cash and settled at the given time. */
    static JsonObject settledOrder(ShopServer server, String plate, long rzTime) {
        JsonObject order = productOrder(server, plate, 1);
        paid(order, 1, "现金", "380.00");
        order.addProperty("pay_status", 2);
        order.addProperty("rz_time", rzTime);
        OrderPaths.totals(order);
        return order;
    }

    /**
     * Waits until the calls made so far (a screen's first loads, or a call whose answer shows nothing)
     * are answered, so that a later answer is not overtaken by an earlier one.
     */
    static void quiet() {
        waitFor(() -> true);
    }

    /** Taps the screen's add-payment button (once its pay types are in), picks the pay type and confirms the amount (null keeps the one shown). */
    static View payWith(AppCompatActivity screen, String payType, String money) {
        quiet();
        screen.findViewById(R.id.iv_add_payitem).performClick();
        pick(screen, R.id.recycleview1, R.id.tv_name, payType);
        View amount = dialog(screen, R.id.et_money);
        if (money != null) ((EditText) amount.findViewById(R.id.et_money)).setText(money);
        amount.findViewById(R.id.tv_ensure).performClick();
        return amount;
    }
}
