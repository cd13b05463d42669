/*
 * Robolectric tests that open the product pick screen for a purchase stored on the stub server,
 * put products into its cart and check which lines the stub then holds for that purchase. Each
 * test builds a supplier, a product and a stocked purchase with the StockScreens helpers, then
 * opens the screen through open(). The first test sets the purchase's order_status to 0 and
 * expects the picked product to become a new purchase line. The second leaves the purchase as
 * stockedPurchase stored it and expects a refusal toast with no new line.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.StockScreens.newProduct;
import static com.zendenor.chedian.ui.activity.StockScreens.newSupplier;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.stockedPurchase;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Nothing in the app opens this screen: it is started directly, for a purchase, as its code reads it. */
@RunWith(RobolectricTestRunner.class)
public class ProductSetBackActivityTest {

    /**
     * Logs in as the boss first, then builds the screen through setup() with only the purchase id,
     * read as an int, in its intent.
     */
    private static ProductSetBackActivity open(JsonObject caigou) {
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent().putExtra("caigou_id", caigou.get("id").getAsInt());
        return Robolectric.buildActivity(ProductSetBackActivity.class, intent).setup().get();
    }

    @Test
    public void productsTappedIntoTheCartGoToThePurchase() {
        JsonObject supplier = newSupplier("补货供应商");
        JsonObject wipers = newProduct("补货雨刮", 1, 1, "35.00", "18.00");
        JsonObject caigou = stockedPurchase(supplier, wipers, 1, "18.00", 2);
        // Without this the purchase stays as stockedPurchase stored it, which is the case the
        // refusal test below relies on.
        caigou.addProperty("order_status", 0);
        ProductSetBackActivity screen = open(caigou);
        type(screen, R.id.et_keyword, "补货雨刮");
        waitFor(() -> true); // the categories are in before the tap
        screen.findViewById(R.id.tv_select).performClick();
        // Picks "机油" in the category list the tap opened, then waits for the select label to show
        // that category.
        pick(screen, R.id.rc_choice_service_type, android.R.id.text1, "机油");
        waitFor(() -> "机油".equals(text(screen, R.id.tv_select)));
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // The keyword and the category together must leave exactly the one matching row.
        View row = row(list, R.id.rv_item_tv_product_name, "补货雨刮");
        assertEquals(1, list.getAdapter().getItemCount());
        // Each tap on the row adds one to the cart count, so the count reads 1 after the first tap
        // and 2 after the second.
        row.performClick();
        waitFor(() -> "1".equals(text(screen, R.id.tv_num)));
        row.performClick();
        waitFor(() -> "2".equals(text(screen, R.id.tv_num)));

        screen.findViewById(R.id.tv_ensure).performClick();
        waitFor(screen::isFinishing);
        List<JsonObject> lines = server().data.find("caigou_product", l -> l.get("caigou_id").equals(caigou.get("id")));
        assertEquals(2, lines.size());
        assertEquals(2, lines.get(1).get("num").getAsInt());
        assertEquals("35.00", lines.get(1).get("d_price").getAsString());
    }

    @Test
    public void aPurchaseAlreadyStockedInIsRefused() {
        JsonObject supplier = newSupplier("补货供应商二");
        JsonObject bulbs = newProduct("补货灯泡", 1, 1, "25.00", "10.00");
        JsonObject caigou = stockedPurchase(supplier, bulbs, 1, "10.00", 2);
        ProductSetBackActivity screen = open(caigou);
        type(screen, R.id.et_keyword, "补货灯泡");
        // The refresh tap loads the keyword's rows without the category pick used in the first
        // test.
        screen.findViewById(R.id.iv_refresh).performClick();
        row(screen.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, "补货灯泡").performClick();
        waitFor(() -> "1".equals(text(screen, R.id.tv_num)));
        screen.findViewById(R.id.tv_ensure).performClick();
        // The refused save leaves the screen open and the purchase with only its original line.
        waitForToast("采购单不存在或已入库");
        assertFalse(screen.isFinishing());
        assertEquals(1, server().data.find("caigou_product", l -> l.get("caigou_id").equals(caigou.get("id"))).size());
    }
}
