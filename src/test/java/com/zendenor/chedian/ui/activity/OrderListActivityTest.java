/*
 * Checks the order list reached from the home screen's order tile. Twelve orders sharing a fresh
 * plate prefix are put on the server, found by typing the prefix, paged ten at a time as the list
 * is scrolled, and then deleted. Rows are read back by plate through the plate helper, and each
 * step waits on the adapter because the list fills from server answers. The last part clicks a row
 * and checks which order id the detail screen is started with.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.StandardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.OrderScreens.newOrder;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Reads the plate shown in a list row; every row checked here is assumed to hold a TextView
     * under that id.
     */
    private static String plate(View row) {
        return ((TextView) row.findViewById(R.id.tv_car_number)).getText().toString();
    }

    @Test
    public void theHomeTabsListShowsOrdersNewestFirstFindsThemPagesOnAndDeletesOne() {
        ShopServer server = server();
        // A fresh three-digit prefix keeps these twelve plates apart from orders other tests put
        // on the server, so a search on it finds only these.
        String prefix = "京Q" + CarNumInput2ActivityTest.freshDigits(server, "京Q").substring(0, 3);
        List<JsonObject> orders = new ArrayList<>();
        // Plates run from prefix00 to prefix11 in the order inserted, so prefix11 is the newest
        // and comes first in the list.
        for (int i = 0; i < 12; i++) orders.add(newOrder(server, prefix + String.format("%02d", i)));
        logIn(BOSS, BOSS_PASSWORD);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        forgetStarted(main);
        main.findViewById(R.id.ll_collect_order_list).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // The whole list comes first (a search sent before it came would get both answers added up).
        waitFor(() -> rows.getAdapter().getItemCount() > 0);

        type(list, R.id.et_keyword, prefix);
        // The first page holds ten rows, prefix11 down to prefix02, and the startsWith check waits
        // until the search result, not the whole list, is on screen.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && plate(row(rows, 0)).startsWith(prefix));
        assertEquals(prefix + "11", plate(row(rows, 0)));
        assertEquals(prefix + "02", plate(row(rows, 9)));

        // Scrolling to the end of the first page brings the next one.
        rows.scrollToPosition(0);
        waitFor(() -> true);
        rows.smoothScrollToPosition(9);
        // Two more rows, prefix01 and prefix00, make twelve once the second page loads.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals(prefix + "00", plate(row(rows, 11)));

        // An order with nothing to pay can be deleted.
        View first = row(rows, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_del).getVisibility());
        first.findViewById(R.id.tv_del).performClick();
        dialog(list, StandardDialog.class).getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("删除成功");
        // After the delete the list shows its first page again, now headed by prefix10, and the
        // order is gone from the server table.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 && plate(row(rows, 0)).equals(prefix + "10"));
        assertNull(server.data.first("orders", o -> o.get("id").getAsInt() == orders.get(11).get("id").getAsInt()));

        // An order gone from the server meanwhile: its message is shown.
        resetToasts();
        View gone = row(rows, 0);
        // The order is removed from the server table only, so its row stays on screen and the
        // delete request meets an order the server no longer has.
        server.data.table("orders").remove(orders.get(10));
        gone.findViewById(R.id.tv_del).performClick();
        dialog(list, StandardDialog.class).getView().findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("订单不存在");

        // A row opens the order.
        forgetStarted(list);
        // Row 0 is still prefix10, which was never taken off the list, so row 1 is prefix09, the
        // order at index 9.
        row(rows, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orders.get(9).get("id").getAsInt(), detail.getIntExtra("order_id", 0));
    }
}
