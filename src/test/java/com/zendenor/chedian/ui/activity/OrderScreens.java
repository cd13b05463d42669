package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.OrderPaths;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.util.AccountPrefs;

import static com.zendenor.chedian.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** What the order screen tests share: stored orders, the dialog a tap opened, list rows. */
final class OrderScreens {

    private OrderScreens() {
    }

    /** An open order of shop 1 for this plate, stored as the order screen would have opened it. */
    static JsonObject newOrder(ShopServer server, String plate) {
        int id = OrderPaths.addOrder(server.data, 1, 1, plate, 1);
        return server.data.first("orders", o -> o.get("id").getAsInt() == id);
    }

    /** A member card of shop 1 with a car of this plate, as the member and car screens store them. */
    static JsonObject memberCar(ShopServer server, String plate, String owner) {
        JsonObject card = new JsonObject();
        card.addProperty("company_id", 1);
        card.addProperty("card_num", "V" + plate.substring(plate.length() - 5) + "0");
        card.addProperty("user_name", owner);
        card.addProperty("mobile", "13900001111");
        card.addProperty("user_type", 1);
        card.addProperty("user_type_name", "金卡");
        card.addProperty("price", "500.00");
        int cardId = server.data.insert("cards", card);
        JsonObject car = new JsonObject();
        car.addProperty("company_id", 1);
        car.addProperty("car_num", plate);
        car.addProperty("card_id", cardId);
        car.addProperty("real_name", owner);
        car.addProperty("mobile", "13900001111");
        car.addProperty("brand", "大众朗逸");
        car.addProperty("color", "");
        car.addProperty("xinghao", 2);
        car.addProperty("remark", "");
        car.addProperty("bx_time", 0);
        car.addProperty("nj_time", 0);
        server.data.insert("cars", car);
        return card;
    }

    /** The insurance quote page that a detail screen opens for a bound insurance account. */
    static String insuranceUrl(Activity detail) {
        AccountPrefs.setToubaoUsername("tb001");
        AccountPrefs.setToubaoPsw("tb-secret");
        forgetStarted(detail);
        detail.findViewById(R.id.tv_toubao).performClick();
        return shadowOf(detail).getNextStartedActivity().getStringExtra("url");
    }

    /** Forgets the screens started so far, so the next one started is the one a tap opens. */
    static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** The shown dialog of this type (the latest one when several were opened). */
    static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        waitFor(() -> shown(activity, type) != null);
        return shown(activity, type);
    }

    private static <T extends DialogFragment> T shown(AppCompatActivity activity, Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving() && fragment.getView() != null) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /**
     * Picks a worker in the staff list that a tap on the opener started for a result, and hands the
     * pick back to the opener as Android would.
     */
    static void pickStaff(AppCompatActivity opener, String name) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(StaffListActivity.class.getName(), started.intent.getComponent().getClassName());
        StaffListActivity staff = org.robolectric.Robolectric.buildActivity(StaffListActivity.class, started.intent).setup().get();
        RecyclerView rows = staff.findViewById(com.zendenor.chedian.R.id.rv_staff);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (name.equals(((android.widget.TextView) row.findViewById(com.zendenor.chedian.R.id.tv_name)).getText().toString())) {
                row.performClick();
                shadowOf(opener).receiveResult(started.intent, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no worker " + name);
    }

    /** Taps an entry of the order's "more" menu and returns the screen it starts. */
    static android.content.Intent fromMenu(OrderDetailActivity detail, String entry) {
        forgetStarted(detail);
        detail.findViewById(com.zendenor.chedian.R.id.iv_menu).performClick();
        RecyclerView items = dialog(detail, com.zendenor.chedian.ui.dialog.MenuDialog.class).getView()
                .findViewById(com.zendenor.chedian.R.id.rc_choice_service_type);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View item = row(items, i);
            if (entry.equals(((android.widget.TextView) item).getText().toString())) {
                item.performClick();
                return shadowOf(detail).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** The row view at this adapter position, scrolling the list to it first. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
