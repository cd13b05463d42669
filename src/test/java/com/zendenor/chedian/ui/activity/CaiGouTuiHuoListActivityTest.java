/*
 * Robolectric tests for returning purchased goods to a supplier, run against the stub server. Each
 * test first seeds a supplier, a product and a stocked-in purchase with stockedPurchase, so the
 * supplier has goods that can be sent back. newReturn goes from the storage tab through the return
 * list and supplier pick to a new return's detail, and chooseLine opens the return line screen for
 * one bought product. The tests check line totals and limits, that stock drops once a return is
 * paid back or put on credit, the stock move recorded, and a quantity check the server makes on
 * its own.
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
import static com.zendenor.chedian.ui.activity.StockScreens.back;
import static com.zendenor.chedian.ui.activity.StockScreens.confirm;
import static com.zendenor.chedian.ui.activity.StockScreens.dialog;
import static com.zendenor.chedian.ui.activity.StockScreens.newProduct;
import static com.zendenor.chedian.ui.activity.StockScreens.newSupplier;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.stockedPurchase;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaiGouTuiHuoListActivityTest {

    /**
     * Set by newReturn so a test can come back to the return list after the detail closes.
     */
    private CaiGouTuiHuoListActivity list;
    private MainActivity main;

    /** The main screen on its storage tab, the boss logged in once per test. */
    private MainActivity main() {
        // Made once per test, as each test runs on its own instance.
        if (main == null) main = storageTab();
        return main;
    }

    /** From the storage tab: the return list, a new return to a supplier picked from the list. */
    private CaiGouTuiHuoDetailActivity newReturn(String supplier) {
        MainActivity main = main();
        main.findViewById(R.id.rl_buy_return).performClick();
        list = next(main, CaiGouTuiHuoListActivity.class);
        list.findViewById(R.id.tv_add).performClick();
        SelectSupplierActivity suppliers = next(list, SelectSupplierActivity.class);
        row(suppliers.findViewById(R.id.recycleview), R.id.tv_name, supplier).performClick();
        waitFor(suppliers::isFinishing);
        CaiGouTuiHuoDetailActivity detail = next(suppliers, CaiGouTuiHuoDetailActivity.class);
        waitFor(() -> supplier.equals(text(detail, R.id.tv_supplier)));
        return detail;
    }

    /** Opens the return line screen for a product bought from the return's supplier. */
    private static TuihuoChanPingActivity chooseLine(CaiGouTuiHuoDetailActivity detail, String product) {
        detail.findViewById(R.id.iv_add_product).performClick();
        TuiHuoProductListActivity products = next(detail, TuiHuoProductListActivity.class);
        View line = row(products.findViewById(R.id.recycleview), R.id.tv_name, product);
        line.performClick();
        return next(products, TuihuoChanPingActivity.class);
    }

    @Test
    public void goodsReturnedToTheirSupplierLeaveTheStockOncePaidBack() {
        JsonObject supplier = newSupplier("退货供应商丙");
        JsonObject plugs = newProduct("退货火花塞", 1, 10, "40.00", "20.00");
        // The seeded purchase bought 10 plugs at 20.00, and the product was made with a stock of
        // 10, so all 10 remain returnable.
        stockedPurchase(supplier, plugs, 10, "20.00", 2);
        CaiGouTuiHuoDetailActivity detail = newReturn("退货供应商丙");

        detail.findViewById(R.id.iv_add_product).performClick();
        TuiHuoProductListActivity products = next(detail, TuiHuoProductListActivity.class);
        View bought = row(products.findViewById(R.id.recycleview), R.id.tv_name, "退货火花塞");
        // The product list shows what remains of the purchase, 10, and the unit price it was
        // bought at, 20.
        assertEquals("剩余数量：10", text(bought, R.id.tv_last_num));
        assertEquals("进货单价：20", text(bought, R.id.tv_jinhuo_price));
        bought.performClick();
        TuihuoChanPingActivity line = next(products, TuihuoChanPingActivity.class);
        // The quantity starts at the whole remaining amount.
        assertEquals("10", text(line, R.id.et_num));
        // The total is recomputed as each field changes: 0.1 × 3 shows as 0.3, and 20 × 4 shows as
        // 80.0, with one decimal here unlike the two decimals on the purchase line screen.
        type(line, R.id.et_danjia, "0.1");
        type(line, R.id.et_num, "3");
        assertEquals("0.3", text(line, R.id.et_zongjia));
        type(line, R.id.et_danjia, "20");
        type(line, R.id.et_num, "4");
        assertEquals("80.0", text(line, R.id.et_zongjia));
        line.findViewById(R.id.tv_ensure).performClick();
        waitFor(line::isFinishing);
        back(detail);
        View returned = row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, "退货火花塞");
        assertEquals("×4", text(returned, R.id.tv_product_size));
        waitFor(() -> "应付总计：80元".equals(text(detail, R.id.tv_should_pay)));

        // Returning before the supplier paid back asks for the payment first.
        resetToasts();
        detail.findViewById(R.id.tv_tuihuo).performClick();
        waitForToast("已付金额与应付金额不符");
        pick(detail, R.id.recycleview1, R.id.tv_name, "现金");
        View amount = dialog(detail, R.id.et_money);
        // The amount dialog is prefilled with the 80.00 owed on the return.
        assertEquals("80.00", text(amount, R.id.et_money));
        amount.findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> "已付总计：80元".equals(text(detail, R.id.tv_payed)));

        resetToasts();
        detail.findViewById(R.id.tv_tuihuo).performClick();
        waitForToast("退货成功");
        waitFor(detail::isFinishing);
        // Returning 4 of the 10 leaves a stock of 6, and a stock move for the product records the
        // purchase return with type 0.
        assertEquals(6, plugs.get("kc").getAsInt());
        JsonObject move = server().data.first("stock_moves", m -> m.get("product_id").equals(plugs.get("id")));
        assertEquals("采购退货", move.get("source_text").getAsString());
        assertEquals(0, move.get("type").getAsInt());

        back(list);
        // The return list shows the return under its supplier, with its amount and product name.
        View row = row(list.findViewById(R.id.recycleview), R.id.tv_company_name, "退货供应商丙");
        assertEquals("80元", text(row, R.id.tv_price));
        assertEquals("退货火花塞", text(row, R.id.tv_name));
    }

    @Test
    public void aReturnNotPaidBackGoesOnCreditAndADraftIsDeleted() {
        JsonObject supplier = newSupplier("退货供应商丁");
        JsonObject pads = newProduct("退货刹车片", 1, 5, "150.00", "90.00");
        // The pads were made with a stock of 5 and all 5 were bought from this supplier at 90.00.
        stockedPurchase(supplier, pads, 5, "90.00", 2);
        CaiGouTuiHuoDetailActivity detail = newReturn("退货供应商丁");
        // Returns carry their server id in the "id" extra, whereas purchases use "c_id".
        int id = detail.getIntent().getIntExtra("id", 0);
        resetToasts();
        detail.findViewById(R.id.tv_guazhang).performClick();
        // A return with no lines is refused before anything is put on credit.
        waitForToast("退货产品不能为空");

        TuihuoChanPingActivity line = chooseLine(detail, "退货刹车片");
        // Only the quantity is typed; the prefilled price is kept and the line is accepted.
        type(line, R.id.et_num, "2");
        line.findViewById(R.id.tv_ensure).performClick();
        waitFor(line::isFinishing);
        back(detail);
        row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, "退货刹车片");
        resetToasts();
        detail.findViewById(R.id.tv_guazhang).performClick();
        waitForToast("退货成功，未付部分已挂账");
        waitFor(detail::isFinishing);
        // Two of the five leave the stock, giving 3, and the unpaid return is stored with
        // pay_status 1.
        assertEquals(3, pads.get("kc").getAsInt());
        JsonObject onCredit = server().data.first("tuihuo", t -> t.get("id").getAsInt() == id);
        assertEquals(1, onCredit.get("pay_status").getAsInt());

        // A new return with no lines can be deleted straight away, and its row then no longer
        // exists.
        CaiGouTuiHuoDetailActivity draft = newReturn("退货供应商丁");
        int draftId = draft.getIntent().getIntExtra("id", 0);
        draft.findViewById(R.id.tv_delete).performClick();
        confirm(draft);
        waitFor(draft::isFinishing);
        assertNull(server().data.first("tuihuo", t -> t.get("id").getAsInt() == draftId));
    }

    @Test
    public void mistakesAreStoppedOnTheScreensAndTheServerRefusesMoreThanIsLeft() {
        JsonObject supplier = newSupplier("退货供应商戊");
        JsonObject hoses = newProduct("退货水管", 1, 3, "30.00", "12.00");
        // Stock and purchase are both 3 hoses at 12.00, so the line screen opens at its upper
        // limit of 3 and the plus button is refused.
        JsonObject bought = stockedPurchase(supplier, hoses, 3, "12.00", 2);
        CaiGouTuiHuoDetailActivity detail = newReturn("退货供应商戊");
        TuihuoChanPingActivity line = chooseLine(detail, "退货水管");
        resetToasts();
        line.findViewById(R.id.iv_add).performClick();
        waitForToast("已达数量上限");
        // An empty unit price is refused on the line screen before anything is sent.
        type(line, R.id.et_danjia, "");
        resetToasts();
        line.findViewById(R.id.tv_ensure).performClick();
        waitForToast("单价或数量不能为空");

        // Meanwhile two of the three went back with another return.
        JsonObject other = new JsonObject();
        other.addProperty("company_id", 1);
        other.addProperty("tuihuo_id", 0);
        // The extra return line is tied to the line of the seeded purchase, found through the
        // purchase id; with tuihuo_id 0 it belongs to no return shown here.
        other.addProperty("caigou_product_id", server().data.first("caigou_product", l -> l.get("caigou_id").equals(bought.get("id"))).get("id").getAsInt());
        other.addProperty("num", 2);
        server().data.insert("tuihuo_product", other);
        type(line, R.id.et_danjia, "12");
        resetToasts();
        // The screen still shows 3 as returnable, but on the server only 3 − 2 = 1 is left, so the
        // server refuses the line and nothing is saved for this return.
        line.findViewById(R.id.tv_ensure).performClick();
        waitForToast("退货数量超出剩余数量");
        assertFalse(line.isFinishing());
        assertEquals(0, server().data.find("tuihuo_product", l -> l.get("tuihuo_id").getAsInt() == detail.getIntent().getIntExtra("id", 0)).size());
    }
}
