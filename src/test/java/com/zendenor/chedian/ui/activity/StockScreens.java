package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the stock and purchasing screen tests share: the storage tab, started screens, list rows, dialogs. */
final class StockScreens {

    private StockScreens() {
    }

    /** Logs the boss in and shows the main screen on its storage tab. */
    static MainActivity storageTab() {
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb2).performClick();
        waitFor(() -> main.findViewById(R.id.ll_kccx) != null && main.findViewById(R.id.ll_kccx).isShown());
        return main;
    }

    /** Builds the screen that the given one started last, after checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The row of a list whose view textId shows text, once it shows. */
    static View row(RecyclerView list, int textId, String text) {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && view.isShown() && text.equals(view.getText().toString())) {
                    found.set(list.getChildAt(i));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dialog fragment the screen shows now (its tag is ""), once it shows. */
    static View dialog(AppCompatActivity screen) {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isResumed() && fragment.getView() != null) {
                    found.set(fragment.getView());
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    static JsonObject product(int id) {
        return server().data.first("products", p -> p.get("id").getAsInt() == id);
    }

    /** A product of the boss's shop, stored as the shop's server holds it. */
    static JsonObject newProduct(String name, int catId, int stock, String price, String purchasePrice) {
        JsonObject product = new JsonObject();
        product.addProperty("company_id", 1);
        product.addProperty("cat_id", catId);
        product.addProperty("name", name);
        product.addProperty("xinghao", "X-" + name);
        product.addProperty("price", price);
        product.addProperty("j_price", purchasePrice);
        product.addProperty("kc", stock);
        server().data.insert("products", product);
        return product;
    }
}
