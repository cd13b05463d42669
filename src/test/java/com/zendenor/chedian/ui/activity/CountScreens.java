package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.TimeRangeDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import static com.zendenor.chedian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the figure and finance screen tests share: the count tab, the range dialog, rows. */
public class CountScreens {

    /** The count tab of a freshly started main screen. */
    public static MainActivity countTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.rb3).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        return main;
    }

    /** Opens a screen the way the app does: its button on the count tab. */
    public static <T extends Activity> T open(int button, Class<T> screen) {
        MainActivity main = countTab();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Forgets what a screen started so far (the permission request a screen makes when it starts). */
    public static void forgetStarted(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Picks a range in the open TimeRangeDialog (each date through its date picker) and confirms it. */
    public static void confirmRange(AppCompatActivity screen, LocalDate from, LocalDate to) {
        waitFor(() -> ActiveListActivityTest.dialog(screen, TimeRangeDialog.class) != null);
        Dialog dialog = ActiveListActivityTest.dialog(screen, TimeRangeDialog.class).getDialog();
        pickDate(dialog.findViewById(R.id.tv_start_time), from);
        pickDate(dialog.findViewById(R.id.tv_end_time), to);
        dialog.findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> ActiveListActivityTest.dialog(screen, TimeRangeDialog.class) == null);
    }

    /** The "自定义" (custom range) button of a figure screen, then the range. */
    public static void customRange(AppCompatActivity screen, LocalDate from, LocalDate to) {
        screen.findViewById(R.id.rb5).performClick();
        confirmRange(screen, from, to);
    }

    private static void pickDate(View field, LocalDate day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's buttons answer through a message to the main looper.
        String shown = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        waitFor(() -> shown.equals(((TextView) field).getText().toString()));
    }

    /** A time (seconds) on a day at an hour. */
    public static long at(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown row of a list whose view id shows this text, or null. */
    public static View row(RecyclerView list, int id, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null && shown.equals(text(row, id))) return row;
        }
        return null;
    }

    /** The row of a list whose view id shows this text, scrolling the list to it; null if none. */
    public static View scrollTo(RecyclerView list, int id, String shown) {
        for (int i = 0; i < list.getAdapter().getItemCount() && row(list, id, shown) == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return row(list, id, shown);
    }

    /** An order of shop 1 as the orders area stores it; times in seconds, 0 for none. */
    public static JsonObject order(String carNum, int payStatus, String price, long addtime, long gzTime, long rzTime) {
        JsonObject order = new JsonObject();
        order.addProperty("company_id", 1);
        order.addProperty("order_sn", "T" + carNum);
        order.addProperty("car_num", carNum);
        order.addProperty("card_id", 0);
        order.addProperty("pay_status", payStatus);
        order.addProperty("y_price", price);
        order.addProperty("r_price", price);
        order.addProperty("addtime", addtime);
        order.addProperty("gz_time", gzTime);
        order.addProperty("rz_time", rzTime);
        order.add("order_project", new JsonArray());
        order.add("order_product", new JsonArray());
        order.add("pay", new JsonArray());
        return order;
    }

    /** Adds a product line (count num of product productId) to an order. */
    public static void product(JsonObject order, int productId, int num, String price) {
        JsonObject line = new JsonObject();
        line.addProperty("product_id", productId);
        line.addProperty("product_name", "产品" + productId);
        line.addProperty("num", num);
        line.addProperty("price", price);
        order.getAsJsonArray("order_product").add(line);
    }

    /** Adds a payment (pay type id and name) made at a time to an order. */
    public static void pay(JsonObject order, int payType, String payName, String price, long addtime) {
        JsonObject pay = new JsonObject();
        pay.addProperty("company_id", 1);
        pay.addProperty("pay_type", payType);
        pay.addProperty("pay_name", payName);
        pay.addProperty("price", price);
        pay.addProperty("remark", "");
        pay.addProperty("addtime", addtime);
        order.getAsJsonArray("pay").add(pay);
    }
}
