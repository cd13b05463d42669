/*
 * Checks the count screen for entries in the stub server's shouzhi_entries table, from listing
 * through editing. Each test logs in as the boss, inserts entries straight into the stub, opens
 * the screen on a custom date range and waits for a known row. It then reads the totals, the row
 * texts and the edit form. Saves are checked on the same JsonObject that was inserted, so these
 * tests rely on the stub changing stored objects in place.
 */
package com.zendenor.chedian.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static com.zendenor.chedian.ui.activity.CountScreens.scrollTo;
import static com.zendenor.chedian.ui.activity.CountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RichangShouzhiCountActivityTest {

    @Before
    public void setUp() {
        logIn(BOSS, BOSS_PASSWORD);
    }

    /**
     * Adds the name and remark this screen shows to the shared entry from
     * JingLirunCountActivityTest. In these tests type 0 counts as outgoing (the rent shows as
     * "-900元" and in tv_zc) and type 1 as incoming (the 50.00 in tv_sr). The R1 and R2 tags in the
     * remarks let a row be found among whatever else the range holds.
     */
    private static JsonObject entry(int type, String price, LocalDate start, LocalDate end, String remark) {
        JsonObject entry = JingLirunCountActivityTest.entry(type, 1, price, start, end);
        entry.addProperty("finance_pay_name", "房租");
        entry.addProperty("remark", remark);
        return entry;
    }

    /** The figures screen from the count tab, on a range, once the entry of this remark shows. */
    private static RichangShouzhiCountActivity openOn(LocalDate from, LocalDate to, String remark) {
        RichangShouzhiCountActivity screen = CountScreens.open(R.id.rl_view6, RichangShouzhiCountActivity.class);
        CountScreens.customRange(screen, from, to);
        RecyclerView rows = screen.findViewById(R.id.recycleview);
        // The list fills only after the range is applied. The wait is on the row with this remark
        // rather than on a row count, which other entries in the range could change.
        waitFor(() -> scrollTo(rows, R.id.tv_remark, "摘要：" + remark) != null);
        return screen;
    }

    private static EditRichangShouzhiActivity edit(RichangShouzhiCountActivity screen, String remark) {
        // Cleared before the click so that next reads the screen this click started.
        CountScreens.forgetStarted(screen);
        scrollTo(screen.findViewById(R.id.recycleview), R.id.tv_remark, "摘要：" + remark).performClick();
        return ActiveListActivityTest.next(screen, EditRichangShouzhiActivity.class);
    }

    @Test
    public void theRangesEntriesAreListedAndSummedAndAnEditIsStored() {
        ShopServer server = server();
        JsonObject rent = entry(0, "900.00", LocalDate.of(2023, 10, 1), LocalDate.of(2023, 10, 31), "十月房租 R1");
        server.data.insert("shouzhi_entries", rent);
        server.data.insert("shouzhi_entries", entry(1, "50.00", LocalDate.of(2023, 10, 10), LocalDate.of(2023, 10, 10), "废品 R1"));
        server.data.insert("shouzhi_entries", entry(0, "777.00", LocalDate.of(2023, 9, 1), LocalDate.of(2023, 9, 30), "九月房租 R1"));

        // Oct 9–15 overlaps the October rent (Oct 1–31) and holds the scrap entry of Oct 10, but
        // misses the September rent. So the totals are 50.00 in and 900.00 out: the overlapping
        // entry counts at its full price and the 777.00 is left out.
        RichangShouzhiCountActivity screen = openOn(LocalDate.of(2023, 10, 9), LocalDate.of(2023, 10, 15), "十月房租 R1");
        assertEquals("50.00", text(screen, R.id.tv_sr));
        assertEquals("900.00", text(screen, R.id.tv_zc));
        RecyclerView rows = screen.findViewById(R.id.recycleview);
        View rentRow = scrollTo(rows, R.id.tv_remark, "摘要：十月房租 R1");
        assertEquals("房租", text(rentRow, R.id.tv_name));
        assertEquals("-900元", text(rentRow, R.id.tv_price));
        assertEquals("付款方式：现金", text(rentRow, R.id.tv_pay_type));
        assertEquals("分摊周期：2023-10-01 00:00~2023-10-31 00:00", text(rentRow, R.id.tv_zhouqi));
        assertEquals("50元", text(scrollTo(rows, R.id.tv_remark, "摘要：废品 R1"), R.id.tv_price));

        EditRichangShouzhiActivity edit = edit(screen, "十月房租 R1");
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_out)).isChecked());
        // The form shows the price without decimals and the period without times, unlike the row.
        assertEquals("900", text(edit, R.id.et_price));
        assertEquals("十月房租 R1", text(edit, R.id.et_remark));
        assertEquals("2023-10-01~2023-10-31", text(edit, R.id.tv_zhouqi));
        type(edit, R.id.et_price, "");
        // Cleared so waitForToast cannot match a toast left from an earlier step.
        resetToasts();
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("金额不能为0");
        type(edit, R.id.et_price, "950");
        type(edit, R.id.et_remark, "十月房租 R1 涨价");
        resetToasts();
        // Cleared so the activity read below is the one started by the save.
        CountScreens.forgetStarted(edit);
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals(RichangShouzhiCountActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("950.00", rent.get("price").getAsString());
        assertEquals("十月房租 R1 涨价", rent.get("remark").getAsString());
        // The save keeps the period end at Oct 31, hour 0, in the stored form given by
        // CountScreens.at.
        assertEquals(CountScreens.at(LocalDate.of(2023, 10, 31), 0), rent.get("end_date").getAsLong());

        // The custom button again, on a range with no entries: both totals come back to nought.
        CountScreens.customRange(screen, LocalDate.of(2001, 1, 1), LocalDate.of(2001, 1, 2));
        // Polled, because the totals change only once the new range has loaded.
        waitFor(() -> "0.00".equals(text(screen, R.id.tv_sr)));
        assertEquals("0.00", text(screen, R.id.tv_zc));
    }

    @Test
    public void savingAnEntryTheServerNoLongerHasIsRefused() {
        ShopServer server = server();
        JsonObject gone = entry(0, "30.00", LocalDate.of(2023, 12, 4), LocalDate.of(2023, 12, 4), "停车 R2");
        server.data.insert("shouzhi_entries", gone);
        RichangShouzhiCountActivity screen = openOn(LocalDate.of(2023, 12, 4), LocalDate.of(2023, 12, 4), "停车 R2");
        EditRichangShouzhiActivity edit = edit(screen, "停车 R2");
        // Removed only after the edit screen has loaded the entry, so the form still holds it
        // while the stub does not. The save must then show 记录不存在 and keep the screen open.
        server.data.table("shouzhi_entries").remove(gone);
        type(edit, R.id.et_price, "35");
        resetToasts();
        edit.findViewById(R.id.tv_ensure).performClick();
        waitForToast("记录不存在");
        assertFalse(edit.isFinishing());
    }
}
