/*
 * Robolectric tests of adding a stock product, reached from the storage tab through the stock
 * query screen's add icon. In the first test, the add screen starts CaptureActivity for a result
 * and the capture screen starts a content pick. The test hands back a picture holding a barcode,
 * then passes the capture screen's result on to the add screen. It then checks the product stored
 * on the stub server and finds the product by barcode in the stock query. The second test covers
 * the order of the empty-field checks and the refusal of a product that already exists.
 */
package com.zendenor.chedian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zendenor.chedian.R;
import com.zendenor.chedian.TestSupport;
import com.zendenor.chedian.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.zendenor.chedian.TestSupport.resetToasts;
import static com.zendenor.chedian.TestSupport.server;
import static com.zendenor.chedian.TestSupport.type;
import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.TestSupport.waitForToast;
import static com.zendenor.chedian.ui.activity.StockScreens.barcodePicture;
import static com.zendenor.chedian.ui.activity.StockScreens.pick;
import static com.zendenor.chedian.ui.activity.StockScreens.grantCamera;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.row;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

    /**
     * Each step goes through next(), which asserts the started screen's class, so a change in this
     * navigation fails here.
     */
    private static AddProductActivity openFromStockQuery() {
        MainActivity main = storageTab();
        main.findViewById(R.id.ll_kccx).performClick();
        KuCunChaXunActivity query = next(main, KuCunChaXunActivity.class);
        query.findViewById(R.id.iv_add).performClick();
        return next(query, AddProductActivity.class);
    }

    @Test
    public void aProductAddedWithAScannedBarcodeIsStoredAndFoundInTheStockQuery() {
        AddProductActivity add = openFromStockQuery();
        // The form is ready once its category shows the loaded default "机油".
        waitFor(() -> "机油".equals(text(add, R.id.tv_fenlei)));

        // The barcode: the scanner decodes a picked picture that holds one.
        grantCamera(add);
        add.findViewById(R.id.iv_txm).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // barcodePicture gives a uri to a picture that encodes this number. Decoding it sets the
        // capture screen's result to RESULT_OK.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(barcodePicture("6901234567892")));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Screens built separately do not pass results to each other, so the capture screen's code
        // and intent are handed to the add screen against its original request.
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("6901234567892", text(add, R.id.et_txm));

        type(add, R.id.et_name, "扫码添加的刹车片");
        type(add, R.id.et_xinghao, "BP-01");
        type(add, R.id.et_price, "180");
        add.findViewById(R.id.rl_fenlei).performClick();
        // pick taps the "轮胎" entry, matched by its text1 view, in the category list.
        pick(add, R.id.rc_choice_service_type, android.R.id.text1, "轮胎");
        waitFor(() -> "轮胎".equals(text(add, R.id.tv_fenlei)));
        add.findViewById(R.id.tv_ensure).performClick();
        waitFor(add::isFinishing);

        JsonObject stored = server().data.first("products", p -> p.get("name").getAsString().equals("扫码添加的刹车片"));
        assertNotNull(stored);
        assertEquals("6901234567892", stored.get("txm").getAsString());
        // The typed "180" is stored as "180.00". "轮胎" is stored as cat_id 2, and a new product
        // starts with kc 0.
        assertEquals("180.00", stored.get("price").getAsString());
        assertEquals(2, stored.get("cat_id").getAsInt());
        assertEquals(0, stored.get("kc").getAsInt());

        KuCunChaXunActivity query = Robolectric.buildActivity(KuCunChaXunActivity.class).setup().get();
        // Typing the barcode filters the query list. The row is found by name, and its spec shows
        // the model typed into et_xinghao.
        type(query, R.id.et_keyword, "6901234567892");
        RecyclerView list = query.findViewById(R.id.recycleview);
        assertEquals("BP-01", text(row(list, R.id.rv_item_tv_product_name, "扫码添加的刹车片"), R.id.rv_item_tv_product_spec));
    }

    @Test
    public void emptyFieldsAreStoppedAndAProductThatExistsIsRefused() {
        AddProductActivity add = openFromStockQuery();
        TestSupport.resetToasts();
        // The checks run in order: the name first, then the price. The model field is still empty
        // at the second check, yet the message is about the price.
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("名称不能为空");

        resetToasts();
        type(add, R.id.et_name, "全合成机油 4L");
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("价格不能为空");

        resetToasts();
        type(add, R.id.et_xinghao, "5W-30");
        type(add, R.id.et_price, "380");
        // The count taken before the tap proves the refused add wrote no new row for this name.
        int before = server().data.find("products", p -> p.get("name").getAsString().equals("全合成机油 4L")).size();
        add.findViewById(R.id.tv_ensure).performClick();
        waitForToast("该产品已存在");
        assertFalse(add.isFinishing());
        assertEquals(before, server().data.find("products", p -> p.get("name").getAsString().equals("全合成机油 4L")).size());
    }
}
