/*
 * Presents a list of suppliers in a title-less dialog. onCreateView retitles the layout and turns
 * its cancel view into a button labelled "全部" with its own background and text color.
 * SupplierAdapter reads the list given to setSuppliers directly for its count and rows. Tapping a
 * row passes that SupplierObj to the supplier callback, while the relabelled button runs the
 * cancel listener. Neither path dismisses the dialog in this code.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.SupplierObj;
import com.zendenor.chedian.support.listener.SupplierCallback;

import java.util.List;

public class SupplierDialog2 extends DialogFragment {

    private RecyclerView recycler;
    private TextView cancelView;
    private SupplierAdapter adapter;
    LinearLayout dialogMain;

    private SupplierCallback supplierListener;
    private View.OnClickListener cancelListener;
    private List<SupplierObj> suppliers;

    public static SupplierDialog2 newInstance(){
        return new SupplierDialog2();
    }

    /**
     * Null is ignored and this is returned for chaining. The listener is attached only in
     * onCreateView, so it must be set before the dialog's view is created.
     */
    public SupplierDialog2 setCancelListener(View.OnClickListener listener){
        if(listener != null){
            cancelListener = listener;
        }
        return this;
    }

    public SupplierDialog2 setSupplierListener(SupplierCallback listener){
        if(listener != null){
            this.supplierListener = listener;
        }
        return this;
    }

    /**
     * Keeps the caller's list object itself rather than copying it. The adapter is notified only
     * once it exists; before that, the first layout pass reads the list.
     */
    public void setSuppliers(List<SupplierObj> suppliers){
        this.suppliers = suppliers;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_service_choice_type, container, false);
        recycler = (RecyclerView) view.findViewById(R.id.rc_choice_service_type);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        dialogMain = (LinearLayout) view.findViewById(R.id.dialog_main);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);

        // The layout's title and cancel view are reconfigured here: the cancel view becomes a
        // highlighted button whose click goes to cancelListener.
        titleView.setText("选择供应商");
        cancelView.setText("全部");
        cancelView.setBackgroundResource(R.drawable.dialog_bg_ensure2);
        cancelView.setTextColor(getResources().getColor(R.color.color1));
        if(cancelListener != null){
            cancelView.setOnClickListener(cancelListener);
        }


        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SupplierAdapter();
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();

        //背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    class SupplierAdapter extends RecyclerView.Adapter{
        @Override
        public int getItemCount() {
            // Yields 0 until setSuppliers supplies a list, so the dialog shows no rows until data
            // arrives.
            return suppliers != null ? suppliers.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SupplierViewHolder viewHolder = (SupplierViewHolder) holder;
            final SupplierObj supplier = suppliers.get(position);
            viewHolder.nameView.setText(supplier.getName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read when the row is tapped, so setSupplierListener may be
                    // called after the view exists.
                    supplierListener.onSupplierSelected(supplier);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_supplier, null);
            return new SupplierViewHolder(view);
        }

        class SupplierViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            public SupplierViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
