package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.stub.ShopServer;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.dialog.CommissionDialog;
import com.zendenor.chedian.ui.dialog.PayTypeDialog3;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the member screens' tests share: cards of their own, rows and dialogs found by what they show. */
class MemberScreens {

    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 9000));

    /** A number no other test of this run uses. */
    static int unique() {
        return next.incrementAndGet();
    }

    /** A phone number no card of this run has. */
    static String newMobile() {
        return String.format("1370%07d", unique());
    }

    /** A card of the first shop, stored as vip/card_add stores one, with this balance and no cars. */
    static int newCard(String name, String balance) {
        JsonObject card = new JsonObject();
        card.addProperty("company_id", 1);
        card.addProperty("user_name", name);
        card.addProperty("mobile", newMobile());
        card.addProperty("sex", 1);
        card.addProperty("birthday", "");
        card.addProperty("remark", "");
        card.addProperty("ka_bieming", "");
        card.addProperty("user_type", 1);
        card.addProperty("user_type_name", "普通会员");
        card.addProperty("price", balance);
        card.addProperty("integral", 0);
        card.addProperty("addtime", System.currentTimeMillis() / 1000);
        int id = server().data.insert("cards", card);
        card.addProperty("card_num", String.format("V%06d", id));
        return id;
    }

    static JsonObject card(int id) {
        return server().data.first("cards", c -> c.get("id").getAsInt() == id);
    }

    /** The card's detail, opened as VipDetailActivity.start opens it, with the screens started before it set aside. */
    static ActivityController<VipDetailActivity> detail(int cardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("card_id", cardId);
        ActivityController<VipDetailActivity> detail = Robolectric.buildActivity(VipDetailActivity.class, intent).setup();
        while (shadowOf(detail.get()).getNextStartedActivity() != null) {
            // screens started before this one are not looked at
        }
        TextView balance = detail.get().findViewById(R.id.tv_remainder);
        waitFor(() -> balance.getText().length() > 0);
        return detail;
    }

    /** Taps a button of the detail and builds the screen it starts, which must be of this class. */
    static <T extends AppCompatActivity> T openFrom(AppCompatActivity opener, int button, Class<T> screen) {
        opener.findViewById(button).performClick();
        Intent opened = shadowOf(opener).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Whether some view under root shows this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Waits for the list row that shows this text, scrolling down to it, and returns it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        return found[0];
    }

    /** Waits for the shown dialog fragment of this class. */
    static <T extends Fragment> T dialog(AppCompatActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Types a new plate on the plate screen that the opener started for a result (the shop's prefix
     * comes filled in), confirms it and hands the result back to the opener. Returns the plate.
     */
    static String enterPlate(AppCompatActivity opener, Intent plateScreen) {
        CarNumInput2Activity input = Robolectric.buildActivity(CarNumInput2Activity.class, plateScreen).setup().get();
        assertEquals("粤", ((TextView) input.findViewById(R.id.et1)).getText().toString());
        RecyclerView keys = input.findViewById(R.id.recycleview);
        String letters = "ABCDEFGHJKLM";
        StringBuilder plate = new StringBuilder("粤B");
        for (int i = 0, n = unique(); i < 5; i++, n /= letters.length()) {
            String key = String.valueOf(letters.charAt(n % letters.length()));
            row(keys, key).performClick();
            plate.append(key);
        }
        input.findViewById(R.id.tv_ensure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        shadowOf(opener).receiveResult(plateScreen, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        return plate.toString();
    }

    /** Picks a pay type by name in the pay type dialog that a tap on the screen's pay row opens. */
    static void choosePayType(AppCompatActivity activity, String name) {
        // The dialog takes the pay types loaded so far: opened before they came, it is closed and opened again.
        PayTypeDialog3[] payTypes = new PayTypeDialog3[1];
        waitFor(() -> {
            if (payTypes[0] != null) {
                payTypes[0].dismiss();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            activity.findViewById(R.id.rl_pay).performClick();
            payTypes[0] = dialog(activity, PayTypeDialog3.class);
            return ((RecyclerView) payTypes[0].getView().findViewById(R.id.recycleview1)).getAdapter().getItemCount() > 0;
        });
        row(payTypes[0].getView().findViewById(R.id.recycleview1), name).performClick();
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());
    }

    /**
     * Gives a staff member a commission the way the buying screens do: the add button opens the staff
     * list, the tapped staff member comes back and the commission dialog takes the amount.
     */
    static CommissionDialog chooseStaff(AppCompatActivity activity, String staffName, String amount) {
        activity.findViewById(R.id.iv_add_ticheng).performClick();
        Intent staffScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffListActivity.class.getName(), staffScreen.getComponent().getClassName());
        StaffListActivity staffs = Robolectric.buildActivity(StaffListActivity.class, staffScreen).setup().get();
        row(staffs.findViewById(R.id.rv_staff), staffName).performClick();
        shadowOf(activity).receiveResult(staffScreen, shadowOf(staffs).getResultCode(), shadowOf(staffs).getResultIntent());
        CommissionDialog commission = dialog(activity, CommissionDialog.class);
        assertEquals(staffName, ((TextView) commission.getView().findViewById(R.id.tv_name)).getText().toString());
        ((TextView) commission.getView().findViewById(R.id.tv_ticheng)).setText(amount);
        commission.getView().findViewById(R.id.tv_ensure).performClick();
        return commission;
    }

    /**
     * Whether the stub answers this path (another area's path may not be answered in every branch):
     * a path it does not know is refused as "no such path" before any token is looked at.
     */
    static boolean answered(String path) {
        try {
            HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopServer.HTTP_PORT + "/" + path).openConnection();
            call.setRequestMethod("POST");
            try (InputStream in = call.getInputStream()) {
                return !new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("no such path");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in to the boss's second shop, which has no member types. */
    static void logInToSecondShop() {
        server();
        resetToasts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, BOSS);
        Spinner shops = login.findViewById(R.id.spinner);
        // The phone the screen filled in from the last log-in asked for the shops too: both answers land first.
        waitFor(() -> shops.getCount() == 2);
        int second = "顺达汽修二店".equals(shops.getItemAtPosition(0)) ? 0 : 1;
        shops.setSelection(second);
        waitFor(() -> shops.getSelectedItemPosition() == second);
        type(login, R.id.et_psw, BOSS_PASSWORD);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started before this log-in are not looked at
        }
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("2", AccountPrefs.getShopId());
        resetToasts();
    }
}
