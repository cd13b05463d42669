/*
 * Checks the electronic voucher screen reached from an order's detail menu. An order with service
 * and product lines is put in the stub under a fresh plate, and its detail screen is opened as the
 * boss. The menu entry's intent is then started, and the voucher's header, totals and first
 * service and product rows are compared with the stored order and the shop's data.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.orderWithItems;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.fromMenu;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DzpjActivityTest {

    @Test
    public void theOrdersMenuMakesTheVoucherOfTheOrder() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        // The menu entry's intent is only captured; it is checked and then started by hand.
        Intent next = fromMenu(detail, "生成电子凭据");
        assertEquals(DzpjActivity.class.getName(), next.getComponent().getClassName());

        DzpjActivity voucher = Robolectric.buildActivity(DzpjActivity.class, next).setup().get();
        // The voucher fills in after a server answer, so the order number is awaited before any
        // other field is read.
        waitFor(() -> text(voucher, R.id.tv_order_sn).equals("单号：" + order.get("order_sn").getAsString()));
        assertEquals("顺达汽修店-预售结算单", text(voucher, R.id.tv_title));
        assertEquals("车牌：" + order.get("car_num").getAsString(), text(voucher, R.id.tv_car_number));
        assertEquals("车型：大众朗逸", text(voucher, R.id.tv_brand));
        assertEquals("姓名：陈晨", text(voucher, R.id.tv_name));
        assertEquals("应付总计：880.00元", text(voucher, R.id.tv_y_price));
        // Nothing has been paid on this order, so the paid total is zero while the due total shows
        // the order's amount.
        assertEquals("实付总计：0.00元", text(voucher, R.id.tv_s_price));
        assertEquals("地址：人民路 18 号", text(voucher, R.id.tv_store_address));
        RecyclerView services = voucher.findViewById(R.id.recycleview1);
        RecyclerView products = voucher.findViewById(R.id.recycleview2);
        // Row 0 of each list is the first line of the order's services and of its products.
        assertEquals("小保养", text(row(services, 0), R.id.tv_name));
        assertEquals("120元", text(row(services, 0), R.id.tv_price));
        assertEquals("全合成机油 4L", text(row(products, 0), R.id.tv_name));
        assertEquals("5W-30", text(row(products, 0), R.id.tv_xinghao));
    }
}
