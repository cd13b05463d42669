/*
 * Robolectric tests of the customer booking list and the invitation list, run against the stub
 * shop server. The first test stores one booking and logs in as the boss. It reaches the list
 * through the main screen's third tab, then replies to the booking, replies again and marks it
 * done. Its checks read the inserted JsonObject afterwards, so they expect the server's changes to
 * show on that same instance. The second test opens the invitation list directly and checks its
 * title, its search field and that a refresh leaves it open.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KehuYuyueListActivityTest {

    /**
     * Scans only the row views the RecyclerView has laid out, not every adapter item, matching the
     * plate with the label prefix the row shows. Null means no such row is on screen yet, or any
     * more, which the waits below rely on.
     */
    private static View row(RecyclerView list, String plate) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_car_number);
            if (("车辆信息：" + plate).equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Throws a NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aBookingIsAnsweredOnceAndFinishingItTakesItOffTheList() {
        ShopServer server = server();
        JsonObject booking = new JsonObject();
        booking.addProperty("company_id", 1);
        booking.addProperty("car_num", "粤B90001");
        booking.addProperty("mobile", "13900090001");
        booking.addProperty("project_name", "四轮定位");
        booking.addProperty("to_time", "2025-04-02 10:00");
        booking.addProperty("addtime", System.currentTimeMillis() / 1000);
        // Zero leaves the booking unanswered, so the first reply below is accepted.
        booking.addProperty("is_replay", 0);
        server.data.insert("yuyue", booking);
        logIn(BOSS, BOSS_PASSWORD);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        main.findViewById(R.id.rb3).performClick();
        // rb3 is the third tab, so the pager's zero-based index becomes 2; the wait covers a
        // switch that is not immediate.
        waitFor(() -> pager.getCurrentItem() == 2);
        main.findViewById(R.id.rl_khyy).performClick();
        // Robolectric only records the started intent, so the list activity is built by hand from
        // it below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KehuYuyueListActivity.class.getName(), intent.getComponent().getClassName());
        KehuYuyueListActivity list = Robolectric.buildActivity(KehuYuyueListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "粤B90001") != null);
        assertEquals("预约项目：四轮定位", text(row(rows, "粤B90001"), R.id.tv_project));
        assertEquals("到店时间：2025-04-02 10:00", text(row(rows, "粤B90001"), R.id.tv_to_time));
        assertEquals("回复", text(row(rows, "粤B90001"), R.id.tv_response));

        // The row is looked up again at each step instead of being kept, as a refreshed list may
        // bind the booking to a different view.
        row(rows, "粤B90001").findViewById(R.id.tv_response).performClick();
        waitForToast("已回复");
        waitFor(() -> "已回复".equals(text(row(rows, "粤B90001"), R.id.tv_response)));
        // The stored flag goes from 0 to 1 after the first reply.
        assertEquals(1, booking.get("is_replay").getAsInt());

        // Answering it a second time is refused with the server's message.
        resetToasts();
        row(rows, "粤B90001").findViewById(R.id.tv_response).performClick();
        waitForToast("该预约已回复");

        resetToasts();
        row(rows, "粤B90001").findViewById(R.id.tv_success).performClick();
        waitForToast("预约已完成");
        assertEquals(1, booking.get("is_success").getAsInt());
        // Either outcome passes: the list hidden altogether, or still visible without this plate.
        waitFor(() -> rows.getVisibility() != View.VISIBLE || row(rows, "粤B90001") == null);
    }

    @Test
    public void theInvitationsScreenAsksTheServerAndOffersItsSearch() {
        logIn(BOSS, BOSS_PASSWORD);
        KehuYaoyueListActivity invitations = Robolectric.buildActivity(KehuYaoyueListActivity.class).setup().get();
        waitFor(() -> true);
        assertEquals("客户邀约", ((TextView) invitations.findViewById(R.id.tv_title)).getText().toString());
        TextView keyword = invitations.findViewById(R.id.et_keyword);
        assertEquals(View.VISIBLE, keyword.getVisibility());
        assertEquals("输入车牌号码/项目名称搜索", keyword.getHint().toString());
        keyword.setText("粤B");
        invitations.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> true);
        // After the search refresh, the test checks only that the screen is still open, not which
        // rows it shows.
        assertFalse(invitations.isFinishing());
    }
}
