/*
 * Form screen for creating a product. onCreate takes an optional barcode from the "txm" extra,
 * binds the views and loads product categories, preselecting the first one. The barcode field can
 * also be filled by scanning: after a camera-permission check the scanner activity starts, and its
 * "txm" result is written back in onActivityResult. ProductCatDialog changes catId and its label
 * together. On confirm, name and price must be non-empty, and all fields plus catId are sent
 * through apiService.addProduct. The screen closes only when the response reports success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.listener.ProductCatCallback;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.ToastUtil;
import com.zendenor.chedian.ui.dialog.ProductCatDialog;
import com.zendenor.chedian.zxing.activity.CaptureActivity;

import java.util.List;

public class AddProductActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText modelEdit;
    private EditText carModelEdit;
    private TextView catView;
    private EditText priceEdit;
    private EditText commissionEdit;
    private EditText remarkEdit;
    private EditText barcodeEdit;

    /**
     * Set only by a successful category load and handed to ProductCatDialog as its items.
     */
    private List<ProductCatObj> catList;

    /**
     * 0 until a category is loaded or picked; sent with the product as it stands.
     */
    private int catId;
    private String barcode;

    /**
     * Opens the form with no preset barcode.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AddProductActivity.class));
    }

    /**
     * Puts barcode in the "txm" extra, which onCreate copies into the barcode field.
     */
    public static void startWithBarcode(Context context, String barcode) {
        Intent intent = new Intent(context, AddProductActivity.class);
        intent.putExtra("txm", barcode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        // Read before initViews, which writes it into barcodeEdit.
        barcode = getIntent().getStringExtra("txm");
        initViews();
        // Categories load after initViews so that handleCatResponse can write the default into
        // catView.
        loadProductCats();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so any result carrying data replaces the
        // barcode field with its "txm" extra.
        if (data == null) {
            return;
        }

        String txm = data.getStringExtra("txm");
        barcodeEdit.setText(txm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_txm:
                // cameraPermission is true when the permission is missing.
                boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
                if (cameraPermission) {
                    // This tap only asks for the permission, with request code 1. The scanner is
                    // launched only on a tap made while the permission is already granted.
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    // Sets the "from" extra to 1 and uses request code 0; the scanned value comes
                    // back through onActivityResult.
                    Intent intent = new Intent(AddProductActivity.this, CaptureActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.rl_fenlei:
                // A new dialog is built per tap and filled with the list from the last successful
                // load. Picking an entry updates both the label and catId, and cancel leaves them
                // unchanged.
                final ProductCatDialog dialog = ProductCatDialog.newInstance();
                dialog.setItems(catList);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setListener(new ProductCatCallback() {
                    @Override
                    public void onProductCatSelected(ProductCatObj obj) {
                        dialog.dismiss();
                        catView.setText(obj.getName());
                        catId = obj.getId();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_ensure:
                // Only name and price are required; the first empty one shows its toast and stops
                // the submit. Price and commission are sent as raw strings, with no numeric
                // parsing here.
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("名称不能为空");
                    return;
                }

                String price = priceEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("价格不能为空");
                    return;
                }

                String model = modelEdit.getText().toString();
                String carModel = carModelEdit.getText().toString();
                String commission = commissionEdit.getText().toString();
                String remark = remarkEdit.getText().toString();
                // The barcode is read from the field at submit time, so a manual edit overrides a
                // scanned or preset value.
                String txm = barcodeEdit.getText().toString();

                // Request is signed with the user token and the Unix time in seconds
                String token = AccountPrefs.getUserToken();
                long timestamp = System.currentTimeMillis() / 1000;
                String sign = AccountPrefs.encodeLong(timestamp);

                apiService.addProduct(name, model, catId, carModel, price, commission, txm, remark, token, timestamp, sign)
                        .compose(SchedulerTransformers.ioToMainThread())
                        .subscribe(data -> handleSubmitResponse(data),
                                error -> logError(error));
                break;
        }
    }

    /**
     * The message toast is shown in every case. The screen finishes only on success, so the form
     * keeps its input after a rejected submit.
     */
    private void handleSubmitResponse(BaseResponse response) {
        ToastUtil.showToast(response.getMsg());
        if (response.success()) {
            finish();
        }
    }

    /**
     * Submit failures are only printed; no toast is shown.
     */
    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Fetches categories with the same token, seconds timestamp and encodeLong signature that the
     * submit uses.
     */
    private void loadProductCats() {
        String token = AccountPrefs.getUserToken();
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = AccountPrefs.encodeLong(timestamp);

        apiService.getProductCats(token, timestamp, sign)
                .compose(SchedulerTransformers.ioToMainThread())
                .subscribe(data -> handleCatResponse(data),
                        error -> logFailure(error));
    }

    private static void logFailure(Throwable error) {
        error.printStackTrace();
    }

    /**
     * On success, stores the list and preselects its first entry, so a product can be submitted
     * without opening the dialog. With an empty list, catId and the label stay as they were. A
     * non-success response changes nothing.
     */
    private void handleCatResponse(ProductCatResponse response) {
        if (response.success()) {
            catList = response.getData();

            if (catList.size() > 0) {
                catView.setText(catList.get(0).getName());
                catId = catList.get(0).getId();
            }
        }
    }

    /**
     * Binds the views and writes the barcode from the intent into the barcode field, so it must
     * run after onCreate reads barcode.
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        nameEdit = (EditText) findViewById(R.id.et_name);
        modelEdit = (EditText) findViewById(R.id.et_xinghao);
        carModelEdit = (EditText) findViewById(R.id.et_chexing);
        RelativeLayout catLayout = (RelativeLayout) findViewById(R.id.rl_fenlei);
        catView = (TextView) findViewById(R.id.tv_fenlei);
        priceEdit = (EditText) findViewById(R.id.et_price);
        commissionEdit = (EditText) findViewById(R.id.et_ticheng);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        TextView ensureView = (TextView) findViewById(R.id.tv_ensure);
        barcodeEdit = (EditText) findViewById(R.id.et_txm);
        ImageView barcodeView = (ImageView) findViewById(R.id.iv_txm);

        barcodeEdit.setText(barcode);

        backImage.setOnClickListener(this);
        catLayout.setOnClickListener(this);
        ensureView.setOnClickListener(this);
        barcodeView.setOnClickListener(this);
    }
}
