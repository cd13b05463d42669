/*
 * Exercises the new-car form against the stub server, logged in as the boss. One test fills the
 * fields, picks the second vehicle type, and expects a success toast, the screen finishing and a
 * cars row holding the typed values. The other walks the refusals in order: a missing plate, a
 * short phone, the licence-photo button without an OCR token, and then a plate the stub already
 * has. It ends by checking that the VIN query button hands the typed frame number to the VIN
 * screen.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;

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
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing opens the new-car screen; it is started as it is. */
@RunWith(RobolectricTestRunner.class)
public class ClklActivityTest {

    @Test
    public void aNewCarIsStoredWithWhatWasTyped() {
        logIn(BOSS, BOSS_PASSWORD);
        // A plate no other row uses, so the lookup by plate finds only this car.
        String plate = CarRows.plate();
        ClklActivity screen = Robolectric.buildActivity(ClklActivity.class).setup().get();
        type(screen, R.id.et_car_num, plate);
        type(screen, R.id.et_name, "秦新车");
        type(screen, R.id.et_phone, "13912340071");
        type(screen, R.id.et_brand, "丰田卡罗拉");
        type(screen, R.id.et_chejia, "LVGBE40K8GG123456");
        // The second type button is stored as xinghao 3, which the assertions below check.
        screen.findViewById(R.id.rb_type2).performClick();
        screen.findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        assertTrue(screen.isFinishing());
        JsonObject car = server().data.first("cars", c -> c.get("car_num").getAsString().equals(plate));
        assertEquals("秦新车", car.get("real_name").getAsString());
        assertEquals("丰田卡罗拉", car.get("brand").getAsString());
        assertEquals("LVGBE40K8GG123456", car.get("chejia").getAsString());
        assertEquals(3, car.get("xinghao").getAsInt());
        assertEquals(1, car.get("company_id").getAsInt());
    }

    @Test
    public void theScreenChecksPlateAndPhoneTheCameraNeedsTheOcrAndTheServerRefusesAKnownPlate() {
        logIn(BOSS, BOSS_PASSWORD);
        // A car is put in the stub first, so its plate is already known to the server.
        JsonObject known = CarRows.car("尤已有", "13912340072");
        ClklActivity screen = Robolectric.buildActivity(ClklActivity.class).setup().get();
        screen.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入车牌号");
        resetToasts();
        type(screen, R.id.et_car_num, known.get("car_num").getAsString());
        type(screen, R.id.et_name, "尤已有");
        // Seven digits: the form refuses this phone on its own, before any server call.
        type(screen, R.id.et_phone, "1391234");
        screen.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入正确的手机号");

        // The licence photo: the OCR service can't be reached, so the camera is not opened.
        screen.findViewById(R.id.btn_xsz).performClick();
        waitForToast("token还未成功获取");

        resetToasts();
        // With a valid phone the form passes its own checks, the server answers with the
        // duplicate-plate refusal, and the screen stays open.
        type(screen, R.id.et_phone, "13912340072");
        screen.findViewById(R.id.tv_ensure).performClick();
        waitForToast("车牌号已存在");
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_chejia, "LFV2A21K8G3123456");
        screen.findViewById(R.id.btn_query_vin).performClick();
        // Read without waiting, so the VIN screen is started during the click itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VINQueryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LFV2A21K8G3123456", next.getStringExtra("vin"));
    }
}
