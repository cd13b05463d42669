/*
 * Checks that each button on the main screen's count tab starts its own screen. After logging in
 * as the boss and opening the tab through CountScreens, the test taps each view id in a table. It
 * then compares the class of the next started intent with the activity paired to that id.
 */
package com.zendenor.chedian.ui.fragment;

import android.content.Intent;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.activity.AddRichangShouzhiActivity;
import com.zendenor.chedian.ui.activity.BaoyangDQListActivity;
import com.zendenor.chedian.ui.activity.CaiwuriJizhangActivity;
import com.zendenor.chedian.ui.activity.CountScreens;
import com.zendenor.chedian.ui.activity.DailyTaskListActivity;
import com.zendenor.chedian.ui.activity.JingLirunCountActivity;
import com.zendenor.chedian.ui.activity.KehuYuyueListActivity;
import com.zendenor.chedian.ui.activity.MainActivity;
import com.zendenor.chedian.ui.activity.OrderLiRunCountActivity;
import com.zendenor.chedian.ui.activity.OrderNumCountActivity;
import com.zendenor.chedian.ui.activity.OrderPayCountActivity;
import com.zendenor.chedian.ui.activity.RichangShouzhiCountActivity;
import com.zendenor.chedian.ui.activity.VipRechargeCountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountFragmentTest {

    @Test
    public void eachButtonOfTheCountTabOpensItsScreen() {
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = CountScreens.countTab();
        // Each row pairs a view id with the activity class its tap must start. Keeping both in one
        // Object[] table is why the loop casts them.
        Object[][] buttons = {
                {R.id.ll_ddsl, OrderNumCountActivity.class}, {R.id.ll_jlr, JingLirunCountActivity.class},
                {R.id.ll_bydq, BaoyangDQListActivity.class}, {R.id.rl_ddzf, OrderPayCountActivity.class},
                {R.id.rl_ddlr, OrderLiRunCountActivity.class}, {R.id.rl_hycz, VipRechargeCountActivity.class},
                {R.id.rl_view6, RichangShouzhiCountActivity.class}, {R.id.rl_view7, AddRichangShouzhiActivity.class},
                {R.id.rl_view8, CaiwuriJizhangActivity.class}, {R.id.rl_rcrw, DailyTaskListActivity.class},
                {R.id.rl_khyy, KehuYuyueListActivity.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // screen its own tap started. A tap that starts nothing gives null, and the test stops
            // there.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
        }
    }
}
