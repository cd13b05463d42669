/*
 * Checks the settled-order list opened from the home screen's day buttons, its day and range
 * filters, reversing a settlement, and the read-only detail of a settled order. Before each test,
 * three settled orders go into the stub with plates that share a fresh prefix. They are settled
 * now, one day back and ten days back. The list is then filtered by typing that prefix, and rows
 * are read through plates, which waits for the expected count before reading anything.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.PayScreens.settledOrder;
import static com.zendenor.chedian.ui.activity.StockScreens.confirm;
import static com.zendenor.chedian.ui.activity.StockScreens.dialog;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RuZhangOrderListActivityTest {

    /**
     * One day in seconds: settle times here are Unix seconds, hence the division of
     * currentTimeMillis by 1000.
     */
    private static final long DAY = 86400;

    private ShopServer server;
    private String prefix;
    private JsonObject today, yesterday, earlier;

    @Before
    public void ordersSettledOnThreeDays() {
        server = server();
        // 粤E plus the first three fresh digits; the orders append 01, 02 and 03, so typing this
        // prefix narrows the list to plates that begin with it.
        prefix = "粤E" + CarNumInput2ActivityTest.freshDigits(server, "粤E").substring(0, 3);
        long now = System.currentTimeMillis() / 1000;
        today = settledOrder(server, prefix + "01", now);
        yesterday = settledOrder(server, prefix + "02", now - DAY);
        earlier = settledOrder(server, prefix + "03", now - 10 * DAY);
        logIn(BOSS, BOSS_PASSWORD);
    }

    private RuZhangOrderListActivity fromHome(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared before the click so that next returns the list this button started.
        forgetStarted(main);
        main.findViewById(button).performClick();
        RuZhangOrderListActivity list = next(main, RuZhangOrderListActivity.class);
        PayScreens.quiet();
        type(list, R.id.et_keyword, prefix);
        return list;
    }

    /** The plates the list shows, in order, once it has settled on count rows. */
    private static String plates(RecyclerView rows, int count) {
        // A hidden list counts as zero rows, so a stale adapter behind a hidden view cannot meet
        // the wait. The loop then joins the first count plates in list order with single spaces,
        // for example prefix+"02 "+prefix+"03".
        waitFor(() -> (rows.getVisibility() == View.VISIBLE ? rows.getAdapter().getItemCount() : 0) == count);
        StringBuilder plates = new StringBuilder();
        for (int i = 0; i < count; i++) plates.append(text(OrderScreens.row(rows, i), R.id.tv_car_number)).append(' ');
        return plates.toString().trim();
    }

    @Test
    public void todaysListPicksTheDayOrARangeAndReversesASettlement() {
        RuZhangOrderListActivity list = fromHome(R.id.ll_jrrz);
        RecyclerView rows = list.findViewById(R.id.recycleview);
        assertEquals(prefix + "01", plates(rows, 1));
        View row = row(rows, R.id.tv_car_number, prefix + "01");
        assertEquals("应付:380元", text(row, R.id.tv_price));
        assertEquals("实付:380元", text(row, R.id.tv_real_pay));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(today.get("rz_time").getAsLong() * 1000)),
                text(row, R.id.tv_time));

        // rb2 switches the list to yesterday, leaving only the 02 order.
        list.findViewById(R.id.rb2).performClick();
        assertEquals(prefix + "02", plates(rows, 1));

        // A range picked in the dialog: from ten days back up to yesterday.
        list.findViewById(R.id.rb3).performClick();
        View range = dialog(list, R.id.tv_start_time);
        // Ten days back from the device clock, matching the earliest order's settle time.
        Calendar tenDaysBack = Calendar.getInstance();
        tenDaysBack.add(Calendar.DAY_OF_MONTH, -10);
        range.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tenDaysBack.get(Calendar.YEAR), tenDaysBack.get(Calendar.MONTH), tenDaysBack.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Calendar months start at 0, hence the +1. Month and day are not zero-padded, matching
        // how the dialog prints the start date.
        String start = tenDaysBack.get(Calendar.YEAR) + "-" + (tenDaysBack.get(Calendar.MONTH) + 1) + "-" + tenDaysBack.get(Calendar.DAY_OF_MONTH);
        waitFor(() -> start.equals(text(range, R.id.tv_start_time)));
        range.findViewById(R.id.tv_ensure).performClick();
        // The range ends yesterday, so today's 01 order is out and the ten-day-old 03 order is in.
        assertEquals(prefix + "02 " + prefix + "03", plates(rows, 2));

        // tv_frz asks for a reversal and confirm accepts it. The order then leaves the settled
        // list, and its pay_status and rz_time are both 0 on the stub's object.
        row(rows, R.id.tv_car_number, prefix + "03").findViewById(R.id.tv_frz).performClick();
        confirm(list);
        assertEquals(prefix + "02", plates(rows, 1));
        assertEquals(0, earlier.get("pay_status").getAsInt());
        assertEquals(0, earlier.get("rz_time").getAsLong());
    }

    @Test
    public void yesterdaysListOpensOneSettledOrder() {
        RuZhangOrderListActivity list = fromHome(R.id.ll_zrrz);
        RecyclerView rows = list.findViewById(R.id.recycleview);
        assertEquals(prefix + "02", plates(rows, 1));

        // Cleared so that next returns the detail this row click starts.
        forgetStarted(list);
        row(rows, R.id.tv_car_number, prefix + "02").performClick();
        RuZhangOrderDetailActivity detail = next(list, RuZhangOrderDetailActivity.class);
        waitFor(() -> ("订单ID：" + yesterday.get("order_sn").getAsString()).equals(text(detail, R.id.tv_title)));
        assertEquals(prefix + "02", text(detail, R.id.tv_car_num));
        assertEquals("应付总计380元", text(detail, R.id.tv_should_pay));
        assertEquals("已付总计380元", text(detail, R.id.tv_payed));
        View product = row(detail.findViewById(R.id.rv_product), R.id.tv_product_name, "全合成机油 4L");
        assertEquals("x1", text(product, R.id.tv_product_size));
        // On a settled order the product delete icon is invisible, and the options and add-payment
        // controls are gone, so nothing on it can be changed here.
        assertEquals(View.INVISIBLE, product.findViewById(R.id.iv_delete).getVisibility());
        assertEquals("380元", text(row(detail.findViewById(R.id.rv_payitem), R.id.tv_pay, "现金"), R.id.tv_price));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_option).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_add_payitem).getVisibility());
        assertTrue(OrderScreens.insuranceUrl(detail).startsWith("https://"));
    }
}
