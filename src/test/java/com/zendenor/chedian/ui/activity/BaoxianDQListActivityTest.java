/*
 * Checks the insurance-due list opened from the home tab. Three cars are seeded with insurance
 * ending today, tomorrow and in 200 days, and the test asserts which rows appear and what they
 * say. It then presses each row's remind, insure and already-insured buttons, reading the outcome
 * from toasts and from the seeded JsonObjects. The stub changes those objects in place, which is
 * why fields such as pre_notice_time and toubao_status can be read straight off them.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CarRows.row;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** A tall screen: every due car of the shared stub gets laid out, so the test finds its own rows. */
@Config(qualifiers = "w360dp-h2000dp")
public class BaoxianDQListActivityTest {

    @Test
    public void carsWhoseInsuranceRunsOutSoonAreListedRemindedAndMarkedInsured() {
        logIn(BOSS, BOSS_PASSWORD);
        // CarRows.car returns the stored object itself; properties added to it after seeding are
        // seen by the list.
        JsonObject follows = CarRows.car("褚提醒", "13912340041");
        // day(n) is n days from today, as the date assertion below shows for day(0); only the 0-
        // and 1-day cars fall in the list's window.
        follows.addProperty("bx_time", CarRows.day(0));
        // bind_wx 1 marks this owner as following the shop's account, so reminding works here and
        // is refused for the other car.
        follows.addProperty("bind_wx", 1);
        JsonObject notFollowing = CarRows.car("卫未绑", "13912340042");
        notFollowing.addProperty("bx_time", CarRows.day(1));
        JsonObject later = CarRows.car("蒋很远", "13912340043");
        later.addProperty("bx_time", CarRows.day(200));
        String plate = follows.get("car_num").getAsString(), other = notFollowing.get("car_num").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_bx_dq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaoxianDQListActivity.class.getName(), next.getComponent().getClassName());
        BaoxianDQListActivity list = Robolectric.buildActivity(BaoxianDQListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // The list loads asynchronously, so both due rows are awaited before anything is asserted.
        waitFor(() -> row(rows, R.id.tv_car_num, plate) != null && row(rows, R.id.tv_car_num, other) != null);
        // 200 days out lies beyond the window, so that car has no row.
        assertNull(row(rows, R.id.tv_car_num, later.get("car_num").getAsString()));
        View row = row(rows, R.id.tv_car_num, plate);
        assertEquals("0天到期", text(row, R.id.tv_day));
        assertEquals("保险到期：" + LocalDate.now(), text(row, R.id.tv_time));
        assertEquals("车主姓名：褚提醒", text(row, R.id.tv_name));
        assertEquals("1天到期", text(row(rows, R.id.tv_car_num, other), R.id.tv_day));
        // Only the prefix is checked because the count in brackets includes other due cars in the
        // shared stub.
        assertTrue(text(list, R.id.tv_notify_all).startsWith("一键提醒("));

        row.findViewById(R.id.tv_notify).performClick();
        waitForToast("提醒成功");
        assertTrue(follows.get("pre_notice_time").getAsLong() > 0);
        // The row is looked up again instead of reusing row, since the list redraws after the
        // remind and the old view may now hold another car.
        waitFor(() -> row(rows, R.id.tv_car_num, plate) != null
                && text(row(rows, R.id.tv_car_num, plate), R.id.tv_pre_notify).equals("上次提醒：" + LocalDate.now()));
        resetToasts();
        row(rows, R.id.tv_car_num, other).findViewById(R.id.tv_notify).performClick();
        waitForToast("客户未绑定公众号");
        resetToasts();
        row(rows, R.id.tv_car_num, other).findViewById(R.id.tv_toubao).performClick();
        // This boss has no insurance account bound here; BindActivityTest removes its binding
        // after each test.
        waitForToast("尚未绑定投保账号，更多->绑定投保账号");

        row(rows, R.id.tv_car_num, plate).findViewById(R.id.tv_toubao_already).performClick();
        // The confirmation is a StandardDialog added under the empty tag.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("") instanceof StandardDialog);
        ((StandardDialog) list.getSupportFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.dialog_positive_button).performClick();
        waitFor(() -> follows.get("toubao_status").getAsInt() == 1);
        // With toubao_status set to 1 the insured car leaves the list while the other due car
        // stays.
        waitFor(() -> row(rows, R.id.tv_car_num, plate) == null && row(rows, R.id.tv_car_num, other) != null);
    }
}
