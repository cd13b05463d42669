/*
 * Shows the read-only details of a Product handed over as a Serializable Intent extra and routes
 * to related screens. initViews copies each product field into its TextView and registers one
 * shared click handler. That handler closes the screen on back or close, opens the stock history
 * for the same product, or opens the editor and closes itself.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.Product;

public class ProductDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and passed on unchanged to the edit and stock-history screens.
     */
    private Product product;

    public static void start(Context context, Product obj) {
        Intent starter = new Intent(context, ProductDetailActivity.class);
        // Product must be Serializable, because onCreate reads it back with getSerializableExtra
        // under the same "product" key.
        starter.putExtra("product", obj);
        context.startActivity(starter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        product = (Product) getIntent().getSerializableExtra("product");
        initViews();
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ImageView ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        TextView tvEdit = (TextView) findViewById(R.id.tv_edit);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvXinghao = (TextView) findViewById(R.id.tv_xinghao);
        TextView tvFenlei = (TextView) findViewById(R.id.tv_fenlei);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvTcgz = (TextView) findViewById(R.id.tv_ticheng);
        TextView tvKc = (TextView) findViewById(R.id.tv_kc);
        TextView tvKcLog = (TextView) findViewById(R.id.tv_kc_history);
        TextView tvJj = (TextView) findViewById(R.id.tv_jinjia);
        TextView tvTxm = (TextView) findViewById(R.id.tv_txm);
        TextView tvZtc = (TextView) findViewById(R.id.tv_chexin);
        TextView tvBeizhu = (TextView) findViewById(R.id.tv_remark);
        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        // Without a product every field keeps the text from the layout, but the click handlers are
        // still registered below.
        if (product != null) {
            tvName.setText(product.getName());
            tvXinghao.setText(product.getXinghao());
            tvFenlei.setText(product.getCat_name());
            tvPrice.setText(product.getPrice());
            tvTcgz.setText(product.getTicheng());
            // The stock count goes through String.valueOf, so setText receives text and never a
            // number it would treat as a resource id.
            tvKc.setText(String.valueOf(product.getKcount()));
            tvJj.setText(product.getJ_price());
            tvZtc.setText(product.getChexing());
            tvBeizhu.setText(product.getRemark());
            tvTxm.setText(product.getTxm());
        }
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvKcLog.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon and the close button share one case and both just finish.
            case R.id.iv_back:
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_edit:
                // This screen finishes after launching the editor, so going back from the editor
                // skips these details.
                EditProductActivity.start(this, product);
                finish();
                break;
            case R.id.tv_kc_history:
                KuCunLiushuiListActivity.start(this, product);
                break;
        }
    }
}
