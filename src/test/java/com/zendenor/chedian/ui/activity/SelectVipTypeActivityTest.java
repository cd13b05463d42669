/*
 * Robolectric test that the member type picker lists the shop's member types and hands the tapped
 * one back to the coupon assignment screen. It opens the coupon screen with coupon extras and taps
 * its member type field. It then builds the picker from the started intent, waits for all types of
 * shop 1 and taps one. Finally it feeds the picker's result back to the coupon screen.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zendenor.chedian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectVipTypeActivityTest {

    @Test
    public void theShopsMemberTypesAreListedAndTheTappedOneGoesBackToTheCouponScreen() {
        logIn(BOSS, BOSS_PASSWORD);
        // These are the coupon details the assignment screen expects in its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointMemberActivity.class);
        intent.putExtra("name", "满减券");
        intent.putExtra("value", "20");
        intent.putExtra("remark", "");
        intent.putExtra("over_time", "2030-01-01");
        AppointMemberActivity appoint = Robolectric.buildActivity(AppointMemberActivity.class, intent).setup().get();
        // Earlier started intents are drained so the next one read is the one the tap starts.
        while (shadowOf(appoint).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        appoint.findViewById(R.id.tv_member_type).performClick();
        Intent opened = shadowOf(appoint).getNextStartedActivity();
        assertEquals(SelectVipTypeActivity.class.getName(), opened.getComponent().getClassName());

        SelectVipTypeActivity select = Robolectric.buildActivity(SelectVipTypeActivity.class, opened).setup().get();
        RecyclerView types = select.findViewById(R.id.recycleview);
        // The expected row count is the number of member types stored for company 1 on the stub
        // server.
        int stored = server().data.find("member_types", t -> t.get("company_id").getAsInt() == 1).size();
        waitFor(() -> types.getAdapter().getItemCount() == stored);
        row(types, "金卡会员").performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Robolectric does not pass the result between screens it built separately, so the result
        // intent is handed to the coupon screen here, which then shows the picked name.
        shadowOf(appoint).receiveResult(opened, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("金卡会员", ((TextView) appoint.findViewById(R.id.tv_member_type)).getText().toString());
    }
}
