/*
 * Edits one product passed in through the Intent and saves it to the server. The form is prefilled
 * from the product, and the list of product categories is fetched in the background for the
 * category picker. A barcode can be typed in or scanned with the camera; the scan result comes
 * back through onActivityResult. Saving requires a name and a price, then calls editProduct and
 * closes the screen on success.
 */
package com.zendenor.chedian.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.Product;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;
import com.zendenor.chedian.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * Each tap is routed through onClick by view id: back, camera scan, category picker and save.
 */
public class EditProductActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public static void start(Context context, Product product) {
        Intent intent = new Intent(context, EditProductActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }

    private Product product;

    private EditText nameEdit, modelEdit, priceEdit, commissionEdit, numEdit, barcodeEdit, carModelEdit, remarkEdit;
    private TextView categoryText;
    /**
     * Both stay 0 when no product was passed; the category id changes only when the user picks a
     * category in the dialog.
     */
    private int productId, categoryId;

    /**
     * Null until getProductCats succeeds; a failed request leaves it null, and that is what the
     * category dialog receives.
     */
    private List<ProductCatObj> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_edit);
        product = (Product) getIntent().getSerializableExtra("product");
        initViews();
        // Categories load after the views are set up, so the form is usable while the request is
        // still pending.
        loadCategories();
    }

    private void initViews() {
        ImageView backImageView, refreshImg, cameraImg;
        TextView ensureText;

        backImageView = (ImageView) findViewById(R.id.iv_back);
        refreshImg = (ImageView) findViewById(R.id.iv_refresh);

        nameEdit = (EditText) findViewById(R.id.et_name);
        modelEdit = (EditText) findViewById(R.id.et_xinghao);
        categoryText = (TextView) findViewById(R.id.tv_fenlei);
        priceEdit = (EditText) findViewById(R.id.et_price);
        commissionEdit = (EditText) findViewById(R.id.et_ticheng);
        numEdit = (EditText) findViewById(R.id.et_num);
        barcodeEdit = (EditText) findViewById(R.id.et_txm);
        cameraImg = (ImageView) findViewById(R.id.iv_camera);
        carModelEdit = (EditText) findViewById(R.id.et_chexin);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        ensureText = (TextView) findViewById(R.id.tv_ensure);

        // The quantity field is not prefilled; it is sent as whatever the user types, which may be
        // empty.
        if (product != null) {
            productId = product.getId();
            categoryId = product.getCat_id();

            nameEdit.setText(product.getName());
            modelEdit.setText(product.getXinghao());
            categoryText.setText(product.getCat_name());
            priceEdit.setText(product.getPrice());
            commissionEdit.setText(product.getTicheng());
            carModelEdit.setText(product.getChexing());
            remarkEdit.setText(product.getRemark());
            barcodeEdit.setText(product.getTxm());
        }

        backImageView.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
        cameraImg.setOnClickListener(this);
    }

    /**
     * Same auth triple as the save request: user token, seconds timestamp, and a sign encoded from
     * that timestamp.
     */
    private void loadCategories() {
        String token = AccountPrefs.getUserToken();
        long stamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(stamp);
        apiService.getProductCats(token, stamp, sign)
                .compose(SchedulerTransformers.<ProductCatResponse>ioToMainThread())
                .subscribe(this::handleCategories, EditProductActivity::logError);

    }

    /**
     * An unsuccessful response leaves the previous value, usually null, in place.
     */
    private void handleCategories(ProductCatResponse response) {
        if (response.success()) {
            categories = response.getData();
        }
    }

    private static void logError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            // Without camera permission a tap only asks for it; the scanner opens on a tap made
            // while the permission is granted.
            case R.id.iv_camera: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("from", 1);
                    // Request code 0 and the "from" extra go to the scanner; onActivityResult does
                    // not check either of them.
                    startActivityForResult(intent, 0);
                }
                break;
            }
            case R.id.tv_fenlei: {
                // A new dialog is built on each tap and gets whatever categories are loaded at
                // that moment.
                final ProductCatDialog catDialog = ProductCatDialog.newInstance();
                catDialog.setItems(categories);
                catDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        catDialog.dismiss();
                    }
                });
                catDialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj obj) {
                        catDialog.dismiss();
                        categoryText.setText(obj.getName());
                        // categoryId is what gets sent on save; the label text is for display
                        // only.
                        categoryId = obj.getId();
                    }
                });
                catDialog.show(getSupportFragmentManager(), "");
                break;
            }
            case R.id.tv_ensure: {
                String name = nameEdit.getText().toString();
                String model = modelEdit.getText().toString();
                String price = priceEdit.getText().toString();
                String carModel = carModelEdit.getText().toString();
                String commission = commissionEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                String num = numEdit.getText().toString();
                String barcode = barcodeEdit.getText().toString();

                String errMsg = null;

                // Name is checked first, then price. Price is only checked for being empty, so any
                // non-empty text is accepted and sent.
                if (TextUtils.isEmpty(name)) {
                    errMsg = "名称不能为空";
                } else if (TextUtils.isEmpty(price)) {
                    errMsg = "价格填写不正确";
                }

                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(errMsg);
                    return;
                }

                String token = AccountPrefs.getUserToken();
                long stamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(stamp);
                // Sends the fields as strings exactly as typed, together with the productId and
                // categoryId held by the activity.
                apiService.editProduct(productId, name, model, categoryId, carModel, price, commission, num, barcode, remark, token, stamp, sign)
                        .compose(SchedulerTransformers.<BaseResponse>ioToMainThread())
                        .subscribe(this::handleResponse, EditProductActivity::logError);
                break;
            }
        }
    }

    /**
     * The server message is always shown; the screen closes only when the response reports
     * success.
     */
    private void handleResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned Intent is treated as a scan result, whatever its request or result code.
        if (data == null) {
            return;
        }

        // The barcode comes back under the "txm" extra; if it is absent, the barcode field is set
        // to null and shows empty.
        String code = data.getStringExtra("txm");
        barcodeEdit.setText(code);
    }
}
