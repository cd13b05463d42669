/*
 * Robolectric tests for the screen listing a car's extra contacts, which is reached from the car's
 * edit screen. Each test makes a car through CarRows and checks the car object itself after each
 * save, so the stub server's saves change that object in place. The add and edit screens are built
 * by hand from the intents the list screen starts. The list's ActivityController is kept so
 * pause().resume() can make it reload. Removing the car from the server's cars table gives the
 * server-side refusal, which must leave the screen open.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.dialog.StandardDialog;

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
import static com.zendenor.chedian.ui.activity.CarRows.text;
import static com.zendenor.chedian.ui.activity.StockScreens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarContactActivityTest {

    /**
     * Reads the contact array straight from the car object, so it reflects the server's saves
     * without a reload.
     */
    private static JsonArray contacts(JsonObject car) {
        return car.getAsJsonArray("contact_text_arr");
    }

    /** The contacts screen as the car's edit screen opens it ("other phones"). */
    private static ActivityController<CarContactActivity> openFromEdit(JsonObject car) {
        EditCarInfoActivity edit = Robolectric.buildActivity(EditCarInfoActivity.class, CarRows.editIntent(car)).setup().get();
        edit.findViewById(R.id.tv_other_phone).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        // Fails early if the tap started any screen other than the contacts list.
        assertEquals(CarContactActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CarContactActivity.class, next).setup();
    }

    @Test
    public void aContactIsAddedEditedAndDeleted() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("吴联系", "13912340021");
        ActivityController<CarContactActivity> controller = openFromEdit(car);
        CarContactActivity contactsScreen = controller.get();
        // A new car has no contacts, so the empty view must show before anything is added.
        waitFor(() -> contactsScreen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        contactsScreen.findViewById(R.id.iv_add).performClick();
        AddCarContactActivity add = Robolectric.buildActivity(AddCarContactActivity.class, shadowOf(contactsScreen).getNextStartedActivity()).setup().get();
        type(add, R.id.et_name, "吴太太");
        type(add, R.id.et_phone, "13912340022");
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        // The new contact becomes index 0 of the car's contact_text_arr.
        assertEquals("吴太太", contacts(car).get(0).getAsJsonObject().get("contact_name").getAsString());
        assertEquals("13912340022", contacts(car).get(0).getAsJsonObject().get("contact_mobile").getAsString());

        // The list only picks up the new contact after pause and resume.
        controller.pause().resume();
        RecyclerView rows = contactsScreen.findViewById(R.id.recycleview);
        waitFor(() -> rows.getChildCount() == 1);
        // Rows are numbered from 1 in tv_index, so the first contact is shown as contact 1.
        assertEquals("联系人1", text(rows.getChildAt(0), R.id.tv_index));
        assertEquals("吴太太", text(rows.getChildAt(0), R.id.tv_name));

        // Clears the add screen's success toast so the edit's own toast is waited for.
        resetToasts();
        rows.getChildAt(0).performClick();
        Intent editIntent = shadowOf(contactsScreen).getNextStartedActivity();
        assertEquals(EditCarContactActivity.class.getName(), editIntent.getComponent().getClassName());
        EditCarContactActivity edit = Robolectric.buildActivity(EditCarContactActivity.class, editIntent).setup().get();
        assertEquals("吴太太", text(edit, R.id.et_name));
        type(edit, R.id.et_phone, "13912340023");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("保存成功");
        assertEquals("13912340023", contacts(car).get(0).getAsJsonObject().get("contact_mobile").getAsString());

        resetToasts();
        controller.pause().resume();
        // Waits for the reloaded row to show the new phone, so the tap below opens the edited
        // contact.
        waitFor(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.tv_phone).equals("13912340023"));
        rows.getChildAt(0).performClick();
        EditCarContactActivity delete = Robolectric.buildActivity(EditCarContactActivity.class, shadowOf(contactsScreen).getNextStartedActivity()).setup().get();
        delete.findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation in a StandardDialog; its positive button is what sends
        // the delete.
        waitFor(() -> delete.getSupportFragmentManager().findFragmentByTag("") instanceof StandardDialog);
        ((StandardDialog) delete.getSupportFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.dialog_positive_button).performClick();
        waitForToast("保存成功");
        // After the delete the car's array is empty, and the reloaded list falls back to its empty
        // view.
        assertEquals(0, contacts(car).size());
        controller.pause().resume();
        waitFor(() -> contactsScreen.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedReloadOrDeleteKeepsTheShownContacts() {
        logIn(BOSS, BOSS_PASSWORD);
        // The car starts with one contact already in its array, so the list has a row without the
        // add screen.
        JsonObject car = CarRows.car("冯留存", "13912340026");
        JsonObject contact = new JsonObject();
        contact.addProperty("contact_name", "冯太太");
        contact.addProperty("contact_mobile", "13912340027");
        car.add("contact_text_arr", new JsonArray());
        contacts(car).add(contact);
        ActivityController<CarContactActivity> controller = openFromEdit(car);
        CarContactActivity contactsScreen = controller.get();
        RecyclerView rows = contactsScreen.findViewById(R.id.recycleview);
        waitFor(() -> rows.getChildCount() == 1);

        // With the car gone from the server, the reload and both saves below fail.
        server().data.table("cars").remove(car);
        controller.pause().resume();
        // The always-true waitFor gives the failed reload its turn before the row is tapped; the
        // row must still be there, since a failed reload keeps the shown contacts.
        waitFor(() -> true);
        rows.getChildAt(0).performClick();
        EditCarContactActivity edit = Robolectric.buildActivity(EditCarContactActivity.class, shadowOf(contactsScreen).getNextStartedActivity()).setup().get();
        assertEquals("冯太太", text(edit, R.id.et_name));
        resetToasts();
        edit.findViewById(R.id.tv_delete).performClick();
        // confirm presses the delete dialog's confirm button.
        confirm(edit);
        waitForToast("车辆不存在");
        resetToasts();
        // A save from the same edit screen meets the same car-missing refusal.
        type(edit, R.id.et_phone, "13912340028");
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("车辆不存在");
    }

    @Test
    public void anEmptyFieldIsRefusedByTheScreenAndAGoneCarByTheServer() {
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject car = CarRows.car("郑空白", "13912340024");
        CarContactActivity contactsScreen = openFromEdit(car).get();
        contactsScreen.findViewById(R.id.iv_add).performClick();
        AddCarContactActivity add = Robolectric.buildActivity(AddCarContactActivity.class, shadowOf(contactsScreen).getNextStartedActivity()).setup().get();
        type(add, R.id.et_name, "郑先生");
        // Only a name is typed, so the screen refuses the save before anything reaches the server.
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请完善信息");

        resetToasts();
        // Once the fields are complete, removing the car makes the server refuse; the add screen
        // must stay open.
        server().data.table("cars").remove(car);
        type(add, R.id.et_phone, "13912340025");
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("车辆不存在");
        assertEquals(false, add.isFinishing());
    }
}
