/*
 * Robolectric tests of paying back returns to suppliers that are on credit: the credit list, one
 * return's detail and the screen that settles several at once. returnOnCredit stores a return with
 * pay_status 1 and one product line. openCreditList opens the list from the storage tab. pay adds
 * one payment through the detail's pay type and amount dialogs. The tests check totals on screen,
 * the pay status and payment rows on the server, refusals shown as toasts, and the list reloading
 * when it comes back to the front.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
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
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TuiHuoGuaZhangListActivityTest {

    /** A return of num of the product to the supplier, its goods gone, nothing paid back yet: on credit. */
    private static JsonObject returnOnCredit(JsonObject supplier, JsonObject product, int num, String price) {
        // A return header with o_status 1 and pay_status 1; the tests expect pay_status to turn 2
        // once it is settled.
        JsonObject tuihuo = new JsonObject();
        tuihuo.addProperty("company_id", 1);
        tuihuo.addProperty("supplier_id", supplier.get("id").getAsInt());
        tuihuo.addProperty("supplier_name", supplier.get("name").getAsString());
        tuihuo.addProperty("business_id", 1);
        tuihuo.addProperty("business_name", "王强");
        tuihuo.addProperty("addtime", System.currentTimeMillis() / 1000);
        tuihuo.addProperty("o_status", 1);
        tuihuo.addProperty("pay_status", 1);
        server().data.insert("tuihuo", tuihuo);
        JsonObject line = new JsonObject();
        line.addProperty("company_id", 1);
        line.addProperty("tuihuo_id", tuihuo.get("id").getAsInt());
        // A caigou_product_id of 0 ties the line to no purchase line.
        line.addProperty("caigou_product_id", 0);
        line.addProperty("product_id", product.get("id").getAsInt());
        line.addProperty("product_name", product.get("name").getAsString());
        line.addProperty("num", num);
        line.addProperty("d_price", price);
        // The line total is num × price, e.g. 3 × 15.00 gives 45.00, the amount the first test
        // expects on credit.
        line.addProperty("t_price", String.format("%.2f", num * Double.parseDouble(price)));
        server().data.insert("tuihuo_product", line);
        return tuihuo;
    }

    private static TuiHuoGuaZhangListActivity openCreditList() {
        MainActivity main = storageTab();
        main.findViewById(R.id.rl_return_credit).performClick();
        TuiHuoGuaZhangListActivity list = next(main, TuiHuoGuaZhangListActivity.class);
        PayScreens.quiet(); // the first load is answered before a filter's
        return list;
    }

    /** The bar at the bottom of the screen (the rows above hold views of the same ids). */
    private static View bar(Activity screen, int buttonId) {
        // The parent holds the total price at the bottom rather than a row's values.
        return (View) screen.findViewById(buttonId).getParent();
    }

    /**
     * A null money confirms the amount the dialog already shows; in the first test that is the
     * whole 45 still owed.
     */
    private static void pay(TuiHuoGuaZhangDetailActivity detail, String payType, String money) {
        PayScreens.quiet(); // the screen's pay types are in before the tap
        detail.findViewById(R.id.iv_add_payitem).performClick();
        pick(detail, R.id.recycleview1, R.id.tv_name, payType);
        View amount = dialog(detail, R.id.et_money);
        if (money != null) ((EditText) amount.findViewById(R.id.et_money)).setText(money);
        amount.findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void aReturnOnCreditIsPaidBackAndSettled() {
        JsonObject supplier = newSupplier("退货挂账供应商己");
        // 3 returned at 15.00 leave 45 on credit.
        JsonObject tuihuo = returnOnCredit(supplier, newProduct("退货挂账滤芯", 1, 0, "30.00", "15.00"), 3, "15.00");
        TuiHuoGuaZhangListActivity list = openCreditList();
        assertEquals("退货挂账", text(list, R.id.tv_title));
        list.findViewById(R.id.iv_select).performClick();
        // Filtering by this test's supplier keeps other returns on the server out of the list.
        pick(list, R.id.rc_choice_service_type, R.id.tv_name, "退货挂账供应商己");
        RecyclerView rows = list.findViewById(R.id.recycleview);
        View row = row(rows, R.id.tv_company_name, "退货挂账供应商己");
        // The count is awaited after the row shows, since the list may still hold unfiltered rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("挂账：45元", text(row, R.id.tv_guazhang));
        assertEquals("45.00元", text(bar(list, R.id.tv_option), R.id.tv_price));

        row.performClick();
        TuiHuoGuaZhangDetailActivity detail = next(list, TuiHuoGuaZhangDetailActivity.class);
        waitFor(() -> "应付总计：45元".equals(text(detail, R.id.tv_should_pay)));
        assertEquals("x3", text(row(detail.findViewById(R.id.recycleview1), R.id.tv_product_name, "退货挂账滤芯"), R.id.tv_product_size));
        resetToasts();
        detail.findViewById(R.id.tv_huankuan).performClick();
        // Settling with nothing paid is refused because paid and due differ.
        waitForToast("已付总额与应付总额不一致");

        pay(detail, "现金", "20");
        waitFor(() -> "已付总计：20元".equals(text(detail, R.id.tv_payed)));
        // Deleting the cash payment and confirming the dialog brings the paid total back to 0.
        row(detail.findViewById(R.id.recycleview2), R.id.tv_pay, "现金").findViewById(R.id.iv_delete).performClick();
        confirm(detail);
        waitFor(() -> "已付总计：0元".equals(text(detail, R.id.tv_payed)));
        pay(detail, "微信", null);
        waitFor(() -> "已付总计：45元".equals(text(detail, R.id.tv_payed)));
        // The single stored payment carries the full 45.00.
        assertEquals("45.00", server().data.first("tuihuo_pay", p -> p.get("tuihuo_id").equals(tuihuo.get("id"))).get("price").getAsString());

        detail.findViewById(R.id.tv_huankuan).performClick();
        waitFor(detail::isFinishing);
        assertEquals(2, tuihuo.get("pay_status").getAsInt());
        // Only one payment row stays, since the deleted cash payment is gone.
        assertEquals(1, server().data.find("tuihuo_pay", p -> p.get("tuihuo_id").equals(tuihuo.get("id"))).size());
        // Replaying the lifecycle makes the list reload; with the return settled it is empty and
        // the total is 0.00.
        back(list);
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("0.00元", text(bar(list, R.id.tv_option), R.id.tv_price));
    }

    @Test
    public void aReturnWhoseDetailDidNotLoadIsNeitherSettledNorPrefilled() {
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent().putExtra("id", 999999);
        TuiHuoGuaZhangDetailActivity detail = Robolectric.buildActivity(TuiHuoGuaZhangDetailActivity.class, intent).setup().get();
        // waitFor with a true condition lets pending loads finish before the taps.
        waitFor(() -> true);
        detail.findViewById(R.id.tv_huankuan).performClick();
        pay(detail, "现金", "20");
        waitFor(() -> true);
        // With no detail loaded, neither the settle tap nor a payment finishes the screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void severalReturnsOnCreditArePaidBackAtOnce() {
        JsonObject supplier = newSupplier("退货批量供应商");
        JsonObject belt = newProduct("退货批量皮带", 1, 0, "60.00", "30.00");
        // The first owes 1 × 30 = 30 and the second 2 × 30 = 60, so the 60 row below is the
        // second.
        JsonObject first = returnOnCredit(supplier, belt, 1, "30.00");
        JsonObject second = returnOnCredit(supplier, belt, 2, "30.00");
        TuiHuoGuaZhangListActivity list = openCreditList();

        // A payment recorded on the second, seen in its detail before the batch.
        list.findViewById(R.id.iv_select).performClick();
        pick(list, R.id.rc_choice_service_type, R.id.tv_name, "退货批量供应商");
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, R.id.tv_guazhang, "挂账：60元").performClick();
        TuiHuoGuaZhangDetailActivity detail = next(list, TuiHuoGuaZhangDetailActivity.class);
        // 10 paid on the second leaves 50 of it owed.
        pay(detail, "现金", "10");
        waitFor(() -> "已付总计：10元".equals(text(detail, R.id.tv_payed)));

        list.findViewById(R.id.tv_option).performClick();
        SelectTuiHuoGuaZhangDanActivity select = next(list, SelectTuiHuoGuaZhangDanActivity.class);
        // The screen starts with every on-credit return of company 1 counted as picked, and
        // tapping all clears the pick to 0.
        int onCredit = server().data.find("tuihuo", t -> t.get("company_id").getAsInt() == 1 && t.get("pay_status").getAsInt() == 1).size();
        waitFor(() -> String.valueOf(onCredit).equals(text(select, R.id.tv_num)));
        select.findViewById(R.id.tv_all).performClick();
        assertEquals("0", text(select, R.id.tv_num));
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        // Settling with none picked is refused.
        waitForToast("请选择退货挂账单");

        RecyclerView dans = select.findViewById(R.id.recycleview);
        // row scrolls until the first return's row shows; rows are named by supplier and time, and
        // the loop then collects the visible rows of this supplier.
        row(dans, R.id.tv_name, "退货批量供应商(" + DateUtil.formatTime(first.get("addtime").getAsLong(), "yyyy-MM-dd HH:mm") + ")");
        List<View> mine = new ArrayList<>();
        for (int i = 0; i < dans.getChildCount(); i++) {
            if (text(dans.getChildAt(i), R.id.tv_name).startsWith("退货批量供应商(")) mine.add(dans.getChildAt(i));
        }
        assertEquals(2, mine.size());
        for (View row : mine) row.performClick();
        // 30 + 60 owed minus the 10 paid gives 80.
        assertEquals("80.0元", text(bar(select, R.id.tv_ensure), R.id.tv_price));
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        // The batch is paid by one pay type chosen in a dialog, then confirmed.
        pick(select, R.id.recycleview1, R.id.tv_name, "支付宝");
        dialog(select, R.id.tv_price).findViewById(R.id.tv_ensure).performClick();
        waitForToast("还款成功");
        waitFor(select::isFinishing);
        assertEquals(2, first.get("pay_status").getAsInt());
        assertEquals(2, second.get("pay_status").getAsInt());
        // The second return keeps its cash payment and gains one from the batch, two in all.
        assertEquals(2, server().data.find("tuihuo_pay", p -> p.get("tuihuo_id").equals(second.get("id"))).size());

        // The detail still open: its payment can no longer be taken back.
        back(detail);
        resetToasts();
        row(detail.findViewById(R.id.recycleview2), R.id.tv_pay, "现金").findViewById(R.id.iv_delete).performClick();
        confirm(detail);
        waitForToast("退货单已结清，不能删除付款");
        assertFalse(detail.isFinishing());
    }
}
