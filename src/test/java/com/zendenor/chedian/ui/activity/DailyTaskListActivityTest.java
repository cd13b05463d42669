/*
 * Covers the daily task list reached from the count tab, its add form and its detail screen, all
 * against the stub server's tasks table. The helpers find a shown row by task name, wait out a
 * server refusal that leaves the screen unchanged, and stand in for the staff picker by feeding
 * its result straight back. The first test adds a task, is refused while no worker is set, then
 * assigns a worker and a date. It sees the task listed after a resume, completes it from the
 * detail screen and sees it leave the list. The second test saves a task the stub has dropped and
 * expects the detail screen to stay.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.ActiveListActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyTaskListActivityTest {

    /**
     * Looks only at children the list has laid out, so a task scrolled out of view counts as
     * missing.
     */
    private static View row(RecyclerView list, String task) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_task);
            if (task.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Waits for the server's answer to a call whose refusal changes nothing on the screen. */
    private static void settle() {
        waitFor(() -> true);
    }

    /** Answers the staff picker as the user's tap on a worker does. */
    private static void pickWorker(Activity screen, int id, String name) {
        screen.findViewById(R.id.tv_zrr).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(StaffListActivity.class.getName(), pick.getComponent().getClassName());
        // The result goes back to the screen as though the picker had answered the request that
        // started it, carrying the chosen worker's name and id.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("staff_name", name).putExtra("staff_id", id));
    }

    @Test
    public void aTaskAddedWithAWorkerIsListedAndMarkingItDoneTakesItOff() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The third radio button selects page index 2 of the main pager, the count tab.
        main.findViewById(R.id.rb3).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        main.findViewById(R.id.rl_rcrw).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyTaskListActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the list can be paused and resumed later, which makes it load
        // the tasks again.
        ActivityController<DailyTaskListActivity> controller = Robolectric.buildActivity(DailyTaskListActivity.class, intent).setup();
        DailyTaskListActivity list = controller.get();
        // Here the refresh icon is what opens the add form.
        list.findViewById(R.id.iv_refresh).performClick();
        AddTaskActivity add = next(list, AddTaskActivity.class);

        resetToasts();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");
        type(add, R.id.et_name, "回访车主 F1");
        type(add, R.id.et_content, "问问保养后车况");
        // No worker yet: the server refuses and the form stays.
        add.findViewById(R.id.tv_ensure).performClick();
        settle();
        assertFalse(add.isFinishing());
        // No row under this name means the refusal left the server's table untouched.
        assertNull(server.data.first("tasks", t -> "回访车主 F1".equals(t.get("name").getAsString())));

        pickWorker(add, 2, "李明");
        assertEquals("李明", ((TextView) add.findViewById(R.id.tv_zrr)).getText().toString());
        add.findViewById(R.id.tv_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 2 is shown as 3, and the label has no zero
        // padding. The stored n_time is the start of that day in the system zone, in seconds.
        picker.updateDate(2025, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2025-3-8".equals(((TextView) add.findViewById(R.id.tv_time)).getText().toString()));
        add.findViewById(R.id.tv_ensure).performClick();
        waitFor(add::isFinishing);
        JsonObject task = server.data.first("tasks", t -> "回访车主 F1".equals(t.get("name").getAsString()));
        assertEquals(2, task.get("do_business_id").getAsInt());
        assertEquals(LocalDate.of(2025, 3, 8).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), task.get("n_time").getAsLong());
        // Status 0 is the open state; completing the task later sets it to 1 and takes it off the
        // list.
        assertEquals(0, task.get("status").getAsInt());

        // Resuming reloads the list, which now includes the new task.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "回访车主 F1") != null);
        assertEquals("李明", ((TextView) row(rows, "回访车主 F1").findViewById(R.id.tv_name)).getText().toString());

        row(rows, "回访车主 F1").performClick();
        TaskDetailActivity detail = next(list, TaskDetailActivity.class);
        // The initiator field shows a name other than the assigned worker's, and the detail date
        // is zero-padded, unlike the add form's label.
        assertEquals("王强", ((TextView) detail.findViewById(R.id.tv_fqr)).getText().toString());
        assertEquals("2025-03-08", ((TextView) detail.findViewById(R.id.tv_notify_time)).getText().toString());
        assertEquals("问问保养后车况", ((TextView) detail.findViewById(R.id.et_content)).getText().toString());
        // The task is reassigned before completion, so the saved row takes the new worker's name.
        pickWorker(detail, 3, "张伟");
        type(detail, R.id.et_remark, "已电话联系");
        detail.findViewById(R.id.rl_complete).performClick();
        detail.findViewById(R.id.tv_ensure).performClick();
        waitFor(detail::isFinishing);
        // task is the object fetched earlier, so these checks rely on the stub updating that
        // stored row in place.
        assertEquals(1, task.get("status").getAsInt());
        assertEquals("张伟", task.get("do_real_name").getAsString());
        assertEquals("已电话联系", task.get("remark").getAsString());

        // Back on the list it is gone (with no open task left the list gives way to "暂无数据").
        controller.pause().resume();
        // Either outcome passes, since the list may be hidden once it has nothing to show.
        waitFor(() -> rows.getVisibility() != View.VISIBLE || row(rows, "回访车主 F1") == null);
    }

    @Test
    public void savingATaskTheServerNoLongerHasIsRefusedAndTheScreenStays() {
        ShopServer server = server();
        logIn(BOSS, BOSS_PASSWORD);
        JsonObject task = new JsonObject();
        task.addProperty("company_id", 1);
        task.addProperty("name", "盘点库存 F2");
        task.addProperty("do_business_id", 1);
        task.addProperty("do_real_name", "王强");
        task.addProperty("status", 0);
        // The id is kept to check afterwards that no row with it has come back.
        int id = server.data.insert("tasks", task);
        DailyTaskListActivity list = Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "盘点库存 F2") != null);
        row(rows, "盘点库存 F2").performClick();
        TaskDetailActivity detail = next(list, TaskDetailActivity.class);

        type(detail, R.id.et_name, "");
        resetToasts();
        detail.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");
        type(detail, R.id.et_name, "盘点库存 F2");
        // Removed behind the screen's back, so the save targets an id the server no longer has.
        server.data.table("tasks").remove(task);
        detail.findViewById(R.id.tv_ensure).performClick();
        settle();
        assertFalse(detail.isFinishing());
        assertTrue(server.data.find("tasks", t -> t.get("id").getAsInt() == id).isEmpty());
    }
}
