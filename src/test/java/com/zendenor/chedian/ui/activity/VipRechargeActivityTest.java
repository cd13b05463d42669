/*
 * Tests the recharge screen of a member card. `openFromTheDetail` waits for the detail to load,
 * taps recharge, and builds `VipRechargeActivity` from the intent that tap started. The first test
 * recharges 500 with WeChat pay, a remark and a 20 staff commission. It checks the success toast,
 * the new 850.00 balance, the stored recharge row, and the detail's balance after it resumes. The
 * second test steps through the refusals in the order the screen checks them and expects nothing
 * to change.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.CommissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.choosePayType;
import static com.zendenor.chedian.ui.activity.MemberScreens.chooseStaff;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipRechargeActivityTest {

    private static VipRechargeActivity openFromTheDetail(VipDetailActivity detail) {
        TextView balance = detail.findViewById(R.id.tv_remainder);
        // A non-empty balance means the detail has loaded its card, and the test does not tap
        // recharge before that.
        waitFor(() -> balance.getText().length() > 0);
        detail.findViewById(R.id.tv_recharge).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(VipRechargeActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VipRechargeActivity.class, opened).setup().get();
    }

    @Test
    public void aRechargeWithACommissionRaisesTheBalanceByTheAmount() {
        int id = newCard("充值客户" + unique(), "350.00");
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("card_id", id);
        ActivityController<VipDetailActivity> detailScreen = Robolectric.buildActivity(VipDetailActivity.class, intent).setup();
        // Pops every intent started while the detail was set up, so `openFromTheDetail` reads only
        // the one its tap started.
        while (shadowOf(detailScreen.get()).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        VipRechargeActivity recharge = openFromTheDetail(detailScreen.get());

        type(recharge, R.id.et_recharge, "500");
        type(recharge, R.id.et_tip, "活动充值");
        choosePayType(recharge, "微信");
        // The commission of "20" shows on the staff row as "20.0元".
        chooseStaff(recharge, "李明", "20");
        View staffRow = row(recharge.findViewById(R.id.rv_ticheng), "李明");
        assertEquals("20.0元", ((TextView) staffRow.findViewById(R.id.tv_ticheng)).getText().toString());
        recharge.findViewById(R.id.tv_ensure_recharge).performClick();
        waitForToast("充值成功");
        // A successful recharge closes the screen.
        assertTrue(recharge.isFinishing());

        // The balance becomes 350.00 + 500 = 850.00. The stored row keeps amounts to two decimals,
        // so the 500 becomes "500.00" and the commission "20.00".
        assertEquals("850.00", card(id).get("price").getAsString());
        JsonObject stored = server().data.first("recharges", r -> r.get("card_id").getAsInt() == id);
        assertEquals("500.00", stored.get("price").getAsString());
        assertEquals("李明", stored.get("tc_user_name").getAsString());
        assertEquals("20.00", stored.get("tc_price").getAsString());
        assertEquals("活动充值", stored.get("remark").getAsString());

        // Pausing and resuming the detail screen makes it show the new balance of 850.00.
        detailScreen.pause().resume();
        TextView balance = detailScreen.get().findViewById(R.id.tv_remainder);
        waitFor(() -> "850.00".equals(balance.getText().toString()));
    }

    @Test
    public void noAmountNoPayTypeATooSmallCommissionOrAZeroAmountRechargeNothing() {
        int id = newCard("充值客户" + unique(), "100.00");
        logIn(BOSS, BOSS_PASSWORD);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VipRechargeActivity.class);
        intent.putExtra("card_id", id);
        VipRechargeActivity recharge = Robolectric.buildActivity(VipRechargeActivity.class, intent).setup().get();

        // The order of checks matters here. With no amount the screen asks for one. With "0" but
        // no pay type it asks for a pay type, so the pay type is checked before the amount's size.
        recharge.findViewById(R.id.tv_ensure_recharge).performClick();
        waitForToast("请输入充值金额");
        // Clears toasts so each following `waitForToast` matches only the toast of its own step.
        resetToasts();
        type(recharge, R.id.et_recharge, "0");
        recharge.findViewById(R.id.tv_ensure_recharge).performClick();
        waitForToast("请选择付款方式");
        resetToasts();
        // A commission of 0 is refused with a toast and the dialog stays open, so the test
        // dismisses it itself.
        CommissionDialog commission = chooseStaff(recharge, "张伟", "0");
        waitForToast("提成金额不能小于0.01元");
        assertTrue(commission.isAdded());
        commission.dismiss();
        resetToasts();

        // With a pay type chosen, the zero amount is what is refused. The screen stays open, the
        // button stays enabled, and the balance stays 100.00.
        choosePayType(recharge, "现金");
        recharge.findViewById(R.id.tv_ensure_recharge).performClick();
        waitForToast("充值金额必须大于0");
        assertFalse(recharge.isFinishing());
        assertTrue(recharge.findViewById(R.id.tv_ensure_recharge).isEnabled());
        assertEquals("100.00", card(id).get("price").getAsString());
    }
}
