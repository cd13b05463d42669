/*
 * Robolectric tests for a car's insurance records, from the car edit screen to the list and the
 * add and edit screens. Robolectric does not start the next activity itself, so each screen is
 * built from the intent that the one before it started, read with getNextStartedActivity. The
 * first test adds a record with a start date picked in the date dialog. It checks that the end
 * date is one year on, that the server stores the record and copies its end to the car, and that
 * the list shows the record after a pause and resume. The second test checks the server's refusal
 * for a car that no longer exists, and that the edit screen asks before deleting.
 */
package com.zendenor.chedian.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarBxListActivityTest {

    /** The car's insurance list as its edit screen opens it ("insurance history"). */
    private static ActivityController<CarBxListActivity> openFromEdit(JsonObject car) {
        EditCarInfoActivity edit = Robolectric.buildActivity(EditCarInfoActivity.class, CarRows.editIntent(car)).setup().get();
        edit.findViewById(R.id.tv_insurance_history).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(CarBxListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CarBxListActivity.class, next).setup();
    }

    @Test
    public void anInsuranceAddedWithAPickedStartShowsInTheListAndMovesTheCarsDueDate() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("冯保险", "13912340031");
        ActivityController<CarBxListActivity> controller = openFromEdit(car);
        CarBxListActivity list = controller.get();
        // A car with no records shows the empty view once the list has loaded.
        waitFor(() -> list.findViewById(R.id.tv_empty).getVisibility() == android.view.View.VISIBLE);

        list.findViewById(R.id.iv_add).performClick();
        AddBxActivity add = Robolectric.buildActivity(AddBxActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The purchase date defaults to today.
        assertEquals(LocalDate.now().toString(), text(add, R.id.tv_buy_time));
        add.findViewById(R.id.tv_start_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate start = LocalDate.now().plusDays(20);
        // DatePickerDialog months are zero-based, hence the minus one.
        picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end text is one year after the start with month and day unpadded, unlike the padded
        // LocalDate strings the list shows below.
        String end = (start.getYear() + 1) + "-" + start.getMonthValue() + "-" + start.getDayOfMonth();
        waitFor(() -> end.equals(text(add, R.id.tv_over_time)));
        type(add, R.id.et_content, "交强险+商业险");
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        JsonObject stored = server().data.first("car_insurance", b -> b.get("car_id").getAsInt() == car.get("id").getAsInt());
        assertEquals("交强险+商业险", stored.get("remark").getAsString());
        // Saving a record also sets the car's bx_time to that record's end time.
        assertEquals(stored.get("end_time").getAsLong(), car.get("bx_time").getAsLong());

        // Pausing and resuming the list makes it load again, which brings in the record added on
        // the other screen.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("开始时间：" + start, text(rows.getChildAt(0), R.id.tv_start_time));
        assertEquals("到期时间：" + start.plusYears(1), text(rows.getChildAt(0), R.id.tv_over_time));
        assertEquals("保险内容：交强险+商业险", text(rows.getChildAt(0), R.id.tv_content));
    }

    @Test
    public void theServerRefusesAGoneCarAndTheEditScreenAsksBeforeDeleting() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("陈没车", "13912340032");
        CarBxListActivity list = openFromEdit(car).get();
        list.findViewById(R.id.iv_add).performClick();
        AddBxActivity add = Robolectric.buildActivity(AddBxActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        resetToasts();
        // The car row is removed after the add screen opened, so only the server finds that the
        // car is gone; the screen stays open after its refusal.
        server().data.table("cars").remove(car);
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("车辆不存在");
        assertFalse(add.isFinishing());

        // Nothing opens the edit screen of a record; started as it is, it asks before deleting.
        EditBxActivity edit = Robolectric.buildActivity(EditBxActivity.class).setup().get();
        assertEquals("修改车辆保险记录", text(edit, R.id.tv_title));
        edit.findViewById(R.id.iv_delete).performClick();
        // The confirmation is a StandardDialog fragment; its negative button closes it, and the
        // test waits for the fragment to leave the manager.
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("") instanceof StandardDialog);
        StandardDialog dialog = (StandardDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        dialog.getDialog().findViewById(R.id.dialog_negative_button).performClick();
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("") == null);
    }
}
