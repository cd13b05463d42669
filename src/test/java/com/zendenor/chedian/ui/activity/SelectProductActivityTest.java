/*
 * Checks the product picker reached from an order. It covers choosing by category and keyword,
 * setting a quantity in the cart and adding it to the order, refusing an empty cart, and making a
 * new product from the picker. Each test makes a fresh order in the stub and logs in as the boss.
 * When one screen opens another, the started intent is read with shadowOf and the next activity is
 * built from it. The first screen is paused meanwhile and resumed later to check that it shows the
 * change.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.NumberInputDialog;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.OrderScreens.newOrder;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectProductActivityTest {

    /**
     * Opens an order's detail through OrderDetailActivityTest's helper.
     */
    static OrderDetailActivity detailOf(JsonObject order) {
        return OrderDetailActivityTest.open(order);
    }

    @Test
    public void productsPickedByCategoryAndQuantityGoIntoTheOrder() {
        ShopServer server = server();
        JsonObject order = newOrder(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        Intent detailIntent = new Intent().putExtra("order_id", order.get("id").getAsInt()).putExtra("car_num", order.get("car_num").getAsString());
        // The component is set by package and class name so the detail can be built from this
        // intent.
        detailIntent.setClassName("com.zendenor.chedian", OrderDetailActivity.class.getName());
        ActivityController<OrderDetailActivity> detailController = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup();
        OrderDetailActivity detail = detailController.get();
        waitFor(() -> text(detail, R.id.tv_title).startsWith("订单ID："));
        // Cleared so getNextStartedActivity returns the picker this click starts.
        forgetStarted(detail);
        detail.findViewById(R.id.tv_add_product).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectProductActivity.class.getName(), next.getComponent().getClassName());
        // Paused while the picker runs; resuming it after the save makes it show the new line.
        detailController.pause();

        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class, next).setup().get();
        RecyclerView products = select.findViewById(R.id.recycleview);
        waitFor(() -> products.getAdapter().getItemCount() > 0);

        // The tyre category holds the tyre.
        select.findViewById(R.id.tv_select).performClick();
        RecyclerView cats = dialog(select, ProductCatDialog.class).getView().findViewById(R.id.rc_choice_service_type);
        // Row 1 of the category dialog is the tyre category; the row view is itself a TextView.
        View tyres = row(cats, 1);
        assertEquals("轮胎", ((TextView) tyres).getText().toString());
        tyres.performClick();
        assertEquals("轮胎", text(select, R.id.tv_title));
        // The list reloads after the category changes. The wait also checks that the first name
        // starts with 轮胎, so an older list cannot satisfy it.
        waitFor(() -> products.getAdapter().getItemCount() > 0 && text(row(products, 0), R.id.rv_item_tv_product_name).startsWith("轮胎"));
        // The keyword narrows the tyres to a single row, whose price is then read.
        type(select, R.id.et_keyword, "205/55");
        waitFor(() -> products.getAdapter().getItemCount() == 1
                && text(row(products, 0), R.id.rv_item_tv_product_name).equals("轮胎 205/55R16"));
        assertEquals("520元", text(row(products, 0), R.id.rv_item_tv_product_price));

        // Into the cart, then three of them.
        row(products, 0).performClick();
        // One tap puts one of the product in the cart; the cart count is polled until it reads 1.
        waitFor(() -> "1".equals(text(select, R.id.tv_num)));
        select.findViewById(R.id.rl_cart).performClick();
        RecyclerView cart = select.findViewById(R.id.rv_cart);
        // The count in the cart row opens the number dialog.
        row(cart, 0).findViewById(R.id.tv_num).performClick();
        NumberInputDialog number = dialog(select, NumberInputDialog.class);
        ((EditText) number.getView().findViewById(R.id.et_number)).setText("");
        // An empty quantity is refused with 请输入数量 and the dialog stays, so the same dialog takes
        // the 3.
        resetToasts();
        number.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入数量");
        ((EditText) number.getView().findViewById(R.id.et_number)).setText("3");
        number.getView().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> "3".equals(text(select, R.id.tv_num)));

        select.findViewById(R.id.tv_ensure).performClick();
        waitFor(select::isFinishing);
        // Keeps the last element of order_product, which is the line just added.
        JsonObject line = null;
        for (JsonElement item : order.getAsJsonArray("order_product")) line = item.getAsJsonObject();
        assertNotNull(line);
        assertEquals(2, line.get("product_id").getAsInt());
        assertEquals(3, line.get("num").getAsInt());
        // 3 × 520 gives 1560.00. The order total matches the line, so the order held no other
        // priced lines.
        assertEquals("1560.00", line.get("price").getAsString());
        assertEquals("1560.00", order.get("y_price").getAsString());

        // Back on the order, it shows the line and the new total.
        detailController.resume();
        // Resuming reloads the detail. The total is shown without decimals, as 1560元.
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计1560元"));
        assertEquals("x3", text(row(detail.findViewById(R.id.rv_product), 0), R.id.tv_product_size));
    }

    @Test
    public void anEmptyCartIsRefusedWithTheServersMessage() {
        ShopServer server = server();
        JsonObject order = newOrder(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        // Built with only an order id and nothing put in the cart.
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class,
                new Intent().putExtra("order_id", order.get("id").getAsInt())).setup().get();
        select.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请选择产品");
        assertFalse(select.isFinishing());
        assertEquals(0, order.getAsJsonArray("order_product").size());
    }

    @Test
    public void aProductMadeFromThereShowsInTheList() {
        ShopServer server = server();
        newOrder(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        // Built with no intent at all, so no order is attached.
        ActivityController<SelectProductActivity> selectController = Robolectric.buildActivity(SelectProductActivity.class).setup();
        SelectProductActivity select = selectController.get();
        forgetStarted(select);
        select.findViewById(R.id.iv_add).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), next.getComponent().getClassName());
        // Paused while the add screen runs and resumed once the product exists, so the list can
        // show it.
        selectController.pause();

        AddProductActivity add = Robolectric.buildActivity(AddProductActivity.class, next).setup().get();
        // The category loads as 机油 by default; the stored cat_id of 1 below comes from that
        // default.
        waitFor(() -> text(add, R.id.tv_fenlei).equals("机油"));
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");

        // Fresh digits make the name new, so 该产品已存在 can come only from the second attempt.
        String name = "雨刮片" + CarNumInput2ActivityTest.freshDigits(server, "");
        type(add, R.id.et_name, name);
        type(add, R.id.et_xinghao, "24寸");
        type(add, R.id.et_price, "45");
        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        JsonObject product = server.data.first("products", p -> p.get("name").getAsString().equals(name));
        assertEquals("45.00", product.get("price").getAsString());
        assertEquals(1, product.get("cat_id").getAsInt());

        // The same product again is refused.
        AddProductActivity again = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        // A second add screen given the same name, spec and price is refused and stays open.
        type(again, R.id.et_name, name);
        type(again, R.id.et_xinghao, "24寸");
        type(again, R.id.et_price, "45");
        resetToasts();
        again.findViewById(R.id.tv_ensure).performClick();
        waitForToast("该产品已存在");
        assertFalse(again.isFinishing());

        RecyclerView products = select.findViewById(R.id.recycleview);
        // Resumed after the stub holds the product; a search by name then finds exactly one row
        // with its spec.
        selectController.resume();
        waitFor(() -> products.getAdapter().getItemCount() > 0);
        type(select, R.id.et_keyword, name);
        waitFor(() -> products.getAdapter().getItemCount() == 1 && text(row(products, 0), R.id.rv_item_tv_product_name).equals(name));
        assertEquals("24寸", text(row(products, 0), R.id.rv_item_tv_product_spec));
    }
}
