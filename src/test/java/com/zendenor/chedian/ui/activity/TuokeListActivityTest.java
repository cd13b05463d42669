/*
 * Runs the prospect list screen against the stub shop server. `prospect()` writes rows straight
 * into the server's "tuoke" table, and the test logs in as the boss before opening
 * `TuokeListActivity`. It searches once by plate and once by name, and `row()` picks a shown row
 * out of the `RecyclerView` by its plate text. It then checks three behaviours: an empty contact
 * is hidden and refused, a real number opens the dialer, and deleting a prospect removes it from
 * the server and empties the list.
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

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.ActiveListActivityTest.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuokeListActivityTest {

    /**
     * Builds a company-1 prospect and inserts it into the server data. The same object is
     * returned, and the test later reads its "id" from it to check the deletion.
     */
    private static JsonObject prospect(String plate, String mobile, String name, String campaign) {
        JsonObject prospect = new JsonObject();
        prospect.addProperty("company_id", 1);
        prospect.addProperty("car_num", plate);
        prospect.addProperty("mobile", mobile);
        prospect.addProperty("real_name", name);
        prospect.addProperty("hd_title", campaign);
        // The time is stored in whole seconds, not milliseconds; for example 1700000000123 ms
        // becomes 1700000000.
        prospect.addProperty("addtime", System.currentTimeMillis() / 1000);
        server().data.insert("tuoke", prospect);
        return prospect;
    }

    /**
     * Looks only at the children currently laid out, not at every adapter position, so a row
     * scrolled out of view is not found. It returns null when nothing matches, which is what the
     * `waitFor` calls poll on.
     */
    private static View row(RecyclerView list, String plate) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_car_number);
            if (plate.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void prospectsAreFoundByPlateAndRemovedOnceUsed() {
        ShopServer server = server();
        JsonObject first = prospect("粤B91001", "13900091001", "钱七 G1", "开业大酬宾 G1");
        // This prospect has an empty mobile, name and campaign, and it drives the hidden-name and
        // invalid-number checks below.
        prospect("粤B91002", "", "", "");
        logIn(BOSS, BOSS_PASSWORD);
        TuokeListActivity list = Robolectric.buildActivity(TuokeListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_recharge);
        // The whole list comes first (a search sent before it came would get both answers added up).
        waitFor(() -> rows.getAdapter().getItemCount() > 0);

        // Searching by this plate must narrow the list to this single row. Its name view is GONE
        // because the name is empty, and tapping its phone shows a toast instead of starting a
        // dial.
        type(list, R.id.et_keyword, "粤B91002");
        list.findViewById(R.id.tv_search).performClick();
        waitFor(() -> row(rows, "粤B91002") != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, row(rows, "粤B91002").findViewById(R.id.tv_name).getVisibility());
        row(rows, "粤B91002").findViewById(R.id.tv_phone).performClick();
        waitForToast("号码无效");

        // The name text finds the first prospect, whose campaign title appears in `tv_active`.
        type(list, R.id.et_keyword, "钱七 G1");
        list.findViewById(R.id.tv_search).performClick();
        waitFor(() -> row(rows, "粤B91001") != null);
        View found = row(rows, "粤B91001");
        assertEquals("开业大酬宾 G1", ((TextView) found.findViewById(R.id.tv_active)).getText().toString());
        found.findViewById(R.id.tv_phone).performClick();
        // Pops the intent the phone tap started; it must be a dial of a "tel:" URI with the stored
        // mobile.
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900091001", dial.getDataString());

        // Deleting takes a confirmation in the dialog. Once the only shown row is gone the empty
        // view appears, and the server table no longer holds a row with the first prospect's id.
        found.findViewById(R.id.tv_delete).performClick();
        clickInDialog(list, StandardDialog.class, R.id.dialog_positive_button);
        TextView empty = list.findViewById(R.id.tv_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertNull(server.data.first("tuoke", t -> t.get("id").getAsInt() == first.get("id").getAsInt()));
    }
}
