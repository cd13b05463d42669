/*
 * Robolectric tests of the screen that moves services and products from a member card's package
 * into a work order. Each test seeds the stub shop server with a member car, a package on its card
 * and a new order, and logs the boss in. It then drives the package screen's two lists and its
 * ensure button. The first test reaches the screen from the order detail's package row and checks
 * the counts left in the package and the free lines added to the order. The second opens the
 * screen directly with the order and card ids and checks that an empty pick is refused.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.OrderScreens.memberCar;
import static com.zendenor.chedian.ui.activity.OrderScreens.newOrder;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTaoCanActivityTest {

    /** A package on the card, as the member screens store a bought one: 3 of 5 services and 2 cans left. */
    private static JsonObject cardPackage(ShopServer server, JsonObject card) {
        // next ends one past the largest id of any project or product row in any stored package,
        // so the two new rows get unused ids; stored ids 4 and 7 give next 8, so the rows are 8
        // and 9, and with no packages stored they are 1 and 2.
        int next = 1;
        for (JsonObject taocan : server.data.table("card_taocan")) {
            for (String list : new String[]{"taocan_project", "taocan_product"}) {
                for (JsonElement row : taocan.getAsJsonArray(list)) next = Math.max(next, row.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        JsonObject taocan = new JsonObject();
        taocan.addProperty("company_id", 1);
        taocan.addProperty("card_id", card.get("id").getAsInt());
        taocan.addProperty("name", "保养套餐");
        taocan.addProperty("price", "800.00");
        JsonArray projects = new JsonArray();
        // The service row holds 5 bought at 100.00 each with 3 left, so used_num is 2; the first
        // test's final counts go down from these numbers.
        projects.add(packageRow(next, card, "project", 1, "小保养", "100.00", 5, 3));
        taocan.add("taocan_project", projects);
        JsonArray products = new JsonArray();
        // The product row takes the next id, with 2 bought and 2 left.
        products.add(packageRow(next + 1, card, "product", 1, "全合成机油 4L", "300.00", 2, 2));
        taocan.add("taocan_product", products);
        // The first test reads the counts after redemption back from this same object, so it
        // relies on the server changing the stored rows themselves.
        server.data.insert("card_taocan", taocan);
        return taocan;
    }

    /**
     * kind sets the field prefix, so "project" gives project_id and project_name; used_num is
     * always num minus left.
     */
    private static JsonObject packageRow(int id, JsonObject card, String kind, int itemId, String name, String price, int num, int left) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("card_id", card.get("id").getAsInt());
        row.addProperty(kind + "_id", itemId);
        row.addProperty(kind + "_name", name);
        row.addProperty("price", price);
        row.addProperty("num", num);
        row.addProperty("s_num", left);
        row.addProperty("used_num", num - left);
        return row;
    }

    /**
     * The total picked is read from the first child of the ensure button's parent, so this depends
     * on that layout order.
     */
    private static String picked(SelectTaoCanActivity select) {
        View ensure = select.findViewById(R.id.tv_ensure);
        return ((TextView) ((ViewGroup) ensure.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void servicesAndProductsTakenFromTheCardsPackageJoinTheOrder() {
        ShopServer server = server();
        // Fresh digits keep the member car's plate apart from plates already on the server.
        String plate = "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B");
        JsonObject card = memberCar(server, plate, "林琳");
        JsonObject taocan = cardPackage(server, card);
        JsonObject order = newOrder(server, plate);
        logIn(BOSS, BOSS_PASSWORD);

        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        // The package row shows only once the order detail has loaded, and forgetStarted clears
        // earlier started screens so the next started intent is the one from the tap.
        waitFor(() -> detail.findViewById(R.id.rl_taocan).getVisibility() == View.VISIBLE);
        forgetStarted(detail);
        detail.findViewById(R.id.rl_taocan).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectTaoCanActivity.class.getName(), next.getComponent().getClassName());

        SelectTaoCanActivity select = Robolectric.buildActivity(SelectTaoCanActivity.class, next).setup().get();
        RecyclerView projects = select.findViewById(R.id.recycleview_project);
        RecyclerView products = select.findViewById(R.id.recycleview_product);
        // Both lists must hold their one row before any row is read or tapped.
        waitFor(() -> projects.getAdapter().getItemCount() == 1 && products.getAdapter().getItemCount() == 1);
        View service = row(projects, 0);
        assertEquals("小保养", text(service, R.id.tv_name));
        assertEquals("剩余次数: 3", text(service, R.id.tv_num_last));
        // No more than what is left can be picked.
        for (int i = 0; i < 4; i++) row(projects, 0).findViewById(R.id.iv_add).performClick();
        assertEquals("3", text(row(projects, 0), R.id.tv_num));
        row(projects, 0).findViewById(R.id.iv_sub).performClick();
        assertEquals("2", text(row(projects, 0), R.id.tv_num));
        assertEquals("剩余数量: 2", text(row(products, 0), R.id.tv_num_last));
        row(products, 0).findViewById(R.id.iv_add).performClick();
        // 2 services plus 1 product give 3 picked.
        assertEquals("3", picked(select));

        select.findViewById(R.id.tv_ensure).performClick();
        waitForToast("兑换成功");
        waitFor(select::isFinishing);
        // After redemption the service has 3 - 2 = 1 left and 2 + 2 = 4 used, and the product has
        // 2 - 1 = 1 left.
        JsonObject projectRow = taocan.getAsJsonArray("taocan_project").get(0).getAsJsonObject();
        assertEquals(1, projectRow.get("s_num").getAsInt());
        assertEquals(4, projectRow.get("used_num").getAsInt());
        assertEquals(1, taocan.getAsJsonArray("taocan_product").get(0).getAsJsonObject().get("s_num").getAsInt());
        JsonObject item = order.getAsJsonArray("order_project").get(0).getAsJsonObject();
        assertEquals("小保养", item.get("project_name").getAsString());
        assertEquals(2, item.get("num").getAsInt());
        // The order line costs 0.00 because the package pays for it, while y_price keeps 2 ×
        // 100.00 = 200.00 at the package price.
        assertEquals("0.00", item.get("price").getAsString());
        assertEquals("200.00", item.get("y_price").getAsString());
        // The order line points back at the package row it was taken from.
        assertEquals(projectRow.get("id").getAsInt(), item.get("taocan_project_id").getAsInt());
        assertEquals(1, order.getAsJsonArray("order_product").size());
        // Nothing taken from the package adds to the order's own price.
        assertEquals("0.00", order.get("y_price").getAsString());
    }

    @Test
    public void takingNothingIsRefusedWithTheServersMessage() {
        ShopServer server = server();
        String plate = "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B");
        JsonObject card = memberCar(server, plate, "林琳");
        cardPackage(server, card);
        JsonObject order = newOrder(server, plate);
        logIn(BOSS, BOSS_PASSWORD);
        // Toasts are cleared so waitForToast only matches this test's message.
        resetToasts();
        SelectTaoCanActivity select = Robolectric.buildActivity(SelectTaoCanActivity.class, new Intent()
                .putExtra("order_id", order.get("id").getAsInt()).putExtra("card_id", card.get("id").getAsInt())).setup().get();
        RecyclerView projects = select.findViewById(R.id.recycleview_project);
        waitFor(() -> projects.getAdapter().getItemCount() == 1);
        select.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请选择兑换的项目或产品");
        // A refused pick leaves the screen open and adds no line to the order.
        assertFalse(select.isFinishing());
        assertEquals(0, order.getAsJsonArray("order_project").size());
    }
}
