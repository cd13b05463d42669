/*
 * Checks the maintenance-due list reached through the main screen's third tab. maintained()
 * inserts maintenance records straight into the stub's baoyang table. A car whose only record asks
 * it back in 10 days must be listed with that date. A car whose older record was due in 5 days,
 * but whose newer record puts the next visit 170 days out, must not be listed.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CarRows.row;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** A tall screen: every due car of the shared stub gets laid out, so the test finds its own rows. */
@Config(qualifiers = "w360dp-h2000dp")
public class BaoyangDQListActivityTest {

    /**
     * Adds one company-1 record for the car, dated daysAgo before today with its next visit
     * nextInDays after today; the mileage fields are fixed values the test never checks.
     */
    private static void maintained(JsonObject car, int daysAgo, int nextInDays) {
        JsonObject record = new JsonObject();
        record.addProperty("company_id", 1);
        record.addProperty("car_id", car.get("id").getAsInt());
        record.addProperty("car_num", car.get("car_num").getAsString());
        // A negative offset to day() gives a date in the past.
        record.addProperty("now_time", CarRows.day(-daysAgo));
        record.addProperty("next_time", CarRows.day(nextInDays));
        record.addProperty("in_lc", 30000);
        record.addProperty("no_lc", 35000);
        server().data.insert("baoyang", record);
    }

    @Test
    public void carsWhoseLastMaintenanceAsksThemBackSoonAreListed() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject due = CarRows.car("杨保养", "13912340061");
        maintained(due, 170, 10);
        JsonObject notYet = CarRows.car("朱不急", "13912340062");
        maintained(notYet, 300, 5);
        // This newer record, 10 days ago against 300, is the one whose next visit decides whether
        // the car is due.
        maintained(notYet, 10, 170);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb3).performClick();
        // ll_bydq exists only once the tab's content is shown, so it is awaited after switching to
        // rb3.
        waitFor(() -> main.findViewById(R.id.ll_bydq) != null);
        main.findViewById(R.id.ll_bydq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaoyangDQListActivity.class.getName(), next.getComponent().getClassName());
        BaoyangDQListActivity list = Robolectric.buildActivity(BaoyangDQListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        String plate = due.get("car_num").getAsString();
        waitFor(() -> row(rows, R.id.tv_car_num, plate) != null);
        // The listed date is the record's next_time: today plus 10 days.
        assertEquals("保养到期：" + LocalDate.now().plusDays(10), text(row(rows, R.id.tv_car_num, plate), R.id.tv_time));
        assertEquals("车主姓名：杨保养", text(row(rows, R.id.tv_car_num, plate), R.id.tv_name));
        assertNull(row(rows, R.id.tv_car_num, notYet.get("car_num").getAsString()));
    }
}
