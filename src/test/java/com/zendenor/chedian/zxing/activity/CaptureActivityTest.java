/*
 * Checks the barcode scan from the storage tab without a camera. With the camera permission
 * granted, the scan screen asks for an image, and the test answers with a picture made by
 * StockScreens.barcodePicture. An unknown code must open the new-product form with the code filled
 * in, and a stocked code must open that product's detail screen. Without the permission the tap
 * asks for it first, and a picture with no barcode closes the scan screen as cancelled.
 */
package com.zendenor.chedian.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zendenor.chedian.R;
import com.zendenor.chedian.ui.activity.AddProductActivity;
import com.zendenor.chedian.ui.activity.MainActivity;
import com.zendenor.chedian.ui.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.zendenor.chedian.TestSupport.waitFor;
import static com.zendenor.chedian.ui.activity.StockScreens.barcodePicture;
import static com.zendenor.chedian.ui.activity.StockScreens.grantCamera;
import static com.zendenor.chedian.ui.activity.StockScreens.next;
import static com.zendenor.chedian.ui.activity.StockScreens.storageTab;
import static com.zendenor.chedian.ui.activity.StockScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Scans a picture of the barcode from the storage tab; the scan screen once it has looked the code up. */
    private static CaptureActivity scanFromTheStorageTab(String code) {
        MainActivity main = storageTab();
        grantCamera(main);
        main.findViewById(R.id.ll_scan).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        // The scan screen starts a picker for any image type instead of the camera. The test plays
        // that picker by sending back the picture's Uri as its result.
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());

        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(barcodePicture(code)));
        // Decoding and lookup happen before the scan screen closes, so the helper polls
        // isFinishing before anyone reads the screen it started.
        waitFor(capture::isFinishing);
        return capture;
    }

    @Test
    public void aBarcodeScannedFromTheStorageTabOpensANewProductWithIt() {
        // A code with no stocked product behind it must open AddProductActivity with the code in
        // its barcode field.
        CaptureActivity capture = scanFromTheStorageTab("6920000000005");
        AddProductActivity add = next(capture, AddProductActivity.class);
        assertEquals("6920000000005", text(add, R.id.et_txm));
    }

    @Test
    public void aStockedProductsBarcodeScannedFromTheStorageTabOpensItsDetailScreen() {
        // This code matches a stocked product, whose name and stock of 20 the detail screen must
        // show.
        CaptureActivity capture = scanFromTheStorageTab("6901234567892");
        ProductDetailActivity detail = next(capture, ProductDetailActivity.class);
        assertEquals("全合成机油 4L", text(detail, R.id.tv_name));
        assertEquals("20", text(detail, R.id.tv_kc));
    }

    @Test
    public void withoutTheCameraPermissionItIsAskedForAndAPictureWithoutABarcodeGivesNothing() {
        MainActivity main = storageTab();
        // With CAMERA denied, the tap requests it instead of opening the scan screen. Robolectric
        // records that both as the last requested permissions and as a started REQUEST_PERMISSIONS
        // intent.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_scan).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // Once the permission is granted, the same tap opens the scan screen.
        grantCamera(main);
        main.findViewById(R.id.ll_scan).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        // The picture of an empty white page: nothing to decode.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(barcodePicture(null)));
        // With nothing to decode, the screen finishes with RESULT_CANCELED as soon as the result
        // is delivered, with no polling needed.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        // The last screen started is still the picture picker: no product form opened.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(capture).getNextStartedActivity().getAction());
    }
}
