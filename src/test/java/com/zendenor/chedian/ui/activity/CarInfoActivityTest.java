/*
 * Robolectric tests for a car's info screen, reached by tapping the car's row in the car list, and
 * for its edit screen. Data is put straight into the stub server: the car through CarRows, and as
 * needed a card, a paid order and a maintenance record. The screen shows the owner and card, an
 * orders tab and a maintenance tab that are ViewPager fragments. Its edit screen saves changes
 * into the car object. Each test logs in as the boss first, and removing the car from the server's
 * cars table gives the refusal cases.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.ColorSelectDialog;
import com.zendenor.chedian.ui.fragment.BaoYangRecordFragment;
import com.zendenor.chedian.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a tall screen: the car's details and card take about 530dp on a phone, and Robolectric draws
 * their text rows half as tall again, so on its default 470dp screen the two tabs get no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CarInfoActivityTest {

    /**
     * Finds the RecyclerView of the first fragment of the given class that already has a view; a
     * fragment not yet created or without a view fails the test.
     */
    private static RecyclerView list(CarInfoActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) return fragment.getView().findViewById(R.id.recycleview);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The car as the car list opens it (a tap on its row). */
    private static Intent openFromCarList(JsonObject car) {
        Intent intent = new Intent().putExtra("keyword", car.get("car_num").getAsString());
        // The class name is set on the intent explicitly, so the list screen is started from a
        // complete component.
        intent.setClassName("com.zendenor.chedian", CarListActivity.class.getName());
        CarListActivity list = Robolectric.buildActivity(CarListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_recharge);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CarInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aCarShowsItsOwnerCardOrdersAndMaintenanceAndItsEditIsSaved() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("孙有卡", "13912340011");
        String plate = car.get("car_num").getAsString();
        // The card number is the plate minus its first two characters after a fixed letter pair,
        // so it is distinct per car.
        JsonObject card = CarRows.card(car, "CI" + plate.substring(2));
        JsonObject order = new JsonObject();
        order.addProperty("company_id", 1);
        order.addProperty("car_num", plate);
        // A paid order with one project, stored with second-based times (milliseconds divided by
        // 1000).
        order.addProperty("pay_status", 2);
        order.addProperty("r_price", "150.00");
        order.addProperty("y_price", "150.00");
        order.addProperty("addtime", System.currentTimeMillis() / 1000);
        order.addProperty("rz_time", System.currentTimeMillis() / 1000);
        JsonArray projects = new JsonArray();
        JsonObject project = new JsonObject();
        project.addProperty("project_name", "小保养");
        project.addProperty("s_status", 2);
        projects.add(project);
        order.add("order_project", projects);
        server().data.insert("orders", order);
        JsonObject record = new JsonObject();
        record.addProperty("company_id", 1);
        record.addProperty("car_id", car.get("id").getAsInt());
        record.addProperty("car_num", plate);
        // The record's dates come from CarRows.day with -10 and 170; in_lc is the mileage the
        // maintenance tab shows.
        record.addProperty("now_time", CarRows.day(-10));
        record.addProperty("next_time", CarRows.day(170));
        record.addProperty("in_lc", 12000);
        record.addProperty("no_lc", 17000);
        server().data.insert("baoyang", record);

        ActivityController<CarInfoActivity> controller = Robolectric.buildActivity(CarInfoActivity.class, openFromCarList(car)).setup();
        CarInfoActivity screen = controller.get();
        // Waits for the card number as the sign that the car's details have loaded.
        waitFor(() -> text(screen, R.id.tv_card_num).equals(card.get("card_num").getAsString()));
        assertEquals("孙有卡", text(screen, R.id.tv_carinfo_owner));
        assertEquals("金卡", text(screen, R.id.tv_level));
        RecyclerView orders = list(screen, OrderFragment.class);
        waitFor(() -> orders.getChildCount() == 1);
        // The order's price "150.00" shows in its row as "150元".
        assertEquals("150元", text(orders.getChildAt(0), R.id.tv_price));
        screen.findViewById(R.id.tv_menu2).performClick();
        // Tapping the second tab moves the ViewPager to page 1, so the maintenance fragment gets a
        // view.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView records = list(screen, BaoYangRecordFragment.class);
        waitFor(() -> records.getChildCount() == 1);
        assertEquals("进站里程：12000", text(records.getChildAt(0), R.id.tv_jzlc));

        screen.findViewById(R.id.ll_car_info).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditCarInfoActivity.class.getName(), next.getComponent().getClassName());
        EditCarInfoActivity edit = Robolectric.buildActivity(EditCarInfoActivity.class, next).setup().get();
        assertEquals("孙有卡", text(edit, R.id.et_name));
        // Before the edit the info screen shows the seat count the car starts with.
        assertEquals("五座", text(screen, R.id.tv_carinfo_seats));
        type(edit, R.id.et_name, "孙改名");
        // rb_type2 is the SUV choice; picking it replaces what tv_carinfo_seats shows after the
        // save.
        assertEquals("SUV", text(edit, R.id.rb_type2));
        edit.findViewById(R.id.rb_type2).performClick();
        type(edit, R.id.et_chejia, "LSVAB2BM0HN123456");
        edit.findViewById(R.id.view_color).performClick();
        // Tapping the colour swatch opens a ColorSelectDialog; color3 paints the swatch opaque
        // red, saved as "#ff0000".
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("") instanceof ColorSelectDialog);
        ColorSelectDialog colors = (ColorSelectDialog) edit.getSupportFragmentManager().findFragmentByTag("");
        colors.getDialog().findViewById(R.id.color3).performClick();
        assertEquals(0xffff0000, ((ColorDrawable) edit.findViewById(R.id.view_color).getBackground()).getColor());
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        // The save writes name, colour and frame number into the car object.
        assertEquals("孙改名", car.get("real_name").getAsString());
        assertEquals("#ff0000", car.get("color").getAsString());
        assertEquals("LSVAB2BM0HN123456", car.get("chejia").getAsString());

        // Pause and resume make the info screen reload, so it shows the new name and type.
        controller.pause().resume();
        waitFor(() -> text(screen, R.id.tv_carinfo_owner).equals("孙改名"));
        assertEquals("SUV", text(screen, R.id.tv_carinfo_seats));
    }

    @Test
    public void theOrderButtonOpensAnOrderForTheCar() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("钱开单", "13912340013");
        String plate = car.get("car_num").getAsString();
        CarInfoActivity screen = Robolectric.buildActivity(CarInfoActivity.class, openFromCarList(car)).setup().get();
        // Done before the tap so the started activity checked afterwards comes from the order
        // button.
        OrderScreens.forgetStarted(screen);
        screen.findViewById(R.id.tv_order).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The tap made an order on the server for this plate; the detail intent must carry its id
        // and the plate.
        JsonObject order = server().data.first("orders", o -> o.get("car_num").getAsString().equals(plate));
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("id").getAsInt(), detail.getIntExtra("order_id", 0));
        assertEquals(plate, detail.getStringExtra("car_num"));
    }

    @Test
    public void theEditChecksNameAndPhoneShowsTheOcrErrorAndARefusal() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("周检查", "13912340012");
        // The car gets a card, and the wait below uses the card panel becoming visible as the sign
        // that loading is done.
        CarRows.card(car, "CE" + car.get("car_num").getAsString().substring(2));
        CarInfoActivity screen = Robolectric.buildActivity(CarInfoActivity.class, openFromCarList(car)).setup().get();
        waitFor(() -> screen.findViewById(R.id.ll_card).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.ll_car_info).performClick();
        EditCarInfoActivity edit = Robolectric.buildActivity(EditCarInfoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();

        // An empty name and then a five-digit phone are each refused by the edit screen before any
        // request.
        type(edit, R.id.et_name, "");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入姓名");
        resetToasts();
        type(edit, R.id.et_name, "周检查");
        type(edit, R.id.et_phone, "12345");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请输入正确的手机号");

        // The licence photo: the OCR service can't be reached, so the camera is not opened.
        edit.findViewById(R.id.iv_camera).performClick();
        waitForToast("token还未成功获取");
        // Drains every activity the edit screen started and checks that none is a camera screen.
        for (Intent started; (started = shadowOf(edit).getNextStartedActivity()) != null; ) {
            assertTrue(!started.getComponent().getClassName().endsWith("CameraActivity"));
        }

        resetToasts();
        // With name and phone valid again, removing the car makes the server refuse the save, and
        // the edit stays open.
        server().data.table("cars").remove(car);
        type(edit, R.id.et_phone, "13912340012");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("车辆不存在");
        assertEquals(false, edit.isFinishing());
    }
}
