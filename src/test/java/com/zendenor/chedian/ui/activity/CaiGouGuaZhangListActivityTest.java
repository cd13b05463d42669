/*
 * Tests the list of purchases bought on credit from suppliers and the two ways of paying them off.
 * Purchases are seeded through StockScreens.stockedPurchase and start with pay_status 1. When a
 * payment goes through, the stub sets pay_status 2 on the seeded object, so tests read it there.
 * The first test filters by supplier, opens one purchase and pays it off from its detail screen.
 * The second picks several purchases on the select screen and pays them together, first while one
 * is already settled and then successfully.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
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

@RunWith(RobolectricTestRunner.class)
public class CaiGouGuaZhangListActivityTest {

    /**
     * Opens the list through the storage tab's credit entry; next builds the screen that click
     * started.
     */
    private static CaiGouGuaZhangListActivity openCreditList() {
        MainActivity main = storageTab();
        main.findViewById(R.id.rl_buy_credit).performClick();
        return next(main, CaiGouGuaZhangListActivity.class);
    }

    /** The bar at the bottom of the screen (the rows above hold views of the same ids). */
    static View bar(android.app.Activity screen, int buttonId) {
        // The button's parent is the bottom bar, so text() searches the bar for tv_price instead
        // of finding one in a row.
        return (View) screen.findViewById(buttonId).getParent();
    }

    /**
     * Adds one payment line: the pay type is picked from recycleview1, then the amount dialog is
     * confirmed. A null money leaves the dialog's amount as it is, which later covers the full 50
     * owed.
     */
    private static void pay(CaiGouGuaZhangDetailActivity detail, String payType, String money) {
        detail.findViewById(R.id.iv_add_payitem).performClick();
        pick(detail, R.id.recycleview1, R.id.tv_name, payType);
        View amount = dialog(detail, R.id.et_money);
        if (money != null) ((EditText) amount.findViewById(R.id.et_money)).setText(money);
        amount.findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void aPurchaseOnCreditFoundBySupplierIsPaidOffAndLeavesTheList() {
        JsonObject supplier = newSupplier("挂账供应商乙");
        // Two units at 25.00 make the 50 owed that the row and the detail show.
        JsonObject caigou = stockedPurchase(supplier, newProduct("挂账机油格", 1, 2, "45.00", "25.00"), 2, "25.00", 1);
        stockedPurchase(newSupplier("另一挂账供应商"), newProduct("另一挂账产品", 1, 1, "10.00", "5.00"), 1, "5.00", 1);
        CaiGouGuaZhangListActivity list = openCreditList();
        list.findViewById(R.id.iv_select).performClick();
        pick(list, R.id.rc_choice_service_type, R.id.tv_name, "挂账供应商乙");
        RecyclerView rows = list.findViewById(R.id.recycleview);
        View row = row(rows, R.id.tv_company_name, "挂账供应商乙");
        // The supplier filter is applied asynchronously, so the test waits until only this
        // supplier's purchase is listed.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("挂账：50元", text(row, R.id.tv_guazhang));
        // With one row, the bar's total equals that row's 50.
        assertEquals("50.00元", text(bar(list, R.id.tv_option), R.id.tv_price));

        row.performClick();
        CaiGouGuaZhangDetailActivity detail = next(list, CaiGouGuaZhangDetailActivity.class);
        waitFor(() -> "应付总计：50元".equals(text(detail, R.id.tv_should_pay)));
        assertEquals("x2", text(row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, "挂账机油格"), R.id.tv_product_size));
        assertEquals("1种产品，总计2件", text(detail, R.id.tv_product_number));
        resetToasts();
        detail.findViewById(R.id.tv_huankuan).performClick();
        // Repaying with nothing paid is refused because paid and owed differ.
        waitForToast("已付金额与应付金额不符");

        pay(detail, "现金", "20");
        waitFor(() -> "已付总计：20元".equals(text(detail, R.id.tv_payed)));
        RecyclerView pays = detail.findViewById(R.id.recycleview2);
        row(pays, R.id.tv_pay, "现金").findViewById(R.id.iv_delete).performClick();
        // Deleting a payment line needs a confirmation before the paid total drops back to 0.
        confirm(detail);
        waitFor(() -> "已付总计：0元".equals(text(detail, R.id.tv_payed)));
        pay(detail, "支付宝", null);
        waitFor(() -> "已付总计：50元".equals(text(detail, R.id.tv_payed)));
        detail.findViewById(R.id.tv_huankuan).performClick();
        waitFor(detail::isFinishing);
        // A full repayment marks the purchase settled, pay_status 2.
        assertEquals(2, caigou.get("pay_status").getAsInt());

        back(list);
        // Going back reloads the list, which now shows its empty view.
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("0.00元", text(bar(list, R.id.tv_option), R.id.tv_price));

        // "全部" in the supplier dialog drops the filter.
        list.findViewById(R.id.iv_select).performClick();
        dialog(list, R.id.tv_cancel).findViewById(R.id.tv_cancel).performClick();
        // Counted from the stub at this point, so purchases seeded by other tests are included in
        // the expected total.
        int onCredit = server().data.find("caigou", c -> c.get("company_id").getAsInt() == 1 && c.get("pay_status").getAsInt() == 1).size();
        waitFor(() -> rows.getAdapter().getItemCount() == onCredit);
        row(rows, R.id.tv_company_name, "另一挂账供应商");
    }

    @Test
    public void severalPurchasesOnCreditArePaidOffAtOnce() {
        JsonObject supplier = newSupplier("批量还款供应商");
        JsonObject pump = newProduct("批量水泵", 1, 1, "200.00", "120.00");
        JsonObject first = stockedPurchase(supplier, pump, 1, "120.00", 1);
        // The first owes 1 × 120 = 120 and the second 2 × 110 = 220.
        JsonObject second = stockedPurchase(supplier, pump, 2, "110.00", 1);
        CaiGouGuaZhangListActivity list = openCreditList();
        list.findViewById(R.id.tv_option).performClick();
        SelectCaiGouGuaZhangDanActivity select = next(list, SelectCaiGouGuaZhangDanActivity.class);
        int onCredit = server().data.find("caigou", c -> c.get("company_id").getAsInt() == 1 && c.get("pay_status").getAsInt() == 1).size();
        // The count starts at every purchase still on credit, meaning all are selected; tv_all
        // then clears the selection.
        waitFor(() -> String.valueOf(onCredit).equals(text(select, R.id.tv_num)));

        // None picked: nothing to pay.
        select.findViewById(R.id.tv_all).performClick();
        assertEquals("0", text(select, R.id.tv_num));
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请选择采购挂账单");

        RecyclerView rows = select.findViewById(R.id.recycleview);
        // A row is named by supplier and purchase time to the minute; this lookup makes sure the
        // rows are laid out before the loop scans them.
        row(rows, R.id.tv_name, "批量还款供应商(" + DateUtil.formatTime(first.get("addtime").getAsLong(), "yyyy-MM-dd HH:mm") + ")");
        List<View> mine = new java.util.ArrayList<>();
        // Only laid-out children are scanned, keeping the two rows of this supplier.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.tv_name).startsWith("批量还款供应商(")) mine.add(rows.getChildAt(i));
        }
        assertEquals(2, mine.size());
        for (View row : mine) row.performClick();
        assertEquals("2", text(select, R.id.tv_num));
        // 120 + 220 = 340.0.
        assertEquals("340.0元", text(bar(select, R.id.tv_ensure), R.id.tv_price));

        // One of them was paid off elsewhere meanwhile: the server refuses.
        second.addProperty("pay_status", 2);
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        pick(select, R.id.recycleview1, R.id.tv_name, "现金");
        dialog(select, R.id.tv_price).findViewById(R.id.tv_ensure).performClick();
        waitForToast("挂账单不存在或已结清");
        assertFalse(select.isFinishing());
        // The refused batch left the other purchase still on credit.
        assertEquals(1, first.get("pay_status").getAsInt());

        // Putting the purchase back on credit lets the second attempt go through.
        second.addProperty("pay_status", 1);
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        pick(select, R.id.recycleview1, R.id.tv_name, "现金");
        View price = dialog(select, R.id.tv_price);
        assertEquals("340.0元", text(price, R.id.tv_price));
        price.findViewById(R.id.tv_ensure).performClick();
        waitForToast("还款成功");
        waitFor(select::isFinishing);
        assertEquals(2, first.get("pay_status").getAsInt());
        assertEquals(2, second.get("pay_status").getAsInt());
        // The payment recorded for the second purchase is its 220.00, 2 × 110, not the batch
        // total.
        assertEquals("220.00", server().data.first("caigou_pay", p -> p.get("caigou_id").equals(second.get("id"))).get("price").getAsString());
    }
}
