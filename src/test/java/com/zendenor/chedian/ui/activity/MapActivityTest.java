/*
 * Checks that confirming the map screen stores the shop's location both on the server and locally.
 * The test starts the server, logs in as the boss, builds the screen, taps confirm and waits for
 * the success toast. It then compares the server's shop row and what ApiUtils saved with the fixed
 * location LocationClient reports, converted by the screen's own convertBdToGcj.
 */
package com.zendenor.chedian.ui.activity;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.utils.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void theReportedLocationIsSentAsTheShopsLocationAndKept() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Runs the work the screen queued on the main thread during setup, so that work has run
        // before confirm is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        map.findViewById(R.id.tv_ensure).performClick();
        waitForToast("设置店铺定位成功");
        assertTrue(map.isFinishing());
        // Index 0 is the latitude and index 1 the longitude, as the assertions below read them.
        double[] gcj = MapActivity.convertBdToGcj(LocationClient.FIX_LATITUDE, LocationClient.FIX_LONGITUDE);
        JsonObject shop = server.data.first("shops", s -> s.get("company_id").getAsInt() == 1);
        // A delta of 0 demands exactly the double the conversion gave, with no rounding allowed on
        // the way to the server.
        assertEquals(gcj[0], shop.get("latitude").getAsDouble(), 0);
        assertEquals(gcj[1], shop.get("longitude").getAsDouble(), 0);
        // The location is saved as text, so the expected value is Java's own string form of the
        // same double.
        assertEquals(String.valueOf(gcj[0]), ApiUtils.getSavedLatitude());
        assertEquals(String.valueOf(gcj[1]), ApiUtils.getSavedLongitude());
    }
}
