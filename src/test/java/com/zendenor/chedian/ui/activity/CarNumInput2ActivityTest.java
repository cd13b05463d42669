/*
 * Robolectric tests for the plate entry screen that opens new orders, and helpers other tests
 * reuse to get fresh plates and to type on its plate keyboard. A plate is keyed in on a
 * RecyclerView keyboard after the shop's prefix, or typed into a special-plate dialog. Confirming
 * asks the stub server to create an order, and the order detail screen for it is started. Short
 * plates are refused on screen and plates the server rejects leave the orders table as it was.
 * Assertions read the created order back from the server's orders table by plate.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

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

@RunWith(RobolectricTestRunner.class)
public class CarNumInput2ActivityTest {

    /** Five plate characters no stored order has yet. */
    static String freshDigits(ShopServer server, String prefix) {
        // Draws random numbers in 0..99999 padded to five digits, e.g. 42 gives "00042", until
        // prefix plus digits matches no order's car_num; the loop has no other exit.
        Random random = new Random();
        while (true) {
            String digits = String.format("%05d", random.nextInt(100000));
            // Orders without car_num are skipped by the has check before getAsString.
            if (server.data.first("orders", o -> o.has("car_num") && o.get("car_num").getAsString().equals(prefix + digits)) == null) {
                return digits;
            }
        }
    }

    /** Taps the key of the plate keyboard that shows this character, scrolling the keyboard to it as needed. */
    static void tapKey(CarNumInput2Activity activity, String key) {
        // Looks through the keyboard's shown children for the key's tv_num text; if it is not
        // there, scrolls to the last key and looks once more, then fails.
        RecyclerView keyboard = activity.findViewById(R.id.recycleview);
        waitFor(() -> keyboard.getChildCount() > 0);
        for (int scroll = 0; scroll < 2; scroll++) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View child = keyboard.getChildAt(i);
                if (key.equals(((TextView) child.findViewById(R.id.tv_num)).getText().toString())) {
                    child.performClick();
                    // Gives the tap's effect a turn before the next key is looked for.
                    waitFor(() -> true);
                    return;
                }
            }
            // Only one scroll, to the end, is tried, so a key must be in the first shown keys or
            // among those shown at the end.
            keyboard.scrollToPosition(keyboard.getAdapter().getItemCount() - 1);
            waitFor(() -> true);
        }
        throw new AssertionError("no key " + key);
    }

    static JsonObject orderOf(ShopServer server, String carNum) {
        // Returns the first order with exactly this car_num, or null when none has it.
        return server.data.first("orders", o -> o.has("car_num") && o.get("car_num").getAsString().equals(carNum));
    }

    @Test
    public void theHomeTabsOrderButtonOpensAnOrderForTheTypedPlateAndShowsIt() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's order button must start the plate entry screen.
        main.findViewById(R.id.ll_creat_order).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CarNumInput2Activity.class.getName(), next.getComponent().getClassName());

        // The loop below drains what the screen started while being set up, so later peeks only
        // see screens started by confirm.
        CarNumInput2Activity input = Robolectric.buildActivity(CarNumInput2Activity.class, next).setup().get();
        while (shadowOf(input).getNextStartedActivity() != null) ;
        // The shop's plate prefix fills the first two slots.
        assertEquals("粤", ((TextView) input.findViewById(R.id.et1)).getText().toString());
        assertEquals("B", ((TextView) input.findViewById(R.id.et2)).getText().toString());
        // Five fresh digits are typed on the keyboard after the prefix, so the order found by
        // plate is the one made here.
        String digits = freshDigits(server, "粤B");
        for (char c : digits.toCharArray()) tapKey(input, String.valueOf(c));
        String plate = "粤B" + digits;
        input.findViewById(R.id.tv_ensure).performClick();
        // Waits for the detail screen to be started, which happens only after the server has made
        // the order.
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);

        JsonObject order = orderOf(server, plate);
        assertNotNull(order);
        // A new order starts with pay_status 0.
        assertEquals(0, order.get("pay_status").getAsInt());
        Intent detailIntent = shadowOf(input).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(order.get("id").getAsInt(), detailIntent.getIntExtra("order_id", 0));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail title shows the order's order_sn, and with no items the amount to pay is 0.
        waitFor(() -> title.getText().toString().equals("订单ID：" + order.get("order_sn").getAsString()));
        assertEquals(plate, ((TextView) detail.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("应付总计0元", ((TextView) detail.findViewById(R.id.tv_should_pay)).getText().toString());
    }

    @Test
    public void aShortPlateIsRefusedAndASpecialPlateGoesThroughTheDialog() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        // Built with no intent; the drain loop below clears what setup started.
        CarNumInput2Activity input = Robolectric.buildActivity(CarNumInput2Activity.class).setup().get();
        while (shadowOf(input).getNextStartedActivity() != null) ;
        resetToasts();
        // A single key makes a plate too short to confirm.
        tapKey(input, "8");
        // The order count is kept so both refusals below can be checked to add no order.
        int before = server.data.table("orders").size();
        input.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入完整车牌号");
        assertNull(shadowOf(input).peekNextStartedActivity());

        // A plate the server does not take: its message is shown and the screen stays.
        resetToasts();
        input.findViewById(R.id.tv_special_num).performClick();
        // The special-plate button shows a DialogFragment, found among the screen's fragments.
        waitFor(() -> input.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) input.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ((EditText) dialog.getView().findViewById(R.id.tv_car_num)).setText("WJ 0101");
        dialog.getView().findViewById(R.id.tv_ensure).performClick();
        waitForToast("车牌号格式不正确");
        assertEquals(before, server.data.table("orders").size());
        assertNull(shadowOf(input).peekNextStartedActivity());

        String special = "使" + freshDigits(server, "使");
        input.findViewById(R.id.tv_special_num).performClick();
        // The second dialog is picked by isVisible, as the earlier dialog may still be among the
        // fragments.
        waitFor(() -> input.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment && f.isVisible()));
        DialogFragment second = (DialogFragment) input.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && f.isVisible()).findFirst().get();
        ((EditText) second.getView().findViewById(R.id.tv_car_num)).setText(special);
        second.getView().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
        // The accepted special plate gets an order, and the started detail intent carries it as
        // car_num.
        assertNotNull(orderOf(server, special));
        assertEquals(special, shadowOf(input).getNextStartedActivity().getStringExtra("car_num"));
    }
}
