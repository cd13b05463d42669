/*
 * Lets the user pick one project or product out of a set of packages through a spinner, and enter
 * a remark. setTaoCans flattens every package into five parallel lists, with one entry per project
 * or product, and onCreateView shows the label list in the spinner. The spinner's selection
 * callback stores the chosen position. The getters use that position to read the name, price, id
 * and type at the same index, plus the live remark text. The caller sets the packages, confirm
 * handler and pay text before showing, then reads the getters from the confirm handler.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.MealProductObj;
import com.zendenor.chedian.support.api.models.bean.MealProjectObj;
import com.zendenor.chedian.support.api.models.bean.TaoCanObj;

import java.util.ArrayList;
import java.util.List;

public class MealSelectDialog extends DialogFragment {

    private View.OnClickListener confirmClickListener;
    private String payText;
    private String remarkText;
    private TextView payView;
    private EditText remarkEdit;
    private TextView ensureView;
    private LinearLayout couponLayout;
    private Spinner itemSpinner;
    /**
     * Spinner position of the chosen item, shared as an index into all five item lists; starts at
     * 0.
     */
    private int selectedIndex;
    List<String> itemLabels = new ArrayList<>(); //标题（商品或项目名称+数量）
    List<String> itemNames = new ArrayList<>(); //商品或项目名称
    List<String> itemPrices = new ArrayList<>(); //商品或项目价格
    List<Integer> itemTypes = new ArrayList<>(); //类型，1为项目，2为商品
    List<Integer> itemIds = new ArrayList<>(); //商品或项目Id
    List<TaoCanObj> taoCans = new ArrayList<>();

    public static MealSelectDialog newInstance() {
        return new MealSelectDialog();
    }


    //确定按钮监听器
    public MealSelectDialog setConfirmClickListener(View.OnClickListener l) {
        if (l != null)
            this.confirmClickListener = l;
        return this;
    }

    public MealSelectDialog setPayText(String text) {
        if (text != null && text.length() > 0)
            this.payText = text;
        return this;
    }

    /**
     * Appends to the item lists without clearing them, so call it once and before onCreateView.
     * For each package, projects come first and then products. Each item adds one entry to every
     * list at the same index, which keeps the lists the same length. A project named "Wash" with
     * num 2 gets the label "Wash   ×2", the name "Wash" and type 1. The package list and both
     * inner lists must be non-null.
     */
    public void setTaoCans(List<TaoCanObj> taoCans) {
        this.taoCans = taoCans;
        for (TaoCanObj taoCan : taoCans) {
            List<MealProjectObj> projects = taoCan.getTaocan_project();
            List<MealProductObj> products = taoCan.getTaocan_product();
            for (MealProjectObj item : projects) {
                itemNames.add(item.getProject_name());
                itemLabels.add(item.getProject_name() + "   ×" + item.getNum());
                itemPrices.add(item.getPrice());
                itemTypes.add(1);
                itemIds.add(item.getId());
            }

            for (MealProductObj item : products) {
                itemNames.add(item.getProduct_name());
                itemLabels.add(item.getProduct_name() + "   ×" + item.getNum());
                itemPrices.add(item.getPrice());
                itemTypes.add(2);
                itemIds.add(item.getId());
            }
        }
    }

    /**
     * Like the other selection getters, this throws IndexOutOfBoundsException when no items were
     * added, because selectedIndex starts at 0.
     */
    public String getSelectedPrice() {
        return itemPrices.get(selectedIndex);
    }

    /**
     * Reads the live field, so it works only after onCreateView.
     */
    public String getRemark() {
        return remarkEdit.getText().toString();
    }

    public int getSelectedId() {
        return itemIds.get(selectedIndex);
    }

    public int getSelectedType() {
        return itemTypes.get(selectedIndex);
    }

    public String getSelectedName() {
        return itemNames.get(selectedIndex);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_taocan, container, false);
        payView = (TextView) view.findViewById(R.id.tv_pay);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);
        couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
        itemSpinner = (Spinner) view.findViewById(R.id.spinner);

        // An empty pay text keeps the layout's default text.
        if (!TextUtils.isEmpty(payText)) {
            payView.setText(payText);
        }

        // A null remark leaves the field empty.
        remarkEdit.setText(remarkText);

        if (confirmClickListener != null) {
            ensureView.setOnClickListener(confirmClickListener);
        }

        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, itemLabels);

        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //将adapter 添加到spinner中
        itemSpinner.setAdapter(adapter);

        //添加事件Spinner事件监听
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fired for the first entry after layout, so index 0 is recorded without any
                // user action.
                selectedIndex = position;
                // simple_spinner_item is a TextView, so the cast holds; only the shown item is
                // restyled.
                TextView tv = (TextView) view;
                String text = itemLabels.get(position);
                tv.setText(text);
                tv.setTextColor(getResources().getColor(R.color.color_text2));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
