/*
 * Drives dispatch and completion of one service line from the home tab's work lists. setUp puts an
 * order for a plate from PayScreens.plate into the stub data, adds project 1 to it, then logs in
 * as the boss. The main test goes from the waiting list into the send-workers screen, then from
 * the in-work list into the finish screen. After each step it reads the service row straight from
 * the stub data, expecting s_status to go 0, 1, 2, and polls until the plate leaves the list it
 * came from. The second test takes the same path through the two older list activities.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.OrderPaths;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.StockScreens.back;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderListActivityTest {

    private ShopServer server;
    private String plate;
    /**
     * order and service are rows held in the stub data. The asserts read service directly, so it
     * must be the very row the screens' requests update.
     */
    private JsonObject order, service;

    @Before
    public void anOrderWithAServiceWaitingForWork() {
        server = server();
        plate = PayScreens.plate(server);
        order = OrderScreens.newOrder(server, plate);
        // addProject returns the new order-project row. Its id is what the worker rows point at
        // through op_id, and its project appears as "小保养" in the lists below.
        service = OrderPaths.addProject(server.data, order, server.data.first("projects", p -> p.get("id").getAsInt() == 1));
        OrderPaths.totals(order);
        logIn(BOSS, BOSS_PASSWORD);
    }

    /**
     * A list that is not VISIBLE never counts as showing the plate. Only laid-out children are
     * scanned, not every adapter item.
     */
    private static boolean shows(RecyclerView rows, String plate) {
        if (rows.getVisibility() != View.VISIBLE) return false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (plate.equals(text(rows.getChildAt(i), R.id.tv_car_number))) return true;
        }
        return false;
    }

    /**
     * Selects the order_staff rows of type "project_sg" that belong to this service line. The name
     * check below compares them in the order find returns them.
     */
    private List<JsonObject> workers() {
        return server.data.find("order_staff", s -> s.get("op_id").getAsInt() == service.get("id").getAsInt()
                && "project_sg".equals(s.get("type").getAsString()));
    }

    @Test
    public void workersAreSentAndTheWorkFinishedFromTheHomeTabsWorkLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called before each tap that opens a screen, which next() then picks up from the opener.
        forgetStarted(main);
        main.findViewById(R.id.ll_dispatch_order).performClick();
        WorkOrderListActivity waiting = next(main, WorkOrderListActivity.class);
        // The title tells the two work lists apart: the waiting one here, the in-work one further
        // down.
        assertEquals("工单列表(待作业)", text(waiting, R.id.tv_title));
        RecyclerView rows = waiting.findViewById(R.id.recycleview);
        View row = row(rows, R.id.tv_car_number, plate);
        assertEquals("小保养", text(row, R.id.tv_workorder_name));
        assertEquals("待作业", text(row, R.id.tv_type));

        forgetStarted(waiting);
        row.performClick();
        OrderSgActivity send = next(waiting, OrderSgActivity.class);
        assertEquals(plate, text(send, R.id.tv_car_num));
        assertEquals("小保养", text(send, R.id.tv_name));
        RecyclerView staff = send.findViewById(R.id.recycleview);

        // Nobody ticked: the server refuses and the screen stays.
        row(staff, R.id.tv_name, "李明");
        send.findViewById(R.id.tv_ensure).performClick();
        PayScreens.quiet();
        assertFalse(send.isFinishing());
        // 0 is the waiting state the setUp order starts in, and a refused confirm must leave it
        // there.
        assertEquals(0, service.get("s_status").getAsInt());

        // Two taps on different rows select 李明 and then 张伟.
        row(staff, R.id.tv_name, "李明").findViewById(R.id.tv_name).performClick();
        row(staff, R.id.tv_name, "张伟").findViewById(R.id.tv_name).performClick();
        send.findViewById(R.id.tv_ensure).performClick();
        waitFor(send::isFinishing);
        // Sending workers moves the service from 0 to 1, the in-work state.
        assertEquals(1, service.get("s_status").getAsInt());
        List<String> names = new ArrayList<>();
        workers().forEach(w -> names.add(w.get("real_name").getAsString()));
        // Exactly these two workers must be recorded, in this order.
        assertEquals("[李明, 张伟]", names.toString());

        back(waiting);
        waitFor(() -> true);
        // Back on the waiting list, the plate must disappear, since its only service is no longer
        // waiting.
        waitFor(() -> !shows(rows, plate));

        forgetStarted(main);
        main.findViewById(R.id.ll_finish_order).performClick();
        WorkOrderListActivity working = next(main, WorkOrderListActivity.class);
        assertEquals("工单列表(作业中)", text(working, R.id.tv_title));
        RecyclerView workingRows = working.findViewById(R.id.recycleview);
        // On the in-work list the same plate's row carries the in-work label.
        View inWork = row(workingRows, R.id.tv_car_number, plate);
        assertEquals("作业中", text(inWork, R.id.tv_type));
        forgetStarted(working);
        inWork.performClick();
        OrderWgActivity finish = next(working, OrderWgActivity.class);
        RecyclerView finishStaff = finish.findViewById(R.id.recycleview);
        row(finishStaff, R.id.tv_name, "李明");
        row(finishStaff, R.id.tv_name, "张伟");
        ((RatingBar) finish.findViewById(R.id.ratingbar)).setRating(4);
        finish.findViewById(R.id.tv_ensure).performClick();
        waitFor(finish::isFinishing);
        // Finishing moves s_status to 2, stores the rating and sets a positive wg_time.
        assertEquals(2, service.get("s_status").getAsInt());
        assertEquals(4, service.get("feng").getAsInt());
        assertTrue(service.get("wg_time").getAsLong() > 0);

        back(working);
        waitFor(() -> true);
        waitFor(() -> !shows(workingRows, plate));

        // Finished already: finishing it again is refused and the screen stays.
        Intent again = new Intent(working, OrderWgActivity.class)
                .putExtra("id", service.get("id").getAsInt()).putExtra("car_num", plate);
        // The finish screen is built directly from the service id and plate, without a list tap,
        // for a service already at status 2.
        OrderWgActivity twice = Robolectric.buildActivity(OrderWgActivity.class, again).setup().get();
        twice.findViewById(R.id.tv_ensure).performClick();
        PayScreens.quiet();
        assertFalse(twice.isFinishing());
    }

    @Test
    public void theOlderTwinListsOpenTheSameScreens() {
        // Built without an intent, WorkOrderList1Activity plays the waiting list and
        // WorkOrderList2Activity the in-work list. Both must hand off to the same OrderSgActivity
        // and OrderWgActivity.
        WorkOrderList1Activity waiting = Robolectric.buildActivity(WorkOrderList1Activity.class).setup().get();
        View row = row(waiting.findViewById(R.id.recycleview), R.id.tv_car_number, plate);
        assertEquals("待作业", text(row, R.id.tv_type));
        forgetStarted(waiting);
        row.performClick();
        OrderSgActivity send = next(waiting, OrderSgActivity.class);
        // A single selected worker is enough for the send to succeed.
        row(send.findViewById(R.id.recycleview), R.id.tv_name, "王强").findViewById(R.id.tv_name).performClick();
        send.findViewById(R.id.tv_ensure).performClick();
        waitFor(send::isFinishing);
        assertEquals(1, service.get("s_status").getAsInt());

        WorkOrderList2Activity working = Robolectric.buildActivity(WorkOrderList2Activity.class).setup().get();
        View inWork = row(working.findViewById(R.id.recycleview), R.id.tv_car_number, plate);
        assertEquals("作业中", text(inWork, R.id.tv_type));
        forgetStarted(working);
        inWork.performClick();
        OrderWgActivity finish = next(working, OrderWgActivity.class);
        // The finish screen must list the worker sent earlier. No rating is set here, and the
        // finish still succeeds.
        row(finish.findViewById(R.id.recycleview), R.id.tv_name, "王强");
        finish.findViewById(R.id.tv_ensure).performClick();
        waitFor(finish::isFinishing);
        assertEquals(2, service.get("s_status").getAsInt());
    }
}
