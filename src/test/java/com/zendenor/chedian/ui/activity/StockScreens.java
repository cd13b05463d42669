package com.zendenor.chedian.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zendenor.chedian.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static com.zendenor.chedian.TestSupport.BOSS;
import static com.zendenor.chedian.TestSupport.BOSS_PASSWORD;
import static com.zendenor.chedian.TestSupport.logIn;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the stock and purchasing screen tests share: the storage tab, started screens, list rows, dialogs. */
public final class StockScreens {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private StockScreens() {
    }

    /** Logs the boss in and shows the main screen on its storage tab. */
    public static MainActivity storageTab() {
        logIn(BOSS, BOSS_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb2).performClick();
        waitFor(() -> main.findViewById(R.id.ll_kccx) != null && main.findViewById(R.id.ll_kccx).isShown());
        return main;
    }

    /** Builds the screen that the given one started last, after checking which one it is. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        controllers.put(controller.get(), controller);
        // What the screen loads as it opens (lists, the pay types and suppliers its dialogs offer) comes first.
        waitFor(() -> true);
        return controller.get();
    }

    /** The row of a list whose view textId shows text, once it shows; the list is scrolled through as a finger would. */
    public static View row(RecyclerView list, int textId, String text) {
        AtomicReference<View> found = new AtomicReference<>();
        int[] next = {0};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && view.isShown() && text.equals(view.getText().toString())) {
                    found.set(list.getChildAt(i));
                    return true;
                }
            }
            // Not on screen: on to the rows further down (the list may be reloading, so by position).
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            next[0] = next[0] >= count - 1 ? 0 : Math.min(next[0] + Math.max(list.getChildCount() - 1, 1), count - 1);
            if (count > 0) list.scrollToPosition(next[0]);
            return false;
        });
        return found.get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view of the dialog (fragment) the screen shows now that holds a view of this id, once it shows. */
    public static View dialog(AppCompatActivity screen, int id) {
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && fragment.isResumed() && fragment.getView() != null
                        && fragment.getView().findViewById(id) != null) {
                    found.set(fragment.getView());
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Taps the row of a dialog's list (the one holding listId) whose view textId shows text. */
    public static void pick(AppCompatActivity screen, int listId, int textId, String text) {
        row(dialog(screen, listId).findViewById(listId), textId, text).performClick();
    }

    /** Taps the confirming button of the screen's StandardDialog. */
    public static void confirm(AppCompatActivity screen) {
        dialog(screen, R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
    }

    /** The screen comes to the front again (the one started from it was closed): it pauses, stops, restarts and resumes. */
    public static void back(Activity screen) {
        controllers.get(screen).pause().stop().restart().start().resume();
    }

    /**
     * A picture file holding an EAN-13 barcode of the code, drawn with zxing, as a picked image's
     * address; with no code, a blank picture.
     */
    public static Uri barcodePicture(String code) {
        try {
            BitMatrix bars = code == null ? new BitMatrix(400, 160) : new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
            BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bars.getWidth(); x++) {
                for (int y = 0; y < bars.getHeight(); y++) {
                    image.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = File.createTempFile("barcode", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            return Uri.fromFile(file);
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grantCamera(Activity screen) {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    public static JsonObject product(int id) {
        return server().data.first("products", p -> p.get("id").getAsInt() == id);
    }

    /** A product of the boss's shop, stored as the shop's server holds it. */
    public static JsonObject newProduct(String name, int catId, int stock, String price, String purchasePrice) {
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

    public static JsonObject newSupplier(String name) {
        JsonObject supplier = new JsonObject();
        supplier.addProperty("company_id", 1);
        supplier.addProperty("name", name);
        server().data.insert("suppliers", supplier);
        return supplier;
    }

    /**
     * A purchase of num of the product from the supplier, stocked in already (as the purchase
     * screens leave it), settled (pay status 2) or on credit (1) with nothing paid.
     */
    public static JsonObject stockedPurchase(JsonObject supplier, JsonObject product, int num, String price, int payStatus) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject caigou = new JsonObject();
        caigou.addProperty("company_id", 1);
        caigou.addProperty("order_sn", "CG" + now);
        caigou.addProperty("s_id", supplier.get("id").getAsInt());
        caigou.addProperty("s_name", supplier.get("name").getAsString());
        caigou.addProperty("business_id", 1);
        caigou.addProperty("real_name", "王强");
        caigou.addProperty("addtime", now);
        caigou.addProperty("order_status", 1);
        caigou.addProperty("pay_status", payStatus);
        caigou.addProperty("jh_time", now);
        server().data.insert("caigou", caigou);
        JsonObject line = new JsonObject();
        line.addProperty("company_id", 1);
        line.addProperty("caigou_id", caigou.get("id").getAsInt());
        line.addProperty("s_id", supplier.get("id").getAsInt());
        line.addProperty("product_id", product.get("id").getAsInt());
        line.addProperty("product_name", product.get("name").getAsString());
        line.addProperty("xinghao", product.get("xinghao").getAsString());
        line.addProperty("num", num);
        line.addProperty("d_price", price);
        line.addProperty("t_price", String.format("%.2f", num * Double.parseDouble(price)));
        line.addProperty("addtime", now);
        line.addProperty("jh_time", now);
        server().data.insert("caigou_product", line);
        return caigou;
    }
}
