/*
 * Drives the older plate-entry screen through its on-screen number keys against the stub shop
 * server, logged in as the boss. The first test checks that a short plate, or one with an empty
 * box between filled ones, is refused with a toast and no screen opened. It then checks that
 * filling the gap creates an order and opens its detail screen with that order's id. The second
 * test confirms the special-plate dialog with nothing typed and expects a new order under the
 * temporary-plate label.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older plate screen, started directly (nothing opens it): the same order as its twin. */
@RunWith(RobolectricTestRunner.class)
public class CarNumInputActivityTest {

    @Test
    public void typedKeysOpenAnOrderAndAShortPlateIsRefused() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        // Anything the screen starts during setup is drained just below, so the later peeks and
        // waits see only what an ensure tap starts.
        CarNumInputActivity input = Robolectric.buildActivity(CarNumInputActivity.class).setup().get();
        while (shadowOf(input).getNextStartedActivity() != null) ;

        String digits = CarNumInput2ActivityTest.freshDigits(server, "皖A");
        // Key ids in digit order: a digit character minus '0' indexes this array, so every
        // character of digits must be 0 to 9 or the lookup throws.
        int[] keys = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        // Only four digits are typed, so the plate is short and the ensure tap must be refused.
        for (int i = 0; i < 4; i++) input.findViewById(keys[digits.charAt(i) - '0']).performClick();
        input.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入完整车牌号");
        assertNull(shadowOf(input).peekNextStartedActivity());

        // The fourth box emptied and the fifth filled: a box left empty between others is refused too.
        input.findViewById(R.id.iv_backspace).performClick();
        // Tapping the fifth box moves the cursor there, so the next key fills it while the fourth
        // box stays empty.
        input.findViewById(R.id.et5).performClick();
        input.findViewById(keys[digits.charAt(4) - '0']).performClick();
        resetToasts();
        input.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入完整车牌号");
        assertNull(shadowOf(input).peekNextStartedActivity());

        // Refilling the fourth box closes the gap. The order is looked up under the prefix plus
        // the whole digit string, so the test expects the five typed digits to be all of it.
        input.findViewById(R.id.et4).performClick();
        input.findViewById(keys[digits.charAt(3) - '0']).performClick();
        input.findViewById(R.id.tv_ensure).performClick();
        // The order is made by a server call, so the detail screen starts only after the answer
        // arrives.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        JsonObject order = CarNumInput2ActivityTest.orderOf(server, "皖A" + digits);
        assertNotNull(order);
        Intent detail = shadowOf(input).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("id").getAsInt(), detail.getIntExtra("order_id", 0));
    }

    @Test
    public void anEmptySpecialPlateOpensAnOrderForATemporaryPlate() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        CarNumInputActivity input = Robolectric.buildActivity(CarNumInputActivity.class).setup().get();
        while (shadowOf(input).getNextStartedActivity() != null) ;
        // Counted before the tap, so the later check holds however many temporary-plate orders the
        // stub already has.
        int before = server.data.find("orders", o -> o.has("car_num") && o.get("car_num").getAsString().equals("临牌")).size();

        input.findViewById(R.id.tv_special_num).performClick();
        // The special-plate button shows a dialog fragment rather than a new screen, and its
        // ensure is tapped with nothing typed.
        waitFor(() -> input.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) input.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        dialog.getView().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        assertEquals(before + 1, server.data.find("orders", o -> o.has("car_num") && o.get("car_num").getAsString().equals("临牌")).size());
        assertEquals("临牌", shadowOf(input).getNextStartedActivity().getStringExtra("car_num"));
    }
}
