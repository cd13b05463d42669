/*
 * Supplies PickerDialog with what is specific to product categories: a fixed title, each row's
 * text from the category name, and a pick handler that passes the picked ProductCatObj to a
 * ProductCatCallback. The items and both listeners come in through setters before use.
 */
package com.zendenor.chedian.ui.dialog;

import android.view.View;

import com.zendenor.chedian.support.api.models.bean.ProductCatObj;
import com.zendenor.chedian.support.listener.ProductCatCallback;

import java.util.List;

/**
 * Product category picker: tapping a row reports that category through the listener.
 */
public class ProductCatDialog extends PickerDialog<ProductCatObj> {

    private ProductCatCallback listener;

    public static ProductCatDialog newInstance() {
        return new ProductCatDialog();
    }

    public void setItems(List<ProductCatObj> items) {
        this.items = items;
    }

    public ProductCatDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelListener = listener;
        }
        return this;
    }

    /**
     * A null argument is ignored rather than clearing the listener, and onPicked calls the
     * listener without a check, so a non-null callback must be set before any row can be picked.
     */
    public ProductCatDialog setListener(ProductCatCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    String title() {
        return "选择分类";
    }

    @Override
    String label(ProductCatObj item) {
        return item.getName();
    }

    @Override
    void onPicked(ProductCatObj item) {
        listener.onProductCatSelected(item);
    }
}
