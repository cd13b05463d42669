/*
 * Robolectric tests of the daily income and expense form, opened from the count tab, together with
 * its type list and pay-type dialog, checked against the stub ShopServer's finance_pays and
 * shouzhi_entries tables. The helpers open the form once its pay type shows "现金", and open the
 * type list after dropping earlier started intents. They also pass the picked type back as an
 * activity result, because separately built screens do not deliver results themselves. The first
 * test walks the form's checks, the rules for new types and a full save. The second removes the
 * chosen type from the server after it is picked, so the save is refused.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.api.models.bean.RichangShouzhiTypeObj;
import com.zendenor.chedian.ui.dialog.IncomeTypeDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.CountScreens.at;
import static com.zendenor.chedian.ui.activity.CountScreens.scrollTo;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddRichangShouzhiActivityTest {

    @Before
    public void setUp() {
        logIn(BOSS, BOSS_PASSWORD);
    }

    /** The entry form, opened from the count tab, once the shop's pay types are in. */
    private static AddRichangShouzhiActivity openForm() {
        // CountScreens.open taps the rl_view7 row on the count tab and builds the started screen.
        AddRichangShouzhiActivity add = CountScreens.open(R.id.rl_view7, AddRichangShouzhiActivity.class);
        // The pay types load after the screen opens, and "现金" appearing shows they have arrived.
        waitFor(() -> "现金".equals(text(add, R.id.tv_pay_type)));
        return add;
    }

    /** The type list that the form's type row opens. */
    private static ShouzhiTypeListActivity openTypes(Activity add) {
        // Earlier started intents are dropped first, so the intent read next is the one from this
        // tap.
        CountScreens.forgetStarted(add);
        add.findViewById(R.id.rl_type).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(ShouzhiTypeListActivity.class.getName(), intent.getComponent().getClassName());
        ShouzhiTypeListActivity types = Robolectric.buildActivity(ShouzhiTypeListActivity.class, intent).setup().get();
        // Once the built-in type "房租" can be scrolled to, the list has loaded.
        waitFor(() -> scrollTo(types.findViewById(R.id.recycleview), R.id.tv_name, "房租") != null);
        return types;
    }

    /** Taps a type on the list and hands the list's answer back to the form. */
    private static void pickType(Activity add, ShouzhiTypeListActivity types, String name) {
        scrollTo(types.findViewById(R.id.recycleview), R.id.tv_name, name).performClick();
        // Tapping a type finishes the list and returns the chosen type as the serializable extra
        // "shouzhi_type".
        assertTrue(types.isFinishing());
        Intent picked = shadowOf(types).getResultIntent();
        assertEquals(name, ((RichangShouzhiTypeObj) picked.getSerializableExtra("shouzhi_type")).getName());
        // The list's own intent serves as the request when the result is passed back to the form.
        shadowOf(add).receiveResult(types.getIntent(), Activity.RESULT_OK, picked);
    }

    private static void addType(ShouzhiTypeListActivity types, String name) {
        types.findViewById(R.id.iv_add).performClick();
        waitFor(() -> ActiveListActivityTest.dialog(types, IncomeTypeDialog.class) != null);
        // The dialog is found only once it is showing, so its fields exist by this point.
        Dialog dialog = ActiveListActivityTest.dialog(types, IncomeTypeDialog.class).getDialog();
        ((EditText) dialog.findViewById(R.id.tv_name)).setText(name);
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    @Test
    public void anEntryWithATypeAddedOnTheTypeListIsStoredAndTheFiguresOpen() {
        ShopServer server = server();
        AddRichangShouzhiActivity add = openForm();
        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请填写金额");
        type(add, R.id.et_price, "85.5");
        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("收支类型不能为空");

        ShouzhiTypeListActivity types = openTypes(add);
        resetToasts();
        // An empty name is refused but the dialog stays open, so it is dismissed by hand before
        // the next addType opens a new one.
        addType(types, "");
        waitForToast("收支类型名称不能为空");
        ActiveListActivityTest.dialog(types, IncomeTypeDialog.class).dismiss();
        resetToasts();
        // "房租" already exists as a type, so adding it again is refused.
        addType(types, "房租");
        waitForToast("该收支类型已存在");
        resetToasts();
        addType(types, "停车费 K1");
        waitForToast("添加成功");
        RecyclerView typeRows = types.findViewById(R.id.recycleview);
        waitFor(() -> scrollTo(typeRows, R.id.tv_name, "停车费 K1") != null);
        // Exactly one stored row with this name shows the add wrote once.
        assertEquals(1, server.data.find("finance_pays", t -> "停车费 K1".equals(t.get("name").getAsString())).size());
        pickType(add, types, "停车费 K1");
        assertEquals("停车费 K1", text(add, R.id.tv_type));

        // rb_in marks the entry as income, which is stored as type 1.
        add.findViewById(R.id.rb_in).performClick();
        add.findViewById(R.id.rl_pay_type).performClick();
        waitFor(() -> ActiveListActivityTest.dialog(add, PayTypeDialog3.class) != null);
        RecyclerView payTypes = ActiveListActivityTest.dialog(add, PayTypeDialog3.class).getDialog().findViewById(R.id.recycleview1);
        waitFor(() -> scrollTo(payTypes, R.id.tv_name, "微信") != null);
        scrollTo(payTypes, R.id.tv_name, "微信").performClick();
        assertEquals("微信", text(add, R.id.tv_pay_type));
        add.findViewById(R.id.rl_zhouqi).performClick();
        // The chosen range is shown with unpadded days, as in "2023-11-1~2023-11-30".
        CountScreens.confirmRange(add, LocalDate.of(2023, 11, 1), LocalDate.of(2023, 11, 30));
        assertEquals("2023-11-1~2023-11-30", text(add, R.id.tv_zhouqi));
        type(add, R.id.et_remark, "十一月车位 K1");
        resetToasts();
        // Started intents are cleared again, so the intent read after saving is the one the save
        // started.
        CountScreens.forgetStarted(add);
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // Saving finishes the form and opens RichangShouzhiCountActivity.
        assertEquals(RichangShouzhiCountActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        JsonObject entry = server.data.first("shouzhi_entries", e -> "十一月车位 K1".equals(e.get("remark").getAsString()));
        assertEquals(1, entry.get("type").getAsInt());
        assertEquals("停车费 K1", entry.get("finance_pay_name").getAsString());
        assertEquals("微信", entry.get("pay_type_name").getAsString());
        // The typed "85.5" is stored with two decimals as "85.50".
        assertEquals("85.50", entry.get("price").getAsString());
        assertEquals(at(LocalDate.of(2023, 11, 1), 0), entry.get("start_date").getAsLong());
        assertEquals(at(LocalDate.of(2023, 11, 30), 0), entry.get("end_date").getAsLong());
    }

    @Test
    public void anEntryOfATypeTheServerNoLongerHasIsRefused() {
        ShopServer server = server();
        // A type with is_system 0 is added for company 1 so that it appears on the type list.
        JsonObject gone = new JsonObject();
        gone.addProperty("company_id", 1);
        gone.addProperty("name", "临时 K2");
        gone.addProperty("is_system", 0);
        server.data.insert("finance_pays", gone);
        AddRichangShouzhiActivity add = openForm();
        ShouzhiTypeListActivity types = openTypes(add);
        waitFor(() -> scrollTo(types.findViewById(R.id.recycleview), R.id.tv_name, "临时 K2") != null);
        pickType(add, types, "临时 K2");
        // The type is removed after it is picked, so the form still holds it while the server no
        // longer does. The save is refused, and no entry is stored.
        server.data.table("finance_pays").remove(gone);
        type(add, R.id.et_price, "10");
        type(add, R.id.et_remark, "作废 K2");
        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("收支类型不存在");
        assertFalse(add.isFinishing());
        assertNull(server.data.first("shouzhi_entries", e -> "作废 K2".equals(e.get("remark").getAsString())));
    }
}
