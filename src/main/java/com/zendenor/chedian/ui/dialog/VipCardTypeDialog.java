/*
 * Lets the user pick a member type from a vertical list in a title-less dialog fragment. The
 * caller supplies the list and a selection callback. The inner adapter reads the dialog's
 * memberTypes field directly at each bind, so replacing the list and notifying the adapter is
 * enough to redraw it. Tapping a row passes that row's object to the callback, and the cancel
 * button runs a separate caller listener.
 */
package com.zendenor.chedian.ui.dialog;

import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.VipMemberTypeObj;
import com.zendenor.chedian.support.listener.VipMemberTypeCallback;

import java.util.List;

public class VipCardTypeDialog extends DialogFragment {

    private RecyclerView typeList;

    private TextView cancelButton;

    /**
     * Created in onCreateView and null before that, which setMemberTypes checks.
     */
    private VipCardTypeAdapter adapter;

    private View.OnClickListener cancelListener;

    /**
     * Invoked on every row tap; it must be set before rows are tapped, since a null here throws
     * NullPointerException in the click handler.
     */
    private VipMemberTypeCallback selectListener;

    private List<VipMemberTypeObj> memberTypes;

    LinearLayout mainLayout;

    public VipCardTypeDialog() {
    }

    public static VipCardTypeDialog newInstance() {

        return new VipCardTypeDialog();
    }

    public VipCardTypeDialog setCancelListener(View.OnClickListener cancelListener) {
        if (cancelListener != null) {
            this.cancelListener = cancelListener;
        }
        return this;
    }

    public VipCardTypeDialog setSelectListener(VipMemberTypeCallback selectListener) {
        if (selectListener != null) {
            this.selectListener = selectListener;
        }
        return this;
    }

    /**
     * Works before or after the view exists. Before, the list is stored and picked up when the
     * adapter first binds; after, notifyDataSetChanged rebinds every row. The list is held by
     * reference, so later changes to it appear only on the next notify.
     */
    public void setMemberTypes(List<VipMemberTypeObj> memberTypes) {
        this.memberTypes = memberTypes;
        if (adapter != null) {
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
        View root = inflater.inflate(R.layout.dialog_add_card_type, container, false);
        typeList = (RecyclerView) root.findViewById(R.id.recycleview);
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);
        mainLayout = (LinearLayout) root.findViewById(R.id.dialog_main);

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        // Vertical list with a divider drawn between rows.
        typeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipCardTypeAdapter();
        typeList.setAdapter(adapter);
        typeList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    class VipCardTypeAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null list shows as empty.
            return memberTypes != null ? memberTypes.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TypeViewHolder viewHolder = (TypeViewHolder) holder;
            // Final so the click listener captures this row's own object; rebinding a recycled
            // holder replaces its listener.
            final VipMemberTypeObj memberType = memberTypes.get(position);
            viewHolder.nameView.setText(memberType.getName());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectListener.onVipMemberTypeSelected(memberType);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout_ attributes are not applied.
            View itemView = View.inflate(getActivity(), R.layout.item_vip_card_type, null);

            return new TypeViewHolder(itemView);
        }

        /**
         * Keeps the name view so binding avoids a findViewById per row.
         */
        class TypeViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public TypeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
