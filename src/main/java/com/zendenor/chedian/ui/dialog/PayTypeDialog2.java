/*
 * Collects a payment type, an amount and a remark in an untitled dialog. Before showing, the
 * caller supplies the pay types and their display names as two lists in the same order, plus a
 * starting amount, a remark and the confirm handler. onCreateView fills the spinner from the names
 * and the edit fields from the stored text. The selection callback maps the chosen position to the
 * id of the pay type at that position. The confirm handler then reads the id and the live amount
 * and remark fields through the getters.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeDialog2 extends DialogFragment {

    private View.OnClickListener confirmClickListener;
    private String payTypeText;
    private String moneyText;
    private String remarkText;
    private Spinner payTypeSpinner;
    private EditText moneyEdit;
    private EditText remarkEdit;
    private TextView ensureView;
    /**
     * Must line up with payTypeNames: the spinner shows the names, and the position chosen there
     * indexes this list.
     */
    private List<PayType>  payTypes = new ArrayList<>();
    private List<String>  payTypeNames = new ArrayList<>();
    /**
     * Holds a pay type id, not a spinner position.
     */
    private int selectedPayTypeId;

    public static PayTypeDialog2 newInstance() {
        return new PayTypeDialog2();
    }


    //确定按钮监听器
    public PayTypeDialog2 setConfirmClickListener(View.OnClickListener l) {
        if (l != null)
            this.confirmClickListener = l;
        return this;
    }

    public int getSelectedPayTypeId() {
        return selectedPayTypeId;
    }

    /**
     * A preset value is replaced once the spinner reports a selection, which it does for its first
     * item after layout.
     */
    public void setSelectedPayTypeId(int id) {
        selectedPayTypeId = id;
    }

    public void setMoneyText(String text) {
        moneyText = text;
    }

    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public String getMoney() {
        return moneyEdit.getText().toString();
    }

    public void setRemarkText(String text) {
        remarkText = text;
    }

    public void setPayTypeNames(List<String> names) {
        this.payTypeNames = names;
    }

    public String getRemark() {
        return remarkEdit.getText().toString();
    }

    public void setPayTypeText(String text) {
        payTypeText = text;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_order_pay_selectpaytype, container, false);
        payTypeSpinner = (Spinner) view.findViewById(R.id.spinner);
        moneyEdit = (EditText) view.findViewById(R.id.et_money);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        ensureView = (TextView) view.findViewById(R.id.tv_ensure);

        //将可选内容与ArrayAdapter连接起来
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, payTypeNames);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        payTypeSpinner.setAdapter(adapter);

        // A null amount or remark shows an empty field.
        moneyEdit.setText(moneyText);
        remarkEdit.setText(remarkText);

        if (confirmClickListener != null) {
            ensureView.setOnClickListener(confirmClickListener);
        }

        //添加事件Spinner事件监听
        payTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position past the end of payTypes throws IndexOutOfBoundsException, so
                // payTypes needs at least as many entries as payTypeNames.
                selectedPayTypeId = payTypes.get(position).getId();
                TextView tv = (TextView) view;
                String text = payTypeNames.get(position);
                tv.setText(text);
                tv.setTextColor(getResources().getColor(R.color.color_text1));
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
