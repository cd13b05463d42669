package com.zendenor.chedian.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.activity.AddProductActivity;
import com.zendenor.chedian.ui.activity.BaseAppCompatActivity;
import com.zendenor.chedian.ui.activity.ProductDetailActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Barcode scan screen. The barcode is read from a picture chosen through ACTION_GET_CONTENT and
 * decoded with zxing. Started with "from" = 1 (product add/edit), the text goes back to the caller
 * as the "txm" extra with RESULT_OK; started without it (storage tab), the barcode is looked up:
 * the product found opens its detail screen, otherwise the product form opens with the barcode
 * filled in. When nothing is decoded the screen finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String text = null;
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            text = decode(data.getData());
        }
        if (text == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (getIntent().getIntExtra("from", 0) == 1) {
            Intent result = new Intent();
            result.putExtra("txm", text);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        String barcode = text;
        long timestamp = System.currentTimeMillis() / 1000;
        BaseAppCompatActivity.apiService.getProductByCode(barcode, AccountPrefs.getUserToken(), timestamp,
                AccountPrefs.encodeLong(timestamp))
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(response -> open(response.success() ? response.getData() : null, barcode),
                        error -> open(null, barcode));
    }

    private void open(Product product, String barcode) {
        if (product != null) {
            ProductDetailActivity.start(this, product);
        } else {
            AddProductActivity.startWithBarcode(this, barcode);
        }
        finish();
    }

    /**
     * Returns the text of the first barcode found in the image, or null when the image can't be
     * read or holds no barcode.
     */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
