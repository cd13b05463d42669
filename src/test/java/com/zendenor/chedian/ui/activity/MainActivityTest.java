/*
 * Robolectric tests of the main screen's home figures and its tabbed pager. Orders and tasks are
 * stored on the stub server before login. The expected figures are worked out from the server's
 * own data, so rows already stored are counted too. The pager test drives real touch events and
 * advances the main looper frame by frame with settle, so scroll positions can be checked as a
 * device would reach them.
 */
package com.zendenor.chedian.ui.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds one order with a single project. The plate is derived from the pay status, e.g.
     * status 2 gives "粤B10002", and rz_time is in seconds.
     */
    private static JsonObject order(int payStatus, String price, long rzTime, int projectStatus) {
        JsonObject order = new JsonObject();
        order.addProperty("company_id", 1);
        order.addProperty("car_num", "粤B" + (10000 + payStatus));
        order.addProperty("pay_status", payStatus);
        order.addProperty("r_price", price);
        order.addProperty("rz_time", rzTime);
        JsonArray projects = new JsonArray();
        JsonObject project = new JsonObject();
        project.addProperty("s_status", projectStatus);
        projects.add(project);
        order.add("order_project", projects);
        return order;
    }

    /** A finger drawn across the pager: negative dx to the left (next page). */
    private static void swipe(View view, int dx) {
        // All events share the down time t, with move times 10 ms apart and the up at t + 110.
        long t = SystemClock.uptimeMillis();
        // Starting at 300 for a leftward drag and at 20 for a rightward one keeps the finger
        // inside the view, e.g. 300 - 200 = 100 and 20 + 200 = 220.
        float x = dx < 0 ? 300 : 20, y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spread dx evenly, so a dx of -200 steps 20 pixels at a time.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(view);
    }

    /** Runs the pager's scroll animation to its end, as the frames drawn on a device do. */
    private static void settle(View view) {
        // Sixty frames of 16 ms each is about a second of looper time; computeScroll on each frame
        // lets the pager advance its scroll before delayed work runs.
        for (int frame = 0; frame < 60; frame++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void theHomeTabShowsFiguresComputedFromTheShopsOrders() {
        ShopServer server = server();
        long now = System.currentTimeMillis() / 1000;
        // Unpaid orders already stored; the expected debt count is this plus the one added below.
        int before = server.data.find("orders", o -> o.get("pay_status").getAsInt() == 1).size();
        // Paid today, so it counts toward today's figure.
        server.data.insert("orders", order(2, "150.00", now, 2));
        // Paid one day earlier, so the integer division by 86400 below places it in the previous
        // day and it is left out.
        server.data.insert("orders", order(2, "80.50", now - 86400, 2));
        // Unpaid, which adds one to the debt count.
        server.data.insert("orders", order(1, "60.00", 0, 0));
        logIn(BOSS, BOSS_PASSWORD);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView today = main.findViewById(R.id.tv_today);
        waitFor(() -> today.getText().length() > 0);
        // Sum of r_price over paid orders whose rz_time falls in the same 86400-second day as now,
        // e.g. 150.00 plus any paid-today orders already stored; the display is compared at two
        // decimals.
        double expectedToday = server.data.find("orders", o -> o.get("pay_status").getAsInt() == 2
                && o.get("rz_time").getAsLong() / 86400 == now / 86400).stream()
                .mapToDouble(o -> Double.parseDouble(o.get("r_price").getAsString())).sum();
        assertEquals(String.format("%.2f", expectedToday), today.getText().toString());
        TextView debt = main.findViewById(R.id.tv_debt_order_list);
        assertEquals(View.VISIBLE, debt.getVisibility());
        assertEquals(String.valueOf(before + 1), debt.getText().toString());
        assertEquals("顺达汽修店", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tappingATabOrSwipingSwitchesPagesAndTheCountTabShowsItsNotices() {
        ShopServer server = server();
        JsonObject task = new JsonObject();
        task.addProperty("company_id", 1);
        task.addProperty("status", 0);
        task.addProperty("name", "回访客户");
        server.data.insert("tasks", task);
        // Counted after the insert, so it includes this task and any open ones already stored for
        // the shop.
        int openTasks = server.data.find("tasks", t -> t.get("company_id").getAsInt() == 1 && t.get("status").getAsInt() == 0).size();
        logIn(BOSS, BOSS_PASSWORD);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // A zero width would make the scroll checks meaningless, so the test waits for layout
        // first.
        waitFor(() -> pager.getWidth() > 0);
        main.findViewById(R.id.rb3).performClick();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        // Page 2 sits at twice the pager width once the animation has run out.
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
        TextView tasks = main.findViewById(R.id.tv_rcrw_num);
        waitFor(() -> String.valueOf(openTasks).equals(tasks.getText().toString()));

        // Dragging left by 200 moves to the next page, index 3, and the fourth tab follows.
        swipe(pager, -200);
        assertTrue(((RadioButton) main.findViewById(R.id.rb4)).isChecked());
        assertEquals(3, pager.getCurrentItem());
        // Two drags to the right go from index 3 back to 1, which the second tab shows.
        swipe(pager, 200);
        swipe(pager, 200);
        assertTrue(((RadioButton) main.findViewById(R.id.rb2)).isChecked());
    }
}
