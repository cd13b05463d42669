/*
 * Checks the VIN look-up screen as the new-car screen (`ClklActivity`) opens it. `openFromNewCar`
 * types the frame number there, taps query, and builds `VINQueryActivity` from the intent that tap
 * started, so the screen receives the VIN exactly as passed. The first test seeds an online
 * record, expects its fields on screen and a copy in the server's "vins" table, then removes the
 * online record and expects a second look-up to still succeed. The second test covers a VIN of the
 * wrong length and one found nowhere.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VINQueryActivityTest {

    /** The look-up as the new-car screen opens it, with the frame number typed there. */
    private static VINQueryActivity openFromNewCar(String vin) {
        ClklActivity newCar = Robolectric.buildActivity(ClklActivity.class).setup().get();
        type(newCar, R.id.et_chejia, vin);
        newCar.findViewById(R.id.btn_query_vin).performClick();
        Intent next = shadowOf(newCar).getNextStartedActivity();
        // The query button must start the look-up screen itself, not some other activity.
        assertEquals(VINQueryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VINQueryActivity.class, next).setup().get();
    }

    @Test
    public void aVinTheShopDoesNotKnowIsFoundOnlineAndStoredSoTheShopAnswersNextTime() {
        logIn(BOSS, BOSS_PASSWORD);
        // The VIN differs on each run so it cannot already sit in "vins". When `nanoTime` is
        // non-negative, the added number lies between 1000000000 and 8999999999, which is ten
        // digits. With the seven-character prefix that gives a 17-character VIN.
        String vin = "LSVTEST" + (1000000000L + System.nanoTime() % 8000000000L);
        JsonObject online = new JsonObject();
        // Each of these twelve fields gets its own key plus "-值" as its value, so a screen value
        // shows which field it came from; for example "gearbox" gives "gearbox-值", which is
        // expected in `tv9`.
        for (String key : new String[]{"manufacturer", "cartype", "name", "yeartype", "environmentalstandards", "comfuelconsumption",
                "engine", "gearbox", "drivemode", "carbody", "fronttiresize", "reartiresize"}) {
            online.addProperty(key, key + "-值");
        }
        online.addProperty("vin", vin);
        online.addProperty("brand", "斯柯达");
        // The record is added to the table list directly, as the online source the shop server
        // looks in.
        server().data.table("vin_online").add(online);

        VINQueryActivity screen = openFromNewCar(vin);
        // The look-up answers asynchronously, so the test waits for the brand to reach `tv3`
        // before reading the other fields.
        waitFor(() -> text(screen, R.id.tv3).equals("斯柯达"));
        assertEquals(vin, text(screen, R.id.tv1));
        assertEquals("gearbox-值", text(screen, R.id.tv9));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
        // Storing the found VIN also happens asynchronously, so this polls until "vins" holds a
        // row for this VIN.
        waitFor(() -> server().data.first("vins", v -> v.get("vin").getAsString().equals(vin)) != null);
        JsonObject stored = server().data.first("vins", v -> v.get("vin").getAsString().equals(vin));
        assertEquals("斯柯达", stored.get("brand").getAsString());
        assertEquals("carbody-值", stored.get("carbody").getAsString());

        // With the online record gone, the second look-up can only be answered from the copy
        // stored in "vins".
        server().data.table("vin_online").remove(online);
        VINQueryActivity again = openFromNewCar(vin);
        waitFor(() -> text(again, R.id.tv3).equals("斯柯达"));
        assertEquals("engine-值", text(again, R.id.tv8));
    }

    @Test
    public void aVinNot17LongIsRefusedAndOneNobodyKnowsShowsTheFailure() {
        logIn(BOSS, BOSS_PASSWORD);
        // Clears earlier toasts so `waitForToast` only matches one shown by this screen.
        resetToasts();
        // An 8-character VIN is refused with a toast, and the result area stays GONE.
        VINQueryActivity screen = openFromNewCar("LSV12345");
        waitForToast("车架号错误，请检查");
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView).getVisibility());

        resetToasts();
        // This VIN is 17 characters long but sits in neither table, so the search ends in the
        // failure toast.
        type(screen, R.id.et_keyword, "LSVNOBODY12345678");
        screen.findViewById(R.id.iv_search).performClick();
        waitForToast("查询失败，请检查车架号是否正确");
    }
}
