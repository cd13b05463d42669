/*
 * Checks that the inspection-due list, opened from the main screen, splits cars by their
 * inspection date. A car due in five days is on the first tab with its date and owner. A car three
 * days past due shows only after the second tab is chosen. Both cars are made through CarRows
 * before the screen opens.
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

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.CarRows.row;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** A tall screen: every due car of the shared stub gets laid out, so the test finds its own rows. */
@Config(qualifiers = "w360dp-h2000dp")
public class NianjianDQListActivityTest {

    @Test
    public void carsDueForInspectionSoonAndThosePastDueAreListedApart() {
        logIn(BOSS, BOSS_PASSWORD);
        // The object returned is the row the list is served from, so the date set on it below is
        // what the screen shows.
        JsonObject soon = CarRows.car("沈年检", "13912340051");
        soon.addProperty("nj_time", CarRows.day(5));
        JsonObject past = CarRows.car("韩过期", "13912340052");
        past.addProperty("nj_time", CarRows.day(-3));
        // The plates are read back because CarRows.car chose them.
        String soonPlate = soon.get("car_num").getAsString(), pastPlate = past.get("car_num").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_nj_dq).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NianjianDQListActivity.class.getName(), next.getComponent().getClassName());
        NianjianDQListActivity list = Robolectric.buildActivity(NianjianDQListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // The list fills only after its request is answered; until then row returns null.
        waitFor(() -> row(rows, R.id.tv_car_num, soonPlate) != null);
        assertEquals("年检时间：" + java.time.LocalDate.now().plusDays(5), text(row(rows, R.id.tv_car_num, soonPlate), R.id.tv_nj_time));
        assertEquals("车主姓名：沈年检", text(row(rows, R.id.tv_car_num, soonPlate), R.id.tv_name));
        // With every row laid out, a missing row means this car is not on the first tab.
        assertNull(row(rows, R.id.tv_car_num, pastPlate));

        list.findViewById(R.id.rb2).performClick();
        // Both conditions are awaited, so the check passes only once the first tab's rows are gone
        // and the second tab's car is listed.
        waitFor(() -> row(rows, R.id.tv_car_num, pastPlate) != null && row(rows, R.id.tv_car_num, soonPlate) == null);
    }
}
