/*
 * Robolectric tests of the campaign list, the creation form and the share screen, run against the
 * stub ShopServer that TestSupport.server() returns. Every test logs in as BOSS first. The list is
 * opened through the prospects screen, and each started screen is followed with next(), which
 * asserts the target class and builds the screen from that intent. Gallery answers image picks
 * with a drawable file from the source tree, so the photo upload has a real file to send. The
 * dialog helpers find a showing DialogFragment and press its buttons, and other test classes reuse
 * them.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.ui.dialog.ConfirmDialog2;
import com.zendenor.chedian.ui.dialog.ExitConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveListActivityTest {

    /** The phone's picture gallery: answers the picked picture's file. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever the uri or selection, answers one row whose DATA column is
         * icon_add.png. The path is relative, so it resolves against the test's working directory.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File("src/main/res/drawable/icon_add.png").getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are ignored: insert answers null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        logIn(BOSS, BOSS_PASSWORD);
    }

    /**
     * Builds a campaign row for company 1 in the stub's actives table. The start is local midnight
     * of 2025-01-01 in epoch seconds, computed with the JVM's zone, so the list shows
     * "开始时间:2025-01-01" in any zone. The end is a fixed epoch-seconds value.
     */
    static JsonObject active(String title) {
        JsonObject active = new JsonObject();
        active.addProperty("company_id", 1);
        active.addProperty("activity_title", title);
        active.addProperty("activity_explain", "到店有礼");
        active.addProperty("activity_start_t", LocalDate.of(2025, 1, 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        active.addProperty("activity_end_t", 1767196800L);
        active.addProperty("img1", "1");
        active.addProperty("url", "http://127.0.0.1:18080/active/show?id=0");
        return active;
    }

    /** The list row whose title is this text, or null. */
    static View row(RecyclerView list, String title) {
        // Only children currently laid out are searched, so a row not yet bound or scrolled away
        // reads as null. Callers therefore poll with waitFor.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) return row;
        }
        return null;
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // If no screen was started, intent is null and the getComponent call throws, which fails
        // the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void clickInDialog(AppCompatActivity activity, Class<? extends DialogFragment> type, int button) {
        // The dialog is looked up again after the wait instead of being cached, because dialog()
        // returns only a fragment whose Dialog is showing at that moment.
        waitFor(() -> dialog(activity, type) != null);
        dialog(activity, type).getDialog().findViewById(button).performClick();
        waitFor(() -> true);
    }

    static DialogFragment dialog(AppCompatActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment with no Dialog yet is skipped before isShowing is called, and a dismissed
            // one does not match, so polling sees null until the dialog is really on screen.
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) return (DialogFragment) fragment;
        }
        return null;
    }

    /** Opens the campaign list the way the app does: the prospects screen's "创建活动". */
    private ActiveListActivity openList() {
        TuokeListActivity prospects = Robolectric.buildActivity(TuokeListActivity.class).setup().get();
        prospects.findViewById(R.id.tv_creat_active).performClick();
        return next(prospects, ActiveListActivity.class);
    }

    @Test
    public void theListShowsTheShopsCampaignsAndDeletingOneAfterConfirmingRemovesIt() {
        ShopServer server = server();
        // insert returns the new row's id, which is used later to prove the row left the server
        // table and not only the list.
        int id = server.data.insert("actives", active("洗车节 A1"));
        ActiveListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "洗车节 A1") != null);
        assertEquals("开始时间:2025-01-01", ((TextView) row(rows, "洗车节 A1").findViewById(R.id.tv_start_time)).getText().toString());

        row(rows, "洗车节 A1").findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation first; the StandardDialog's positive button confirms it.
        clickInDialog(list, com.zendenor.chedian.ui.dialog.StandardDialog.class, R.id.dialog_positive_button);
        waitForToast("删除成功");
        waitFor(() -> row(rows, "洗车节 A1") == null);
        assertNull(server.data.first("actives", a -> a.get("id").getAsInt() == id));

        // A campaign already gone from the server: its refusal is shown.
        resetToasts();
        int gone = server.data.insert("actives", active("洗车节 A2"));
        list.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> row(rows, "洗车节 A2") != null);
        // The row is removed from the server only after the list shows it. The list is then stale,
        // and the delete request names a campaign the server no longer has, so the server's
        // refusal is shown.
        server.data.table("actives").remove(server.data.first("actives", a -> a.get("id").getAsInt() == gone));
        row(rows, "洗车节 A2").findViewById(R.id.tv_delete).performClick();
        clickInDialog(list, com.zendenor.chedian.ui.dialog.StandardDialog.class, R.id.dialog_positive_button);
        waitForToast("活动不存在");
    }

    @Test
    public void aCampaignIsMadeWithAnUploadedShopPhotoAndThenShared() {
        ShopServer server = server();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActiveListActivity list = openList();
        list.findViewById(R.id.tv_creat_active).performClick();
        CreatActiveActivity create = next(list, CreatActiveActivity.class);

        // With every field empty, the title check is the first to fail.
        create.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请填写活动标题");
        resetToasts();
        create.findViewById(R.id.ll_theme1).performClick();
        type(create, R.id.et_theme, "周年大回馈 B1");
        type(create, R.id.et_content, "全场八折");
        type(create, R.id.et_rule, "每车一次");
        pickDate(create, R.id.tv_start_time, 2025, 5, 1);
        // The end date is set before the start on purpose. The form still only asks for the photo,
        // and the server refuses these dates later, after the upload.
        pickDate(create, R.id.tv_end_time, 2025, 4, 1);
        create.findViewById(R.id.tv_ensure).performClick();
        waitForToast("请上传门店照片");
        resetToasts();

        create.findViewById(R.id.iv_shop).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TextView ensure = create.findViewById(R.id.tv_ensure);
        waitFor(() -> "确认发布".equals(ensure.getText().toString()));

        // The end comes before the start: the server refuses.
        ensure.performClick();
        waitForToast("结束时间不能早于开始时间");
        resetToasts();
        // pickDate takes a 1-based month, so 6, 30 is June 30, which is after the May 1 start.
        pickDate(create, R.id.tv_end_time, 2025, 6, 30);
        ensure.performClick();
        waitForToast("发布成功");
        JsonObject stored = server.data.first("actives", a -> "周年大回馈 B1".equals(a.get("activity_title").getAsString()));
        // img1 keeps the value "1", and img2 holds the address of the uploaded shop photo.
        assertEquals("1", stored.get("img1").getAsString());
        assertTrue(stored.get("img2").getAsString().startsWith("http://"));
        assertEquals("全场八折", stored.get("activity_explain").getAsString());

        ActiveShareActivity share = next(create, ActiveShareActivity.class);
        // The share screen gets the stored campaign's url as its "url" extra.
        assertEquals(stored.get("url").getAsString(), share.getIntent().getStringExtra("url"));
        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must
        // carry the campaign url.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(stored.get("url").getAsString()));

        // Back on the list, the new campaign is there.
        list.findViewById(R.id.iv_refresh).performClick();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> row(rows, "周年大回馈 B1") != null);
        // Tapping a row opens the share screen for that campaign's url.
        row(rows, "周年大回馈 B1").performClick();
        assertEquals(stored.get("url").getAsString(), next(list, ActiveShareActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void leavingAHalfFilledCampaignKeepsItAsADraftForNextTime() {
        // The form is built directly, without the list, because only the draft behaviour is under
        // test here.
        CreatActiveActivity create = Robolectric.buildActivity(CreatActiveActivity.class).setup().get();
        type(create, R.id.et_theme, "草稿活动 C1");
        type(create, R.id.et_rule, "限本地车");
        create.findViewById(R.id.iv_back).performClick();
        // The positive button of the exit dialog saves the half-filled fields as a draft and
        // closes the form.
        clickInDialog(create, ExitConfirmDialog.class, R.id.dialog_positive_button);
        waitForToast("保存成功");
        assertTrue(create.isFinishing());

        CreatActiveActivity again = Robolectric.buildActivity(CreatActiveActivity.class).setup().get();
        // A new form finds the saved draft and asks first with ConfirmDialog2; confirming refills
        // both fields.
        clickInDialog(again, ConfirmDialog2.class, R.id.dialog_positive_button);
        assertEquals("草稿活动 C1", ((TextView) again.findViewById(R.id.et_theme)).getText().toString());
        assertEquals("限本地车", ((TextView) again.findViewById(R.id.et_rule)).getText().toString());

        // Leaving without saving this time.
        again.findViewById(R.id.iv_back).performClick();
        // The negative button leaves without saving, and the screen still finishes.
        clickInDialog(again, ExitConfirmDialog.class, R.id.dialog_negative_button);
        assertTrue(again.isFinishing());
    }

    /**
     * The month is 1-based and converted to DatePicker's 0-based month, so 2025, 5, 1 becomes
     * updateDate(2025, 4, 1), which is May 1. The tap must have shown a DatePickerDialog as the
     * latest dialog, or the cast throws.
     */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }
}
