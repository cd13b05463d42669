/*
 * Drives the member edit screen against the shared stub shop server. Each test makes its own
 * member card, logs in as the boss, reaches the edit screen through the member list and detail
 * screens, works its views and dialogs, and then reads the rows the server stores. The first test
 * follows one car added, one removed and a full save. The second tries three inputs that must be
 * refused and checks that the stored name is unchanged.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.BindCarDialog;
import com.zendenor.chedian.ui.dialog.StandardDialog;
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
import static com.zendenor.chedian.ui.activity.MemberScreens.card;
import static com.zendenor.chedian.ui.activity.MemberScreens.dialog;
import static com.zendenor.chedian.ui.activity.MemberScreens.enterPlate;
import static com.zendenor.chedian.ui.activity.MemberScreens.newCard;
import static com.zendenor.chedian.ui.activity.MemberScreens.row;
import static com.zendenor.chedian.ui.activity.MemberScreens.unique;
import static com.zendenor.chedian.ui.activity.VipDetailActivityTest.newCar;
import static com.zendenor.chedian.ui.activity.VipDetailActivityTest.openFromTheMemberList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditVipActivityTest {

    /**
     * Waits for the detail screen to show the member's name and clears the intents it has already
     * started, so the next one read is the one the edit button starts. It then checks that intent
     * targets EditVipActivity and builds that screen from the same intent, extras included.
     */
    private static EditVipActivity openFromTheDetail(String name) {
        VipDetailActivity detail = openFromTheMemberList(name);
        TextView shownName = detail.findViewById(R.id.tv_name);
        // The detail fills in its data later; clicking edit before the name shows could open the
        // editor without the member's data.
        waitFor(() -> name.equals(shownName.getText().toString()));
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        detail.findViewById(R.id.tv_edit).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditVipActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EditVipActivity.class, opened).setup().get();
    }

    @Test
    public void editingAMemberSavesItAndItsCarsFollowEachAddAndRemoval() {
        // unique() keeps the name apart from members other tests leave on the shared server, so
        // the lookup by name finds this one.
        String name = "修改客户" + unique();
        int id = newCard(name, "0.00");
        String oldPlate = newCar(id);
        logIn(BOSS, BOSS_PASSWORD);
        EditVipActivity edit = openFromTheDetail(name);
        assertEquals(name, ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        RecyclerView cars = edit.findViewById(R.id.rv_car);
        // Before any change, the edit screen's car list must hold the member's existing car.
        row(cars, oldPlate);

        edit.findViewById(R.id.iv_add_car).performClick();
        Intent plateScreen = shadowOf(edit).getNextStartedActivity();
        // The add-car button tells the plate screen where it came from through the "from" extra,
        // with the value 1.
        assertEquals(1, plateScreen.getIntExtra("from", 0));
        String newPlate = enterPlate(edit, plateScreen);
        BindCarDialog bind = dialog(edit, BindCarDialog.class);
        ((TextView) bind.getView().findViewById(R.id.tv_car_type)).setText("本田雅阁");
        bind.getView().findViewById(R.id.tv_ensure).performClick();
        row(cars, newPlate);
        // The new car counts as bound only once the server has a car row with that plate whose
        // card_id is this card.
        waitFor(() -> server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(newPlate)
                && c.get("card_id").getAsInt() == id) != null);
        assertEquals("本田雅阁", server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(newPlate)).get("brand").getAsString());

        row(cars, oldPlate).findViewById(R.id.iv_delete).performClick();
        StandardDialog confirm = dialog(edit, StandardDialog.class);
        confirm.getView().findViewById(R.id.dialog_positive_button).performClick();
        // oldCar is the server's stored row, so the wait below sees its card_id change in place.
        JsonObject oldCar = server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(oldPlate));
        // Removing a car unbinds it by setting card_id to 0 rather than deleting the row, and the
        // new car stays on the card.
        waitFor(() -> oldCar.get("card_id").getAsInt() == 0);
        assertEquals(id, server().data.first("cars", c -> c.has("car_num") && c.get("car_num").getAsString().equals(newPlate)).get("card_id").getAsInt());

        String newName = "改名客户" + unique();
        type(edit, R.id.et_name, newName);
        edit.findViewById(R.id.tv_more_info).performClick();
        type(edit, R.id.et_point, "30");
        ((RadioButton) edit.findViewById(R.id.rb_unknow)).setChecked(true);
        edit.findViewById(R.id.rl_type).performClick();
        VipCardTypeDialog types = dialog(edit, VipCardTypeDialog.class);
        row(types.getView().findViewById(R.id.recycleview), "金卡会员").performClick();
        assertEquals("金卡会员", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        // A save must show the success toast, finish the screen and write every change: new name,
        // chosen type name, 30 points and sex 2.
        edit.findViewById(R.id.tv_save).performClick();
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        JsonObject card = card(id);
        assertEquals(newName, card.get("user_name").getAsString());
        assertEquals("金卡会员", card.get("user_type_name").getAsString());
        assertEquals(30, card.get("integral").getAsInt());
        assertEquals(2, card.get("sex").getAsInt());
    }

    @Test
    public void anEmptyNameABadPhoneOrAnotherMembersPhoneSaveNothing() {
        String name = "修改客户" + unique();
        int id = newCard(name, "0.00");
        String otherMobile = card(newCard("另一客户" + unique(), "0.00")).get("mobile").getAsString();
        logIn(BOSS, BOSS_PASSWORD);
        EditVipActivity edit = openFromTheDetail(name);

        // The refusals are tried in turn: an empty name, a five-digit phone, then a number another
        // card already holds. Toasts are reset between steps so each wait is for the next message.
        type(edit, R.id.et_name, "");
        edit.findViewById(R.id.tv_save).performClick();
        waitForToast("请输入客户姓名");
        resetToasts();
        type(edit, R.id.et_name, name + "改");
        type(edit, R.id.et_phone, "12345");
        edit.findViewById(R.id.tv_save).performClick();
        waitForToast("请输入正确的手机号");
        resetToasts();
        type(edit, R.id.et_phone, otherMobile);
        edit.findViewById(R.id.tv_save).performClick();
        waitForToast("该手机号已开卡");
        // None of the attempts may reach the card, so its stored name is still the original.
        assertEquals(name, card(id).get("user_name").getAsString());
    }
}
