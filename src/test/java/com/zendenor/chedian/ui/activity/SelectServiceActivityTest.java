/*
 * Checks the service picker reached from an order. It covers choosing by category and keyword,
 * refusing the same service twice, adding it to the order, refusing an empty choice, and making a
 * new service from the picker. Each test makes or uses the stub server and logs in as the boss.
 * Screens opened from others are built from the intent read with shadowOf. Results are checked
 * both on the views and on the stub's JsonObjects, which the save changes in place.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.ProjectCatDialog;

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
import static com.zendenor.chedian.ui.activity.OrderDetailActivityTest.text;
import static com.zendenor.chedian.ui.activity.OrderScreens.dialog;
import static com.zendenor.chedian.ui.activity.OrderScreens.forgetStarted;
import static com.zendenor.chedian.ui.activity.OrderScreens.newOrder;
import static com.zendenor.chedian.ui.activity.OrderScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {

    @Test
    public void servicesPickedByCategoryGoIntoTheOrderOnceEach() {
        ShopServer server = server();
        JsonObject order = newOrder(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        // The intent carries the order id and plate; setting the component by package and class
        // name lets the detail be built from it.
        Intent detailIntent = new Intent().putExtra("order_id", order.get("id").getAsInt()).putExtra("car_num", order.get("car_num").getAsString());
        detailIntent.setClassName("com.zendenor.chedian", OrderDetailActivity.class.getName());
        ActivityController<OrderDetailActivity> detailController = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup();
        OrderDetailActivity detail = detailController.get();
        waitFor(() -> text(detail, R.id.tv_title).startsWith("订单ID："));
        // Cleared so getNextStartedActivity returns the picker the add-service click starts.
        forgetStarted(detail);
        detail.findViewById(R.id.tv_add_service).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectServiceActivity.class.getName(), next.getComponent().getClassName());
        // Paused while the picker runs and resumed after the save, so the detail shows the new
        // service.
        detailController.pause();

        SelectServiceActivity select = Robolectric.buildActivity(SelectServiceActivity.class, next).setup().get();
        RecyclerView services = select.findViewById(R.id.recycleview);
        waitFor(() -> services.getAdapter().getItemCount() > 0);
        select.findViewById(R.id.tv_select).performClick();
        RecyclerView cats = dialog(select, ProjectCatDialog.class).getView().findViewById(R.id.rc_choice_service_type);
        // Row 1 of the category dialog is 洗美; the row view is itself a TextView.
        View wash = row(cats, 1);
        assertEquals("洗美", ((TextView) wash).getText().toString());
        wash.performClick();
        assertEquals("洗美", text(select, R.id.tv_title));
        waitFor(() -> services.getAdapter().getItemCount() > 0);
        type(select, R.id.et_keyword, "普通洗车");
        // The keyword leaves one row; the wait also checks its name, so a list from before the
        // filter cannot satisfy it.
        waitFor(() -> services.getAdapter().getItemCount() == 1 && text(row(services, 0), R.id.tv_service_name).equals("普通洗车"));
        assertEquals("30元", text(row(services, 0), R.id.tv_service_price));

        // One tap adds the service and the count reads 1. A second tap on the same row is refused
        // with a toast and the count stays at 1, so each service goes in at most once.
        row(services, 0).performClick();
        assertEquals("1", text(select, R.id.tv_num));
        resetToasts();
        row(services, 0).performClick();
        waitForToast("请勿重复添加服务项目");
        assertEquals("1", text(select, R.id.tv_num));

        select.findViewById(R.id.tv_ensure).performClick();
        waitFor(select::isFinishing);
        // The service is the first and only entry in order_project, and it goes in with s_status
        // 0.
        JsonObject item = order.getAsJsonArray("order_project").get(0).getAsJsonObject();
        assertEquals("普通洗车", item.get("project_name").getAsString());
        assertEquals(0, item.get("s_status").getAsInt());
        // The order held nothing priced before, so its total becomes the service's 30.00.
        assertEquals("30.00", order.get("y_price").getAsString());

        detailController.resume();
        waitFor(() -> text(detail, R.id.tv_should_pay).equals("应付总计30元"));
        assertEquals("普通洗车", text(row(detail.findViewById(R.id.rv_service), 0), R.id.tv_service_name));
    }

    @Test
    public void anEmptyChoiceIsRefusedAndTheScreenStays() {
        ShopServer server = server();
        JsonObject order = newOrder(server, "粤B" + CarNumInput2ActivityTest.freshDigits(server, "粤B"));
        logIn(BOSS, BOSS_PASSWORD);
        // Built with only an order id; the list is awaited so the click happens on a loaded
        // screen.
        SelectServiceActivity select = Robolectric.buildActivity(SelectServiceActivity.class,
                new Intent().putExtra("order_id", order.get("id").getAsInt())).setup().get();
        RecyclerView services = select.findViewById(R.id.recycleview);
        waitFor(() -> services.getAdapter().getItemCount() > 0);
        select.findViewById(R.id.tv_ensure).performClick();
        // A condition met at once, giving waitFor one pass before checking that the screen stayed
        // and the order is unchanged.
        waitFor(() -> true);
        assertFalse(select.isFinishing());
        assertEquals(0, order.getAsJsonArray("order_project").size());
    }

    @Test
    public void aServiceMadeFromThereShowsInTheList() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        // Built with no intent and not paused; its list is read after the new service is saved.
        SelectServiceActivity select = Robolectric.buildActivity(SelectServiceActivity.class).setup().get();
        forgetStarted(select);
        select.findViewById(R.id.iv_add).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(AddProjectActivity.class.getName(), next.getComponent().getClassName());

        AddProjectActivity add = Robolectric.buildActivity(AddProjectActivity.class, next).setup().get();
        // The category loads as 保养 by default before anything is typed.
        waitFor(() -> text(add, R.id.tv_fenlei).equals("保养"));
        // Only a price is typed, so the empty name is refused with 名称不能为空.
        type(add, R.id.et_price, "88");
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");

        String name = "空调清洗" + CarNumInput2ActivityTest.freshDigits(server, "");
        type(add, R.id.et_name, name);
        // A time of 30 is stored as fen 30 and shown in the list as 施工时间：30分钟.
        type(add, R.id.et_time, "30");
        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        JsonObject project = server.data.first("projects", p -> p.get("name").getAsString().equals(name));
        assertEquals("88.00", project.get("price").getAsString());
        assertEquals(30, project.get("fen").getAsInt());

        AddProjectActivity again = Robolectric.buildActivity(AddProjectActivity.class).setup().get();
        type(again, R.id.et_name, name);
        // Same name with a different price, 90, is still refused, so the duplicate check does not
        // depend on the price.
        type(again, R.id.et_price, "90");
        resetToasts();
        again.findViewById(R.id.tv_ensure).performClick();
        waitForToast("该服务项目已存在");
        assertFalse(again.isFinishing());

        RecyclerView services = select.findViewById(R.id.recycleview);
        // Waits for the list to fill before searching, then expects exactly one row matching the
        // new name.
        waitFor(() -> services.getAdapter().getItemCount() > 0);
        type(select, R.id.et_keyword, name);
        waitFor(() -> services.getAdapter().getItemCount() == 1 && text(row(services, 0), R.id.tv_service_name).equals(name));
        assertEquals("施工时间：30分钟", text(row(services, 0), R.id.tv_service_time));
        assertEquals("88元", text(row(services, 0), R.id.tv_service_price));
    }
}
