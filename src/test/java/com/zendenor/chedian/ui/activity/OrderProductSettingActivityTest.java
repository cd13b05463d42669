/*
 * Drives the product line of an order made by orderWithItems, whose first product line is "全合成机油
 * 4L" at a count of 2 and a line price of 760, next to a 120 service. The first test uses the
 * quick dialog on the order detail screen. The second follows the dialog's link to the full
 * setting screen and adds, edits and removes a seller. The third sets the order's pay_status to 2
 * so the line opens a read-only screen. The checks read the order object after each save, so they
 * rely on it being the record the stub server changes.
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
import com.zendenor.chedian.ui.dialog.OrderChangeDialog;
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

/** Changing a product line of an order: the quick dialog, the full setting screen and its sellers, the read-only detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderProductSettingActivityTest {

    /**
     * Returns the order's first product line; Gson raises an index error on an empty array, so
     * this is not called after the line is deleted.
     */
    private static JsonObject line(JsonObject order) {
        return order.getAsJsonArray("order_product").get(0).getAsJsonObject();
    }

    @Test
    public void theQuickDialogChangesCountAndPriceAndTheTotalFollows() {
        ShopServer server = server();
        // freshDigits gives a plate not yet on the server, so this order's rows cannot be mixed up
        // with another test's.
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        RecyclerView products = detail.findViewById(R.id.rv_product);

        // While the order's pay_status is unset, a tap on a product row opens the quick dialog;
        // the third test shows that the row starts a screen instead once pay_status is 2.
        row(products, 0).performClick();
        OrderChangeDialog change = dialog(detail, OrderChangeDialog.class);
        // The plus button raises the count from 2 to 3 and the price by one unit of 380 (760 / 2),
        // giving 1140.0.
        change.getView().findViewById(R.id.iv_add).performClick();
        assertEquals("1140.0", ((EditText) change.getView().findViewById(R.id.et_price)).getText().toString());
        ((EditText) change.getView().findViewById(R.id.et_price)).setText("1100");
        change.getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("修改成功");
        assertEquals(3, line(order).get("num").getAsInt());
        // The typed 1100 is stored as the price while y_price keeps the 1140 worked out from the
        // count, so the two can differ.
        assertEquals("1100.00", line(order).get("price").getAsString());
        assertEquals("1140.00", line(order).get("y_price").getAsString());
        // The payable total uses the line price, not y_price: 1100 for the product plus the 120
        // service gives 1220.
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计1220元"));
        assertEquals("x3", text(row(products, 0), R.id.tv_product_size));

        // An empty price is caught before anything is sent.
        resetToasts();
        row(products, 0).performClick();
        OrderChangeDialog empty = dialog(detail, OrderChangeDialog.class);
        ((EditText) empty.getView().findViewById(R.id.et_price)).setText("");
        empty.getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("价格不能为空");
        // The line keeps the 1100.00 from the last save.
        assertEquals("1100.00", line(order).get("price").getAsString());

        // Deleting the line takes it out of the total.
        resetToasts();
        row(products, 0).findViewById(R.id.iv_delete).performClick();
        dialog(detail, StandardDialog.class).getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("删除成功");
        assertEquals(0, order.getAsJsonArray("order_product").size());
        // Only the 120 service is left, and the empty product list is hidden.
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计120元"));
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void theSettingScreenKeepsTheSellersAndSavesTheLine() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        row(detail.findViewById(R.id.rv_product), 0).performClick();
        // Clears earlier started activities so the next one read is the one the more-settings link
        // starts.
        forgetStarted(detail);
        dialog(detail, OrderChangeDialog.class).getView().findViewById(R.id.tv_more_setting).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderProductSettingActivity.class.getName(), next.getComponent().getClassName());

        OrderProductSettingActivity setting = Robolectric.buildActivity(OrderProductSettingActivity.class, next).setup().get();
        assertEquals("全合成机油 4L", text(setting, R.id.tv_title));
        assertEquals("2", text(setting, R.id.et_num));
        // The empty-sellers note shows once the sellers are loaded and none are found, so waiting
        // for it makes sure the load is done before one is added.
        waitFor(() -> setting.findViewById(R.id.tv_empty_xstc).getVisibility() == View.VISIBLE);

        // A seller with a commission.
        setting.findViewById(R.id.iv_add_xstc).performClick();
        // Picking a staff member opens the commission dialog for that person, whose name is
        // checked before the amount is typed.
        pickStaff(setting, "李明");
        CommissionDialog commission = dialog(setting, CommissionDialog.class);
        assertEquals("李明", text(commission.getView(), R.id.tv_name));
        ((EditText) commission.getView().findViewById(R.id.tv_ticheng)).setText("15");
        commission.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        RecyclerView sellers = setting.findViewById(R.id.recycleview);
        waitFor(() -> sellers.getAdapter().getItemCount() == 1);
        assertEquals("李明", text(row(sellers, 0), R.id.tv_name));
        // The typed 15 is shown back with two decimals and 元.
        assertEquals("15.00元", text(row(sellers, 0), R.id.tv_price));

        // Its commission changed, then the seller taken off again.
        resetToasts();
        row(sellers, 0).performClick();
        CommissionDialog edit = dialog(setting, CommissionDialog.class);
        ((EditText) edit.getView().findViewById(R.id.tv_ticheng)).setText("20");
        edit.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        waitFor(() -> text(row(sellers, 0), R.id.tv_price).equals("20.00元"));
        resetToasts();
        row(sellers, 0).findViewById(R.id.iv_delete).performClick();
        dialog(setting, StandardDialog.class).getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("删除成功");
        waitFor(() -> setting.findViewById(R.id.tv_empty_xstc).getVisibility() == View.VISIBLE);
        // Removing the seller deletes the staff record on the server: no order_staff row is left
        // whose op_id is this line's id.
        assertTrue(server.data.find("order_staff", s -> s.get("op_id").getAsInt() == line(order).get("id").getAsInt()).isEmpty());

        // A count of nought is refused; one more can is saved.
        resetToasts();
        type(setting, R.id.et_num, "0");
        setting.findViewById(R.id.tv_ensure).performClick();
        waitForToast("数量不能为0");
        // A zero count keeps the screen open so it can be corrected.
        assertFalse(setting.isFinishing());
        // An empty count is refused with the same message as 0.
        type(setting, R.id.et_num, "");
        resetToasts();
        setting.findViewById(R.id.tv_ensure).performClick();
        waitForToast("数量不能为0");
        setting.findViewById(R.id.iv_add).performClick();
        // Pressing plus puts the price at 1140.0, three times the 380 unit price, before the line
        // is saved.
        assertEquals("1140.0", text(setting, R.id.et_price));
        resetToasts();
        setting.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        // A successful save closes the setting screen.
        assertTrue(setting.isFinishing());
        assertEquals(3, line(order).get("num").getAsInt());
        assertEquals("1140.00", line(order).get("price").getAsString());
        // The order's y_price becomes 1140 for the product plus the 120 service, which is 1260.
        assertEquals("1260.00", order.get("y_price").getAsString());
    }

    @Test
    public void aSettledOrdersLineOpensItsDetailWithTheSellers() {
        ShopServer server = server();
        JsonObject order = orderWithItems(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        // A seller record is inserted ahead of time, tied to the order and to this line through
        // op_id, so the read-only screen has one to list.
        JsonObject seller = new JsonObject();
        seller.addProperty("company_id", 1);
        seller.addProperty("order_id", order.get("id").getAsInt());
        seller.addProperty("op_id", line(order).get("id").getAsInt());
        seller.addProperty("type", "product_xs");
        seller.addProperty("business_id", 3);
        seller.addProperty("real_name", "张伟");
        seller.addProperty("price", "12.00");
        server.data.insert("order_staff", seller);
        // Set on the order object before the detail screen opens; with it the product row starts
        // the read-only screen instead of the quick dialog.
        order.addProperty("pay_status", 2);
        logIn(BOSS, BOSS_PASSWORD);
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        forgetStarted(detail);
        row(detail.findViewById(R.id.rv_product), 0).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderProductDetailActivity.class.getName(), next.getComponent().getClassName());

        OrderProductDetailActivity product = Robolectric.buildActivity(OrderProductDetailActivity.class, next).setup().get();
        assertEquals("全合成机油 4L", text(product, R.id.tv_title));
        assertEquals("2", text(product, R.id.tv_number));
        // The line's stored price, 760 for the count of 2, is shown as it is.
        assertEquals("760", text(product, R.id.tv_price));
        RecyclerView sellers = product.findViewById(R.id.recycleview);
        waitFor(() -> sellers.getAdapter().getItemCount() == 1);
        assertEquals("张伟", text(row(sellers, 0), R.id.tv_name));
        assertEquals("12.00元", text(row(sellers, 0), R.id.tv_price));
    }
}
