/*
 * Drives the service line of an order from orderWithItems, whose first service is "小保养" at 120
 * beside products worth 760. The first test changes the price and remark in the quick dialog and
 * deletes the service. The second opens the full setting screen and adds a worker and a seller,
 * changes a commission, and saves a new price. The third sets s_status to 2 so the service opens a
 * detail screen. Each payable total asserted is the service price plus the 760 of products.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.ServiceOrderChangeDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;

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
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.orderWithItems;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.OrderScreens.pickStaff;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing a service of an order: the quick dialog, the full setting screen with workers and sellers, the done service's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderProjectSettingActivityTest {

    /**
     * Returns the order's first service; it is not called once the service array has been emptied.
     */
    private static JsonObject service(JsonObject order) {
        return order.getAsJsonArray("order_project").get(0).getAsJsonObject();
    }

    @Test
    public void theQuickDialogChangesThePriceAndDeletingTheServiceLowersTheTotal() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        RecyclerView services = detail.findViewById(R.id.rv_service);

        // With s_status unset, a tap on the service row opens the quick dialog rather than
        // starting a screen.
        row(services, 0).performClick();
        ServiceOrderChangeDialog change = dialog(detail, ServiceOrderChangeDialog.class);
        // The dialog shows the service's original price of 120 before any change.
        assertEquals("原价：120", text(change.getView(), R.id.tv_origin_price));
        assertEquals("施工", text(change.getView(), R.id.tv_work));
        ((EditText) change.getView().findViewById(R.id.et_price)).setText("100");
        ((EditText) change.getView().findViewById(R.id.et_tips)).setText("会员优惠");
        change.getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("修改成功");
        assertEquals("100.00", service(order).get("price").getAsString());
        // The new 100 plus the 760 of products gives 860.
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计860元"));
        assertEquals("100元", text(row(services, 0), R.id.tv_service_price));
        // The text typed as a tip is shown on the service row as its remark.
        assertEquals("会员优惠", text(row(services, 0), R.id.tv_remark));

        // A price that is no number is refused by the server.
        resetToasts();
        row(services, 0).performClick();
        ServiceOrderChangeDialog bad = dialog(detail, ServiceOrderChangeDialog.class);
        ((EditText) bad.getView().findViewById(R.id.et_price)).setText("");
        bad.getView().findViewById(R.id.dialog_positive_button).performClick();
        // Here the empty price reaches the server and fails there, while the setting screen below
        // refuses an empty price itself, with a different message.
        waitForToast("价格格式不正确");
        // The failed change leaves the stored 100.00 in place.
        assertEquals("100.00", service(order).get("price").getAsString());

        resetToasts();
        row(services, 0).findViewById(R.id.iv_delete).performClick();
        dialog(detail, StandardDialog.class).getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("删除成功");
        assertEquals(0, order.getAsJsonArray("order_project").size());
        // With the service gone, only the 760 of products is left.
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计760元"));
    }

    @Test
    public void theSettingScreenKeepsWorkersAndSellersAndSavesThePrice() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        row(detail.findViewById(R.id.rv_service), 0).performClick();
        // Clears earlier started activities so the next one read is the one the more-settings link
        // starts.
        forgetStarted(detail);
        dialog(detail, ServiceOrderChangeDialog.class).getView().findViewById(R.id.tv_more_setting).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderProjectSettingActivity.class.getName(), next.getComponent().getClassName());

        OrderProjectSettingActivity setting = Robolectric.buildActivity(OrderProjectSettingActivity.class, next).setup().get();
        assertEquals("小保养", text(setting, R.id.tv_title));
        // The empty-workers note appears once the workers are loaded and none are found, so the
        // worker is added only after that load.
        waitFor(() -> setting.findViewById(R.id.tv_empty_sgtc).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.iv_add_sgtc).performClick();
        pickStaff(setting, "张伟");
        CommissionDialog worker = dialog(setting, CommissionDialog.class);
        ((EditText) worker.getView().findViewById(R.id.tv_ticheng)).setText("30");
        worker.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        // Workers fill the first list and sellers the second; each person's name and amount are
        // checked in their own list.
        RecyclerView workers = setting.findViewById(R.id.recycleview1);
        waitFor(() -> workers.getAdapter().getItemCount() == 1);
        assertEquals("张伟", text(row(workers, 0), R.id.tv_name));
        assertEquals("30.00元", text(row(workers, 0), R.id.tv_price));

        resetToasts();
        setting.findViewById(R.id.iv_add_xstc).performClick();
        pickStaff(setting, "李明");
        CommissionDialog seller = dialog(setting, CommissionDialog.class);
        ((EditText) seller.getView().findViewById(R.id.tv_ticheng)).setText("10");
        seller.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        RecyclerView sellers = setting.findViewById(R.id.recycleview2);
        waitFor(() -> sellers.getAdapter().getItemCount() == 1);
        assertEquals("李明", text(row(sellers, 0), R.id.tv_name));
        // Adding a seller leaves the workers list alone, and it still holds the one worker.
        assertEquals(1, workers.getAdapter().getItemCount());

        resetToasts();
        row(workers, 0).performClick();
        CommissionDialog edit = dialog(setting, CommissionDialog.class);
        ((EditText) edit.getView().findViewById(R.id.tv_ticheng)).setText("35");
        edit.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        // Changing the worker's commission from 30 to 35 shows on the same row once the reload
        // arrives.
        waitFor(() -> text(row(workers, 0), R.id.tv_price).equals("35.00元"));

        resetToasts();
        type(setting, R.id.et_price, "");
        setting.findViewById(R.id.tv_ensure).performClick();
        waitForToast("价格不能为空");
        // The empty price keeps the screen open so the price can be typed again.
        assertFalse(setting.isFinishing());
        resetToasts();
        type(setting, R.id.et_price, "110");
        setting.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        assertTrue(setting.isFinishing());
        assertEquals("110.00", service(order).get("price").getAsString());
        // The order's y_price becomes the new 110 plus the 760 of products, which is 870.
        assertEquals("870.00", order.get("y_price").getAsString());
    }

    @Test
    public void aDoneServiceOpensItsDetailWithItsPeople() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        // With s_status set to 2, the service row starts the detail screen below instead of
        // opening the quick dialog.
        service(order).addProperty("s_status", 2);
        // Puts one worker and one seller on the server for this service, both tied to it through
        // op_id, so each list on the detail screen gets one row.
        for (String type : new String[]{"project_sg", "project_xs"}) {
            JsonObject person = new JsonObject();
            person.addProperty("company_id", 1);
            person.addProperty("order_id", order.get("id").getAsInt());
            person.addProperty("op_id", service(order).get("id").getAsInt());
            person.addProperty("type", type);
            person.addProperty("business_id", type.equals("project_sg") ? 3 : 2);
            person.addProperty("real_name", type.equals("project_sg") ? "张伟" : "李明");
            person.addProperty("price", "8.00");
            server.data.insert("order_staff", person);
        }
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        forgetStarted(detail);
        row(detail.findViewById(R.id.rv_service), 0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderProjectDetailActivity.class.getName(), next.getComponent().getClassName());

        OrderProjectDetailActivity done = Robolectric.buildActivity(OrderProjectDetailActivity.class, next).setup().get();
        assertEquals("小保养", text(done, R.id.tv_title));
        RecyclerView workers = done.findViewById(R.id.recycleview1);
        RecyclerView sellers = done.findViewById(R.id.recycleview2);
        waitFor(() -> workers.getAdapter().getItemCount() == 1 && sellers.getAdapter().getItemCount() == 1);
        assertEquals("张伟", text(row(workers, 0), R.id.tv_name));
        assertEquals("李明", text(row(sellers, 0), R.id.tv_name));

        // The detail screen for this service still takes a new price, and saving it closes the
        // screen.
        type(done, R.id.tv_price, "99");
        done.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        assertTrue(done.isFinishing());
        // The price typed on the detail screen is stored with two decimals.
        assertEquals("99.00", service(order).get("price").getAsString());
    }
}
