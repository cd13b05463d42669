/*
 * Edits one order line (spec, quantity, original and current price, and a note) in a title-less
 * dialog fragment. The caller sets the count first, then the total prices, from which unit prices
 * are derived, and onCreateView fills the fields from these. The add and subtract images only run
 * caller listeners. increase and decrease change the count and recompute both totals as unit price
 * times the new count. Results are read from the edit fields through the getters, so values typed
 * by hand are returned as entered.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;

import java.math.BigDecimal;
import java.math.MathContext;

public class OrderChangeDialog extends DialogFragment {
    private String title;

    private String ensureText;

    private View.OnClickListener ensureListener;

    private View.OnClickListener moreListener;

    /**
     * Zero keeps the layout's background; any other value is used as a drawable resource for the
     * confirm button.
     */
    private int ensureBackground;

    @Nullable
    TextView titleView, productNameView;

    @Nullable
    TextView ensureButton;

    @Nullable
    LinearLayout mainLayout;

    private EditText originPriceEdit, priceEdit, specEdit, countEdit, tipsEdit;

    private ImageView subButton, addButton;

    private TextView moreSettingView;

    private View.OnClickListener subListener, addListener;

    private String productName;

    /**
     * Quantity shown in the count field; setCount must run before setPrice and setOriginPrice
     * because they divide by it.
     */
    private int count;

    /**
     * Per-unit prices derived from the totals passed in, used to rebuild the totals when the count
     * changes.
     */
    private double unitPrice, unitOriginPrice;

    /**
     * Raw texts copied into the edit fields when the view is created.
     */
    private String originPriceText, priceText, specText;

    public OrderChangeDialog() {
    }

    public static OrderChangeDialog newInstance() {

        return new OrderChangeDialog();
    }

    public OrderChangeDialog setAddListener(View.OnClickListener addListener) {
        if (addListener != null) {
            this.addListener = addListener;
        }
        return this;
    }

    /**
     * Unlike the other setters, null or empty is stored too, and onCreateView then falls back to a
     * default title.
     */
    public OrderChangeDialog setTitle(String title) {
        this.title = title;
        if (title != null && title.length() > 0) {
            this.title = title;
        }
        return this;
    }

    /**
     * Text and listener are both required; if either is missing the call is ignored and the button
     * keeps its layout state.
     */
    public OrderChangeDialog setEnsureButton(String text, View.OnClickListener listener) {
        if (text != null && text.length() > 0 && listener != null) {
            this.ensureText = text;
            this.ensureListener = listener;
        }
        return this;
    }

    /**
     * Does not update the count field, so it shows on screen only if called before the view is
     * created.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public OrderChangeDialog setSubListener(View.OnClickListener subListener) {
        if (subListener != null) {
            this.subListener = subListener;
        }
        return this;
    }

    public OrderChangeDialog setProductName(String productName) {
        if (productName != null && productName.length() > 0) {
            this.productName = productName;
        }
        return this;
    }

    // the text argument is not used
    public OrderChangeDialog setMoreListener(String text, View.OnClickListener listener) {
        if (listener != null) {
            this.moreListener = listener;
        }
        return this;
    }

    /**
     * Example: with unit price 10 and count 3, the count becomes 4 and the price field shows
     * "40.0". Rounding to 16 significant digits removes binary noise such as 0.1*3 =
     * 0.30000000000000004 before the value is turned back into a double, giving 0.3. Needs the
     * view to exist.
     */
    public void increase() {
        count++;
        countEdit.setText(count + "");
        originPriceEdit.setText(String.valueOf(new BigDecimal(unitOriginPrice * count).round(MathContext.DECIMAL64).doubleValue()));
        priceEdit.setText(String.valueOf(new BigDecimal(unitPrice * count).round(MathContext.DECIMAL64).doubleValue()));
    }

    /**
     * The count never goes below 1; at 1 the call does nothing.
     */
    public void decrease() {
        if (count > 1) {
            count--;
            countEdit.setText(count + "");
            originPriceEdit.setText(String.valueOf(new BigDecimal(unitOriginPrice * count).round(MathContext.DECIMAL64).doubleValue()));
            priceEdit.setText(String.valueOf(new BigDecimal(unitPrice * count).round(MathContext.DECIMAL64).doubleValue()));
        }
    }

    /**
     * The total is divided by count to get the unit price, so "30" with count 3 gives 10. A count
     * of 0 gives infinity (NaN for "0"), and non-numeric text throws NumberFormatException.
     */
    public void setOriginPrice(String priceText) {
        this.originPriceText = priceText;
        unitOriginPrice = Double.valueOf(priceText) / count;
    }

    /**
     * Returns the field's current text, which may have been typed by hand rather than computed;
     * throws NullPointerException before onCreateView.
     */
    public String getPrice() {
        return priceEdit.getText().toString();
    }

    public void setSpec(String specText) {
        this.specText = specText;
    }

    public String getTips() {
        return tipsEdit.getText().toString();
    }

    /**
     * Same derivation as setOriginPrice, for the current price.
     */
    public void setPrice(String priceText) {
        this.priceText = priceText;
        unitPrice = Double.valueOf(priceText) / count;
    }

    /**
     * Returns the field, not the count edit text, so a number typed straight into the count field
     * is not reflected here.
     */
    public int getCount() {
        return count;
    }

    public String getSpec() {
        return specEdit.getText().toString();
    }

    public String getOriginPrice() {
        return originPriceEdit.getText().toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_product_order_change, container, false);

        titleView = (TextView) root.findViewById(R.id.dialog_title);
        productNameView = (TextView) root.findViewById(R.id.tv_product_name);
        specEdit = (EditText) root.findViewById(R.id.et_product_spec);
        countEdit = (EditText) root.findViewById(R.id.et_size);
        subButton = (ImageView) root.findViewById(R.id.iv_sub);
        addButton = (ImageView) root.findViewById(R.id.iv_add);
        originPriceEdit = (EditText) root.findViewById(R.id.tv_origin_price);
        priceEdit = (EditText) root.findViewById(R.id.et_price);
        tipsEdit = (EditText) root.findViewById(R.id.et_tips);
        moreSettingView = (TextView) root.findViewById(R.id.tv_more_setting);
        ensureButton = (TextView) root.findViewById(R.id.dialog_positive_button);
        mainLayout = (LinearLayout) root.findViewById(R.id.dialog_main);

        if (!TextUtils.isEmpty(productName)) {
            productNameView.setText(productName);
            productNameView.setVisibility(View.VISIBLE);
        }

        // Default title when none was set.
        if (TextUtils.isEmpty(title)) {
            title = "提示";
        }
        titleView.setText(title);
        // Texts never set are null, which a TextView shows as empty.
        originPriceEdit.setText(originPriceText);
        priceEdit.setText(priceText);
        specEdit.setText(specText);
        countEdit.setText(count + "");

        // The confirm button is made visible only when both its text and listener were set.
        if (!TextUtils.isEmpty(ensureText) && ensureListener != null) {
            ensureButton.setVisibility(View.VISIBLE);
            ensureButton.setText(ensureText);
            ensureButton.setOnClickListener(ensureListener);
        }
        if (subListener != null) {
            subButton.setOnClickListener(subListener);
        }
        if (addListener != null) {
            addButton.setOnClickListener(addListener);
        }
        if (moreListener != null) {
            moreSettingView.setOnClickListener(moreListener);
        }
        if (ensureBackground != 0) {
            ensureButton.setBackgroundResource(ensureBackground);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


}
