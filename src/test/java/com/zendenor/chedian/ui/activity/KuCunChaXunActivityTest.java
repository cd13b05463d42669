/*
 * Robolectric tests of the stock query screen and the screens it leads to, driven through
 * StockScreens helpers. Those helpers create products on the stub server, open the main screen's
 * storage tab, build the activity a screen has just started and find a list row by the text of one
 * of its views. The first test narrows a keyword search to in-stock items and then to one
 * category. It follows the remaining product into its detail, its stock movements and its edit
 * form, and checks the saved values and the refreshed price. The second test checks that an empty
 * name is stopped and that a product deleted on the server is refused.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.newProduct;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class KuCunChaXunActivityTest {

    @Test
    public void aProductFoundInTheStockQueryShowsItsDetailItsMovementsAndCanBeEdited() {
        // Going by the assertions below, the stock count 6 shows as "×6", the price "450.00" as
        // "450元" and the cost "300.00" as "300" on the detail screen.
        JsonObject tyre = newProduct("查询轮胎", 2, 6, "450.00", "300.00");
        // Zero in stock, so this is the product the in-stock filter must drop.
        JsonObject oil = newProduct("查询机油", 1, 0, "99.00", "60.00");
        MainActivity main = storageTab();
        main.findViewById(R.id.ll_kccx).performClick();
        KuCunChaXunActivity query = next(main, KuCunChaXunActivity.class);

        type(query, R.id.et_keyword, "查询");
        RecyclerView list = query.findViewById(R.id.recycleview);
        // The result is not used; the oil row is looked up while both products still match the
        // keyword, before any filter is applied.
        row(list, R.id.rv_item_tv_product_name, "查询机油");
        // Only what is in stock, then one category picked in the dialog.
        query.findViewById(R.id.rb_kc).performClick();
        // Two products match the keyword, and with only stocked ones shown a single row is left.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        query.findViewById(R.id.tv_select).performClick();
        pick(query, R.id.rc_choice_service_type, android.R.id.text1, "轮胎");
        // The title switches to the picked category once the dialog's choice is applied.
        waitFor(() -> "轮胎".equals(text(query, R.id.tv_title)));
        View tyreRow = row(list, R.id.rv_item_tv_product_name, "查询轮胎");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("×6", text(tyreRow, R.id.rv_item_tv_product_size));
        assertEquals("450元", text(tyreRow, R.id.rv_item_tv_product_price));

        tyreRow.performClick();
        ProductDetailActivity detail = next(query, ProductDetailActivity.class);
        assertEquals("查询轮胎", text(detail, R.id.tv_name));
        assertEquals("轮胎", text(detail, R.id.tv_fenlei));
        assertEquals("6", text(detail, R.id.tv_kc));
        assertEquals("300", text(detail, R.id.tv_jinjia));

        // Its stock movements: a stocktaking done elsewhere shows there.
        JsonObject move = new JsonObject();
        move.addProperty("company_id", 1);
        move.addProperty("product_id", tyre.get("id").getAsInt());
        move.addProperty("type", 1);
        move.addProperty("c_count", 2);
        move.addProperty("f_count", 4);
        move.addProperty("a_count", 6);
        move.addProperty("source_text", "库存盘点");
        move.addProperty("real_name", "王强");
        move.addProperty("addtime", System.currentTimeMillis() / 1000);
        server().data.insert("stock_moves", move);
        detail.findViewById(R.id.tv_kc_history).performClick();
        KuCunLiushuiListActivity moves = next(detail, KuCunLiushuiListActivity.class);
        View moveRow = row(moves.findViewById(R.id.rv_recharge), R.id.tv_type, "库存盘点");
        assertEquals("4->6", text(moveRow, R.id.tv_change));
        assertEquals("+2", text(moveRow, R.id.tv_num));
        assertEquals("王强", text(moveRow, R.id.tv_name));

        detail.findViewById(R.id.tv_edit).performClick();
        EditProductActivity edit = next(detail, EditProductActivity.class);
        assertEquals("450", text(edit, R.id.et_price));
        type(edit, R.id.et_price, "468");
        type(edit, R.id.et_remark, "冬季胎");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitFor(edit::isFinishing);
        // The typed "468" comes back stored with two decimals, and the stock count of 6 is
        // untouched by the edit.
        assertEquals("468.00", tyre.get("price").getAsString());
        assertEquals("冬季胎", tyre.get("remark").getAsString());
        assertEquals(6, tyre.get("kc").getAsInt());

        // The query list keeps showing the old 450元 until it is refreshed.
        query.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> "468元".equals(text(row(list, R.id.rv_item_tv_product_name, "查询轮胎"), R.id.rv_item_tv_product_price)));
        // The other product's stock is not changed by editing the tyre.
        assertEquals(0, oil.get("kc").getAsInt());
    }

    @Test
    public void editingWithoutANameIsStoppedAndAProductGoneFromTheServerIsRefused() {
        JsonObject gone = newProduct("将删除的产品", 1, 1, "10.00", "5.00");
        MainActivity main = storageTab();
        main.findViewById(R.id.ll_kccx).performClick();
        KuCunChaXunActivity query = next(main, KuCunChaXunActivity.class);
        type(query, R.id.et_keyword, "将删除的产品");
        row(query.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, "将删除的产品").performClick();
        ProductDetailActivity detail = next(query, ProductDetailActivity.class);
        detail.findViewById(R.id.tv_edit).performClick();
        EditProductActivity edit = next(detail, EditProductActivity.class);

        // An empty name is refused by the form with a toast.
        type(edit, R.id.et_name, "");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");

        resetToasts();
        // Holding the store's monitor keeps this removal from interleaving with any code that
        // synchronizes on the same object.
        synchronized (server().data) {
            server().data.table("products").remove(gone);
        }
        // The name is put back so the form's own check passes and the save reaches the server,
        // which no longer has the product.
        type(edit, R.id.et_name, "将删除的产品");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("产品不存在");
        // A refused save leaves the form open.
        assertFalse(edit.isFinishing());
    }
}
