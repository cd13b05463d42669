/*
 * Tests the list of orders put on credit, opened from the main screen, together with its detail
 * screen and the screen that pays several orders back at once. Before each test, two credit orders
 * are stored under a fresh three-digit plate prefix, the first with 100.00 already paid, and the
 * boss logs in. The tests type the prefix as the search keyword so other orders on the shared stub
 * server drop out. first and second are the server's stored rows, so the changes the screens cause
 * can be read from them directly.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.EditRemarkDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.PayScreens.creditOrder;
import static com.zendenor.chedian.ui.activity.StockScreens.back;
import static com.zendenor.chedian.ui.activity.StockScreens.confirm;
import static com.zendenor.chedian.ui.activity.StockScreens.dialog;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuazhangOrderListActivityTest {

    private ShopServer server;
    private String prefix;
    private JsonObject first, second;

    @Before
    public void twoOrdersOnCredit() {
        server = server();
        // freshDigits supplies digits not yet used after 粤D on this server. The first three make
        // the prefix, and 01 and 02 are added for the two plates.
        prefix = "粤D" + CarNumInput2ActivityTest.freshDigits(server, "粤D").substring(0, 3);
        first = creditOrder(server, prefix + "01", 2, "100.00");
        second = creditOrder(server, prefix + "02", 1, null);
        logIn(BOSS, BOSS_PASSWORD);
    }

    /**
     * Intents the main screen started during setup are forgotten first, so next() sees the list
     * opened by the credit button.
     */
    private GuazhangOrderListActivity creditList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        forgetStarted(main);
        main.findViewById(R.id.ll_debt_order_list).performClick();
        GuazhangOrderListActivity list = next(main, GuazhangOrderListActivity.class);
        PayScreens.quiet();
        return list;
    }

    /**
     * A hidden list counts as empty whatever its adapter still holds, so the tests can wait for an
     * emptied list to read 0.
     */
    private static int count(RecyclerView rows) {
        return rows.getVisibility() == View.VISIBLE ? rows.getAdapter().getItemCount() : 0;
    }

    @Test
    public void theHomeTabsCreditListShowsWhatIsOwedAndTakesAnOrderOffCredit() {
        GuazhangOrderListActivity list = creditList();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        type(list, R.id.et_keyword, prefix);
        // Two orders match the prefix. The total of 1040.00 is what is owed: 660 on the first (760
        // less the 100 paid) and so 380 on the second. The 660.00 left once the second is taken
        // off credit confirms this.
        waitFor(() -> count(rows) == 2);
        assertEquals("2", text(list, R.id.tv_num));
        assertEquals("1040.00元", text(list, R.id.tv_sub_price));
        View owing = row(rows, R.id.tv_car_number, prefix + "01");
        assertEquals("挂账：660元", text(owing, R.id.tv_guazhang));
        assertEquals("760元", text(owing, R.id.tv_price));

        // Once confirmed, taking the second order off credit drops it from the list and sets its
        // pay_status to 0.
        row(rows, R.id.tv_car_number, prefix + "02").findViewById(R.id.tv_fgz).performClick();
        confirm(list);
        waitFor(() -> count(rows) == 1);
        assertEquals(0, second.get("pay_status").getAsInt());
        assertEquals("660.00元", text(list, R.id.tv_sub_price));

        // Earlier intents are forgotten so next() returns the detail opened by the row tap, and
        // that detail must carry the first order's id.
        forgetStarted(list);
        row(rows, R.id.tv_car_number, prefix + "01").performClick();
        GuaZhangOrderDetailActivity detail = next(list, GuaZhangOrderDetailActivity.class);
        assertEquals(first.get("id").getAsInt(), detail.getIntent().getIntExtra("order_id", 0));
    }

    @Test
    public void oneOrderOnCreditShowsItsItemsTakesARemarkAndIsPaidBack() {
        GuazhangOrderListActivity list = creditList();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        type(list, R.id.et_keyword, prefix);
        forgetStarted(list);
        row(rows, R.id.tv_car_number, prefix + "01").performClick();
        GuaZhangOrderDetailActivity detail = next(list, GuaZhangOrderDetailActivity.class);
        // The title shows the order number once the detail has loaded; the checks after it read
        // fields filled in by the same load.
        waitFor(() -> ("订单ID：" + first.get("order_sn").getAsString()).equals(text(detail, R.id.tv_title)));
        assertEquals("还款", text(detail, R.id.tv_pass_entry));
        assertEquals("应付总计760元", text(detail, R.id.tv_should_pay));
        assertEquals("已付总计100元", text(detail, R.id.tv_payed));
        View product = row(detail.findViewById(R.id.rv_product), R.id.tv_product_name, "全合成机油 4L");
        assertEquals("x2", text(product, R.id.tv_product_size));
        // The cash line of 100 is the amount already paid on the first order.
        assertEquals("100元", text(row(detail.findViewById(R.id.rv_payitem), R.id.tv_pay, "现金"), R.id.tv_price));
        assertTrue(OrderScreens.insuranceUrl(detail).startsWith("https://"));

        detail.findViewById(R.id.iv_menu).performClick();
        // The menu's fourth item (index 3) opens the remark editor, and the remark entered there
        // must be stored on the order.
        RecyclerView items = OrderScreens.dialog(detail, com.zendenor.chedian.ui.dialog.MenuDialog.class).getView()
                .findViewById(R.id.rc_choice_service_type);
        OrderScreens.row(items, 3).performClick();
        EditRemarkDialog remark = OrderScreens.dialog(detail, EditRemarkDialog.class);
        ((EditText) remark.getView().findViewById(R.id.et_remark)).setText("月底结清");
        remark.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        assertEquals("月底结清", first.get("remark").getAsString());

        // The card needs a card on the order; cash pays back what is owed.
        PayScreens.quiet();
        resetToasts();
        // Paying back by card is refused because this order has no card bound to it, and its
        // pay_status stays 1.
        detail.findViewById(R.id.tv_pass_entry).performClick();
        pick(detail, R.id.recycleview1, R.id.tv_name, "会员卡");
        dialog(detail, R.id.tv_price).findViewById(R.id.tv_ensure).performClick();
        waitForToast("订单" + first.get("order_sn").getAsString() + "未绑定会员卡");
        assertEquals(1, first.get("pay_status").getAsInt());

        resetToasts();
        detail.findViewById(R.id.tv_pass_entry).performClick();
        pick(detail, R.id.recycleview1, R.id.tv_name, "现金");
        View amount = dialog(detail, R.id.tv_price);
        // Cash offers exactly the 660 still owed. Paying it sets pay_status to 2, makes r_price
        // the full 760.00 and adds a second pay line of 660.00.
        assertEquals("660", text(amount, R.id.tv_price));
        amount.findViewById(R.id.tv_ensure).performClick();
        waitForToast("还款成功");
        assertTrue(detail.isFinishing());
        assertEquals(2, first.get("pay_status").getAsInt());
        assertEquals("760.00", first.get("r_price").getAsString());
        assertEquals("660.00", first.getAsJsonArray("pay").get(1).getAsJsonObject().get("price").getAsString());

        // Back on the list, only the second order may remain.
        back(list);
        waitFor(() -> count(rows) == 1);
        row(rows, R.id.tv_car_number, prefix + "02");
    }

    @Test
    public void severalOrdersOnCreditArePaidBackAtOnce() {
        GuazhangOrderListActivity list = creditList();
        forgetStarted(list);
        list.findViewById(R.id.tv_batch_huankuan).performClick();
        SelectGuaZhangOrderActivity select = next(list, SelectGuaZhangOrderActivity.class);
        RecyclerView rows = select.findViewById(R.id.recycleview);
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        PayScreens.quiet();
        // Every order starts ticked; all of them unticked, the server asks for orders.
        String firstName = first.get("car_num").getAsString() + "(" + minute.format(new Date(first.get("addtime").getAsLong() * 1000)) + ")";
        row(rows, R.id.tv_name, firstName);
        assertEquals(String.valueOf(rows.getAdapter().getItemCount()), text(select, R.id.tv_num));
        select.findViewById(R.id.tv_all).performClick();
        assertEquals("0", text(select, R.id.tv_num));
        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        pick(select, R.id.recycleview1, R.id.tv_name, "微信");
        dialog(select, R.id.tv_price).findViewById(R.id.tv_ensure).performClick();
        waitForToast("请选择还款订单");

        // Tapping the two orders' rows ticks just these, so the bar shows 2 and their combined
        // 1040.0 owed.
        for (JsonObject order : new JsonObject[]{first, second}) {
            String name = order.get("car_num").getAsString() + "(" + minute.format(new Date(order.get("addtime").getAsLong() * 1000)) + ")";
            row(rows, R.id.tv_name, name).performClick();
        }
        assertEquals("2", text(select, R.id.tv_num));
        // (the bar's sum, not the rows' amounts of the same id)
        assertEquals("1040.0元", text((View) select.findViewById(R.id.tv_num).getParent(), R.id.tv_price));

        resetToasts();
        select.findViewById(R.id.tv_ensure).performClick();
        pick(select, R.id.recycleview1, R.id.tv_name, "微信");
        View amount = dialog(select, R.id.tv_price);
        // The pay dialog offers the same 1040.0. Once it is paid, each order has pay_status 2 and
        // an r_price equal to its y_price.
        assertEquals("1040.0元", text(amount, R.id.tv_price));
        amount.findViewById(R.id.tv_ensure).performClick();
        waitForToast("还款成功");
        assertTrue(select.isFinishing());
        for (JsonObject order : new JsonObject[]{first, second}) {
            assertEquals(2, order.get("pay_status").getAsInt());
            assertEquals(order.get("y_price").getAsString(), order.get("r_price").getAsString());
        }

        // With the keyword typed again and the list shown once more, both orders are paid, so
        // nothing matches and the empty view shows.
        type(list, R.id.et_keyword, prefix);
        back(list);
        waitFor(() -> count(list.findViewById(R.id.recycleview)) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }
}
