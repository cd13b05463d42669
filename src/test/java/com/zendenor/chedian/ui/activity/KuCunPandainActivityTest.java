/*
 * Robolectric tests of the stocktaking flow. A product is created, the stocktaking list is opened
 * from the storage tab and searched by name, and the product's row leads to a count screen. The
 * confirmed figure is then checked on the server's product, its count records and its stock
 * movements, and on the list and history screens. The second test covers the count's lower bound
 * and a product removed from the server before the count is confirmed.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.StockScreens.newProduct;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KuCunPandainActivityTest {

    /**
     * Opens the stocktaking screen from a fresh main screen and types the keyword; callers then
     * find their row in its list.
     */
    private static KuCunPandainActivity openStocktaking(String keyword) {
        MainActivity main = storageTab();
        main.findViewById(R.id.ll_kcpd).performClick();
        KuCunPandainActivity stocktaking = next(main, KuCunPandainActivity.class);
        type(stocktaking, R.id.et_keyword, keyword);
        return stocktaking;
    }

    @Test
    public void aCountedStockReplacesTheStoredOneAndTheHistoryShowsTheDifference() {
        JsonObject filter = newProduct("盘点机滤", 1, 10, "35.00", "20.00");
        KuCunPandainActivity stocktaking = openStocktaking("盘点机滤");
        RecyclerView list = stocktaking.findViewById(R.id.recycleview);
        View before = row(list, R.id.tv_name, "盘点机滤");
        assertEquals("×10", text(before, R.id.tv_num));
        // No time line is shown for a product that has never been counted.
        assertEquals(View.GONE, before.findViewById(R.id.tv_time).getVisibility());

        before.performClick();
        ChanpingPandianActivity count = next(stocktaking, ChanpingPandianActivity.class);
        assertEquals("10", text(count, R.id.et_num));
        // The plus button works from the typed 7, not the original 10, giving 8.
        type(count, R.id.et_num, "7");
        count.findViewById(R.id.iv_add).performClick();
        assertEquals("8", text(count, R.id.et_num));
        count.findViewById(R.id.tv_ensure).performClick();
        waitFor(count::isFinishing);
        // Confirming replaces the stored stock of 10 with 8.
        assertEquals(8, filter.get("kc").getAsInt());

        stocktaking.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> "×8".equals(text(row(list, R.id.tv_name, "盘点机滤"), R.id.tv_num)));
        // After a count the row carries a last-count time.
        assertTrue(text(row(list, R.id.tv_name, "盘点机滤"), R.id.tv_time).startsWith("上次盘点时间："));

        stocktaking.findViewById(R.id.tv_history).performClick();
        PandianHistoryActivity history = next(stocktaking, PandianHistoryActivity.class);
        View record = row(history.findViewById(R.id.recycleview), R.id.tv_name, "盘点机滤");
        // Going from 10 to 8 is recorded as a loss of 2, and at the cost of 20.00 that is 2 ×
        // 20.00 = 40.00.
        assertEquals("盘亏", text(record, R.id.tv_type));
        assertEquals("2", text(record, R.id.tv_num));
        assertEquals("40.00", text(record, R.id.tv_price));
        JsonObject stored = server().data.first("pandian", c -> c.get("product_id").equals(filter.get("id")));
        // The count record keeps the difference as a positive 2, while the move keeps the before
        // and after figures.
        assertEquals(2, stored.get("c_num").getAsInt());
        JsonObject move = server().data.first("stock_moves", m -> m.get("product_id").equals(filter.get("id")));
        assertEquals(10, move.get("f_count").getAsInt());
        assertEquals(8, move.get("a_count").getAsInt());

        // Yesterday holds none of today's counts.
        history.findViewById(R.id.rb2).performClick();
        waitFor(() -> history.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCountDoesNotGoBelowZeroAndAProductGoneFromTheServerIsRefused() {
        JsonObject gone = newProduct("盘点后删除的产品", 1, 1, "10.00", "5.00");
        KuCunPandainActivity stocktaking = openStocktaking("盘点后删除的产品");
        row(stocktaking.findViewById(R.id.recycleview), R.id.tv_name, "盘点后删除的产品").performClick();
        ChanpingPandianActivity count = next(stocktaking, ChanpingPandianActivity.class);
        // Starting from 1, two presses stop at 0 instead of reaching -1.
        count.findViewById(R.id.iv_sub).performClick();
        count.findViewById(R.id.iv_sub).performClick();
        assertEquals("0", text(count, R.id.et_num));

        // Removed under the store's monitor, so the removal cannot interleave with code locked on
        // the same object.
        synchronized (server().data) {
            server().data.table("products").remove(gone);
        }
        count.findViewById(R.id.tv_ensure).performClick();
        waitForToast("产品不存在");
        assertFalse(count.isFinishing());
        // The refusal writes no count record for the product.
        assertTrue(server().data.find("pandian", c -> c.get("product_id").equals(gone.get("id"))).isEmpty());
    }
}
