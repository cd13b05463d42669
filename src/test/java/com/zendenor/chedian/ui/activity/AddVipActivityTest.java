/*
 * Drives the add-member screen under Robolectric against the stub reached through server().data,
 * checking that a card is made end to end and that bad input makes none. The first test goes from
 * the home tab's add button through type choice, name and phone, the plate screen and the bind-car
 * dialog. It then confirms and follows the started detail intent, comparing the stored card and
 * car rows with what the detail screen shows. The second test submits with one fault at a time,
 * reads each refusal from its toast, and calls resetToasts between attempts so an earlier toast
 * cannot satisfy a later wait.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.BindCarDialog;
import com.zendenor.chedian.ui.dialog.VipCardTypeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.MemberScreens.dialog;
import static com.zendenor.chedian.ui.activity.MemberScreens.enterPlate;
import static com.zendenor.chedian.ui.activity.MemberScreens.logInToSecondShop;
import static com.zendenor.chedian.ui.activity.MemberScreens.newMobile;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddVipActivityTest {

    @Test
    public void aCardMadeFromTheHomeTabWithATypeAndACarShowsInItsDetail() {
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_vip_add_card).performClick();
        // Robolectric does not launch started activities, so the intent is read off the shadow and
        // the screen is built from it by hand, keeping whatever extras the home tab put in.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AddVipActivity.class.getName(), opened.getComponent().getClassName());
        AddVipActivity add = Robolectric.buildActivity(AddVipActivity.class, opened).setup().get();
        TextView type = add.findViewById(R.id.tv_type);
        // The default type arrives asynchronously; waiting for the ordinary-member label means the
        // type list is loaded before its dialog is opened.
        waitFor(() -> "普通会员".equals(type.getText().toString()));

        add.findViewById(R.id.rl_type).performClick();
        VipCardTypeDialog types = dialog(add, VipCardTypeDialog.class);
        // Choosing the gold-card row updates tv_type at once, before any other field is filled.
        row(types.getView().findViewById(R.id.recycleview), "金卡会员").performClick();
        assertEquals("金卡会员", type.getText().toString());

        // A fresh name and phone keep this card from colliding with cards left in the shared stub
        // by earlier runs or tests.
        String name = "开卡客户" + unique(), mobile = newMobile();
        type(add, R.id.et_name, name);
        type(add, R.id.et_phone, mobile);

        add.findViewById(R.id.iv_add_car).performClick();
        Intent plateScreen = shadowOf(add).getNextStartedActivity();
        assertEquals(CarNumInput2Activity.class.getName(), plateScreen.getComponent().getClassName());
        // enterPlate answers the plate screen and returns the plate it entered; the bind dialog
        // that follows must show that same plate.
        String plate = enterPlate(add, plateScreen);

        BindCarDialog bind = dialog(add, BindCarDialog.class);
        assertEquals(plate, ((TextView) bind.getView().findViewById(R.id.tv_car_number)).getText().toString());
        ((TextView) bind.getView().findViewById(R.id.tv_car_type)).setText("大众朗逸");
        bind.getView().findViewById(R.id.tv_ensure).performClick();
        RecyclerView cars = add.findViewById(R.id.rv_car);
        // The lookup of the plate in rv_car is the check that the bound car was added; the
        // returned row is not used.
        row(cars, plate);
        assertEquals(View.GONE, add.findViewById(R.id.tv_bindcar).getVisibility());

        // Drains every intent started so far, such as the plate screen, so the next one read is
        // the one the confirm click starts.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // screens started before the card is made are not looked at
        }
        add.findViewById(R.id.tv_ensure_add_card).performClick();
        // The card is made through an asynchronous call, so peek, which does not consume, is
        // polled until an intent appears; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(VipDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // The new card is found by its unique phone rather than by position in the table.
        JsonObject card = server().data.first("cards", c -> c.has("mobile") && c.get("mobile").getAsString().equals(mobile));
        assertEquals(name, card.get("user_name").getAsString());
        // The gold-card choice is stored as user_type 2.
        assertEquals(2, card.get("user_type").getAsInt());
        assertEquals(card.get("id").getAsInt(), detailIntent.getIntExtra("card_id", 0));
        JsonObject car = server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(plate));
        assertEquals(card.get("id").getAsInt(), car.get("card_id").getAsInt());
        assertEquals("大众朗逸", car.get("brand").getAsString());

        VipDetailActivity detail = Robolectric.buildActivity(VipDetailActivity.class, detailIntent).setup().get();
        TextView shownName = detail.findViewById(R.id.tv_name);
        waitFor(() -> name.equals(shownName.getText().toString()));
        assertEquals(mobile, ((TextView) detail.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("金卡会员", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // The card number is assigned by the server, so the expected value comes from the stored
        // row.
        assertEquals(card.get("card_num").getAsString(), ((TextView) detail.findViewById(R.id.tv_vip_number)).getText().toString());
        row(detail.findViewById(R.id.rv_car), plate);
    }

    @Test
    public void anEmptyNameABadPhoneATakenPhoneOrNoCardTypeMakeNoCard() {
        logIn(BOSS, BOSS_PASSWORD);
        AddVipActivity add = Robolectric.buildActivity(AddVipActivity.class).setup().get();
        TextView type = add.findViewById(R.id.tv_type);
        // Any non-empty type means the form has loaded the shop's default type, so the
        // missing-type refusal cannot fire first in this shop.
        waitFor(() -> type.getText().length() > 0);
        // Taken before the three refused submits and compared at the end to prove none of them
        // stored a card.
        int cards = server().data.table("cards").size();

        add.findViewById(R.id.tv_ensure_add_card).performClick();
        waitForToast("请输入客户姓名");
        resetToasts();
        type(add, R.id.et_name, "客户" + unique());
        // A seven-digit number passes the name check but fails the phone format check.
        type(add, R.id.et_phone, "1380000");
        add.findViewById(R.id.tv_ensure_add_card).performClick();
        waitForToast("请输入正确的手机号");
        resetToasts();
        // A phone already held by a card of company 1 is refused as taken.
        String taken = server().data.first("cards", c -> c.get("company_id").getAsInt() == 1).get("mobile").getAsString();
        type(add, R.id.et_phone, taken);
        add.findViewById(R.id.tv_ensure_add_card).performClick();
        waitForToast("该手机号已开卡");
        assertEquals(cards, server().data.table("cards").size());

        // In the second shop no type is filled by default, so a valid name and a fresh phone are
        // still refused for the missing member type.
        logInToSecondShop();
        AddVipActivity second = Robolectric.buildActivity(AddVipActivity.class).setup().get();
        type(second, R.id.et_name, "客户" + unique());
        type(second, R.id.et_phone, newMobile());
        second.findViewById(R.id.tv_ensure_add_card).performClick();
        waitForToast("请选择会员类型");
    }
}
