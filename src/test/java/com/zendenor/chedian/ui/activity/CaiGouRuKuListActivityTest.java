/*
 * Robolectric tests drive the purchase stock-in flow through its screens against the stub server.
 * The path runs from the main screen's storage tab to the purchase list, a supplier pick, the
 * purchase detail, the product line screens and the payment dialog. Each step uses next to get the
 * activity started by the screen before it. It then waits for that screen to finish or for text to
 * appear before going on, because the screens fill in after server calls. The fields main and list
 * live for one test: main is made once, and list is set whenever the purchase list is opened so
 * later steps can go back to it. Assertions check both the views and the server's rows for stock,
 * cost price and order status.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaiGouRuKuListActivityTest {

    /**
     * Set each time a test opens the purchase list; back(list) later in the same test depends on
     * that earlier assignment.
     */
    private CaiGouRuKuListActivity list;
    private MainActivity main;

    /** The main screen on its storage tab, the boss logged in once per test. */
    private MainActivity main() {
        // JUnit makes a new instance per test, so main starts null and storageTab runs once per
        // test, however many helpers call main().
        if (main == null) main = storageTab();
        return main;
    }

    /** From the storage tab: the purchase list, a new purchase for a supplier picked from the list. */
    private CaiGouRuKuDetailActivity newPurchase(String supplier) {
        MainActivity main = main();
        main.findViewById(R.id.rl_buy_in_storage).performClick();
        list = next(main, CaiGouRuKuListActivity.class);
        list.findViewById(R.id.tv_add).performClick();
        SelectSupplierActivity suppliers = next(list, SelectSupplierActivity.class);
        row(suppliers.findViewById(R.id.recycleview), R.id.tv_name, supplier).performClick();
        // Picking a supplier closes the selection screen and starts the detail, so the wait on
        // isFinishing comes before next looks for the started detail.
        waitFor(suppliers::isFinishing);
        CaiGouRuKuDetailActivity detail = next(suppliers, CaiGouRuKuDetailActivity.class);
        // The detail shows the supplier name only after it has loaded, so the returned screen is
        // ready for further clicks.
        waitFor(() -> supplier.equals(text(detail, R.id.tv_supplier)));
        return detail;
    }

    /** Adds a product to the purchase through the product list and the purchase line screen. */
    private static void addLine(CaiGouRuKuDetailActivity detail, String product, int num, String price) {
        // The product list is filtered by the typed keyword before the product's row is looked up
        // and clicked.
        detail.findViewById(R.id.iv_add_product).performClick();
        SelectCaiGouProductActivity select = next(detail, SelectCaiGouProductActivity.class);
        type(select, R.id.et_keyword, product);
        row(select.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, product).performClick();
        CaiGouChanPingActivity line = next(select, CaiGouChanPingActivity.class);
        type(line, R.id.et_num, String.valueOf(num));
        type(line, R.id.et_danjia, price);
        line.findViewById(R.id.tv_ensure).performClick();
        // The line screen finishes once its entry is accepted; back(detail) then returns to the
        // detail so its line list can be read.
        waitFor(line::isFinishing);
        back(detail);
        // The row lookup is done for its effect alone, after the detail is back in front; its
        // result is not used.
        row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, product);
    }

    /**
     * Adds one payment: the add button opens a list of payment types, the picked type opens an
     * amount dialog, and ensure records it. With money null the dialog's prefilled amount is kept,
     * which in these tests equals what is still owed, for example 420 after the only earlier
     * payment was deleted.
     */
    private static void pay(CaiGouRuKuDetailActivity detail, String payType, String money) {
        detail.findViewById(R.id.iv_add_payitem).performClick();
        pick(detail, R.id.recycleview1, R.id.tv_name, payType);
        View amount = dialog(detail, R.id.et_money);
        if (money != null) ((EditText) amount.findViewById(R.id.et_money)).setText(money);
        amount.findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void aPurchaseFromANewSupplierIsEditedPaidAndStockedIn() {
        // The product starts with a stock of 2, since buying 3 below leaves the stock at 5; the
        // line screen's unit price starts from the "150.00" given here.
        JsonObject discs = newProduct("采购刹车盘", 1, 2, "300.00", "150.00");
        MainActivity main = main();
        main.findViewById(R.id.rl_buy_in_storage).performClick();
        list = next(main, CaiGouRuKuListActivity.class);
        list.findViewById(R.id.tv_add).performClick();
        SelectSupplierActivity suppliers = next(list, SelectSupplierActivity.class);
        // A new supplier is made through the dialog on the selection screen and then picked from
        // the refreshed list, which also starts the new purchase.
        suppliers.findViewById(R.id.iv_add).performClick();
        View form = dialog(suppliers, R.id.tv_zuoji);
        ((EditText) form.findViewById(R.id.et_name)).setText("新建供应商甲");
        ((EditText) form.findViewById(R.id.tv_phone)).setText("13911112222");
        form.findViewById(R.id.tv_ensure).performClick();
        row(suppliers.findViewById(R.id.recycleview), R.id.tv_name, "新建供应商甲").performClick();
        // The phone typed into the form is stored on the server as the supplier's mobile.
        assertEquals("13911112222", server().data.first("suppliers", s -> s.get("name").getAsString().equals("新建供应商甲")).get("mobile").getAsString());
        waitFor(suppliers::isFinishing);
        CaiGouRuKuDetailActivity detail = next(suppliers, CaiGouRuKuDetailActivity.class);
        waitFor(() -> "新建供应商甲".equals(text(detail, R.id.tv_supplier)));

        detail.findViewById(R.id.iv_add_product).performClick();
        SelectCaiGouProductActivity select = next(detail, SelectCaiGouProductActivity.class);
        type(select, R.id.et_keyword, "采购刹车盘");
        row(select.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, "采购刹车盘").performClick();
        CaiGouChanPingActivity line = next(select, CaiGouChanPingActivity.class);
        // The unit price is prefilled from the product's purchase price, shown without decimals.
        assertEquals("150", text(line, R.id.et_danjia));
        // One click on the plus button raises the default quantity of 1 to 2, so at the typed
        // price of 140 the line total is 2 × 140 = 280.00.
        line.findViewById(R.id.iv_add).performClick();
        type(line, R.id.et_danjia, "140");
        assertEquals("280.00", text(line, R.id.et_zongjia));
        line.findViewById(R.id.tv_ensure).performClick();
        waitFor(line::isFinishing);
        back(detail);
        RecyclerView lines = detail.findViewById(R.id.recycleview1);
        View lineRow = row(lines, R.id.tv_product_name, "采购刹车盘");
        assertEquals("x2", text(lineRow, R.id.tv_product_size));
        // With one line of 2 pieces at 140, the amount due is 280 and the count reads one product,
        // 2 pieces.
        assertEquals("应付总计：280元", text(detail, R.id.tv_should_pay));
        assertEquals("1种产品，总计2件", text(detail, R.id.tv_product_number));

        // One more piece on the line.
        lineRow.performClick();
        // Clicking a line row opens the edit screen for that line, where the plus button makes 3
        // pieces, 3 × 140 = 420.
        EditCaiGouChanPingActivity edit = next(detail, EditCaiGouChanPingActivity.class);
        edit.findViewById(R.id.iv_add).performClick();
        assertEquals("420", text(edit, R.id.et_zongjia));
        edit.findViewById(R.id.tv_ensure).performClick();
        waitFor(edit::isFinishing);
        back(detail);
        // The detail recomputes its totals after coming back, so the test waits for the new amount
        // due rather than asserting at once.
        waitFor(() -> "应付总计：420元".equals(text(detail, R.id.tv_should_pay)));

        // A payment made and taken back, then the whole amount paid.
        pay(detail, "现金", "100");
        // Payments are listed in a second list, separate from the product lines in the first.
        RecyclerView pays = detail.findViewById(R.id.recycleview2);
        assertEquals("100元", text(row(pays, R.id.tv_pay, "现金"), R.id.tv_price));
        waitFor(() -> "已付总计：100元".equals(text(detail, R.id.tv_payed)));
        row(pays, R.id.tv_pay, "现金").findViewById(R.id.iv_delete).performClick();
        confirm(detail);
        waitFor(() -> "已付总计：0元".equals(text(detail, R.id.tv_payed)));
        // Once its last payment is deleted, the payment list is hidden and the paid total drops to
        // 0.
        assertEquals(View.GONE, pays.getVisibility());
        pay(detail, "微信", null);
        waitFor(() -> "已付总计：420元".equals(text(detail, R.id.tv_payed)));

        // Toasts are reset before the click so that the wait below looks at what this stock-in
        // shows.
        resetToasts();
        detail.findViewById(R.id.tv_ruku).performClick();
        waitForToast("入库成功");
        waitFor(detail::isFinishing);
        // Stocking in adds the 3 bought pieces to the starting 2, giving 5, and the product's cost
        // price becomes this purchase's 140.00.
        assertEquals(5, discs.get("kc").getAsInt());
        assertEquals("140.00", discs.get("j_price").getAsString());
        JsonObject caigou = server().data.first("caigou", c -> c.get("s_name").getAsString().equals("新建供应商甲"));
        // A stocked-in purchase has order_status 1 on the server.
        assertEquals(1, caigou.get("order_status").getAsInt());

        back(list);
        // The purchase list shows the new purchase under its supplier, with its total and product
        // name.
        View purchase = row(list.findViewById(R.id.recycleview), R.id.tv_company_name, "新建供应商甲");
        assertEquals("420元", text(purchase, R.id.tv_price));
        assertEquals("采购刹车盘", text(purchase, R.id.tv_name));
    }

    @Test
    public void aPurchasePutOnCreditIsStockedInAndADraftIsDeleted() {
        // The belts start at a stock of 0, so after 4 are put on credit the stock is exactly 4.
        JsonObject belts = newProduct("挂账皮带", 1, 0, "80.00", "40.00");
        CaiGouRuKuDetailActivity detail = newPurchase("华南汽配");
        addLine(detail, "挂账皮带", 4, "40");
        resetToasts();
        detail.findViewById(R.id.tv_guazhang).performClick();
        waitForToast("挂账成功");
        waitFor(detail::isFinishing);
        assertEquals(4, belts.get("kc").getAsInt());
        // The purchase is found by the c_id extra that started its detail screen; putting it on
        // credit sets pay_status to 1 with no payment made.
        JsonObject onCredit = server().data.first("caigou", c -> c.get("id").getAsInt() == detail.getIntent().getIntExtra("c_id", 0));
        assertEquals(1, onCredit.get("pay_status").getAsInt());

        // A second purchase with no product lines is refused when put on credit; it can still be
        // deleted, and its server row is then gone.
        CaiGouRuKuDetailActivity draft = newPurchase("安驰轮胎");
        int draftId = draft.getIntent().getIntExtra("c_id", 0);
        resetToasts();
        draft.findViewById(R.id.tv_guazhang).performClick();
        waitForToast("入库产品不能为空");
        draft.findViewById(R.id.tv_delete).performClick();
        confirm(draft);
        waitFor(draft::isFinishing);
        assertNull(server().data.first("caigou", c -> c.get("id").getAsInt() == draftId));
    }

    @Test
    public void mistakesAreStoppedOnTheScreensAndAStockedInPurchaseCannotBeDeleted() {
        // Stock starts at 0; one cable bought at 30 later leaves the stock at 1.
        JsonObject cables = newProduct("采购点火线", 1, 0, "60.00", "30.00");
        CaiGouRuKuDetailActivity detail = newPurchase("华南汽配");
        detail.findViewById(R.id.iv_add_product).performClick();
        SelectCaiGouProductActivity select = next(detail, SelectCaiGouProductActivity.class);
        type(select, R.id.et_keyword, "采购点火线");
        row(select.findViewById(R.id.recycleview), R.id.rv_item_tv_product_name, "采购点火线").performClick();
        CaiGouChanPingActivity line = next(select, CaiGouChanPingActivity.class);
        // A unit price of 0 is refused on the line screen with the same toast as an empty price or
        // quantity.
        type(line, R.id.et_danjia, "0");
        resetToasts();
        line.findViewById(R.id.tv_ensure).performClick();
        waitForToast("单价或数量不能为空");
        type(line, R.id.et_danjia, "30");
        line.findViewById(R.id.tv_ensure).performClick();
        waitFor(line::isFinishing);
        back(detail);
        row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, "采购点火线");

        // With one piece at 30 due and nothing paid, stocking in is refused because the paid and
        // due amounts differ.
        resetToasts();
        detail.findViewById(R.id.tv_ruku).performClick();
        waitForToast("已付金额与应付金额不符");
        // The prefilled amount is the whole 30 due, so the totals match and the next stock-in goes
        // through.
        pay(detail, "现金", null);
        waitFor(() -> "已付总计：30元".equals(text(detail, R.id.tv_payed)));
        detail.findViewById(R.id.tv_ruku).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, cables.get("kc").getAsInt());

        // Opened again from the list, the stocked-in purchase: the server refuses to delete it.
        back(list);
        RecyclerView purchases = list.findViewById(R.id.recycleview);
        // The list fills in after coming back; its first row is expected to be the purchase just
        // stocked in, and the c_id comparison below confirms that.
        waitFor(() -> purchases.getChildCount() > 0);
        purchases.getChildAt(0).performClick();
        CaiGouRuKuDetailActivity again = next(list, CaiGouRuKuDetailActivity.class);
        int id = detail.getIntent().getIntExtra("c_id", 0);
        assertEquals(id, again.getIntent().getIntExtra("c_id", 0));
        waitFor(() -> "已付总计：30元".equals(text(again, R.id.tv_payed)));
        resetToasts();
        again.findViewById(R.id.tv_delete).performClick();
        confirm(again);
        waitForToast("采购单已入库，不能删除");
        // When the server refuses the delete, the detail stays open and the purchase row is still
        // stored.
        assertFalse(again.isFinishing());
        assertEquals(1, server().data.find("caigou", c -> c.get("id").getAsInt() == id).size());

        // A supplier needs a name.
        list.findViewById(R.id.tv_add).performClick();
        SelectSupplierActivity suppliers = next(list, SelectSupplierActivity.class);
        suppliers.findViewById(R.id.iv_add).performClick();
        resetToasts();
        dialog(suppliers, R.id.tv_zuoji).findViewById(R.id.tv_ensure).performClick();
        waitForToast("供应商名称不能为空");
    }
}
