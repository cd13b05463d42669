/*
 * Base for the list pickers. onCreateView inflates a shared layout holding a title, a RecyclerView
 * and a cancel text. It sets the title from title(), attaches cancelListener and installs a
 * RowAdapter over items. Each row shows label(item) and calls onPicked(item) when tapped.
 * Subclasses must fill items and cancelListener before the view is built, since both are read only
 * there.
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
import android.widget.TextView;

import com.zendenor.chedian.R;

import java.util.List;

/**
 * A titled list to pick one row from. Tapping a row hands it to onPicked; the bottom button runs
 * cancelListener. Neither closes the dialog by itself. The subclasses name the title and the rows.
 */
abstract class PickerDialog<T> extends DialogFragment {

    /** Kept by reference; a null list shows no rows. */
    List<T> items;
    /**
     * Null leaves the bottom button without a handler.
     */
    View.OnClickListener cancelListener;

    abstract String title();

    abstract String label(T item);

    abstract void onPicked(T item);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_service_choice_type, container, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rc_choice_service_type);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);

        titleView.setText(title());
        if (cancelListener != null) {
            cancelView.setOnClickListener(cancelListener);
        }

        // A vertical list with a divider between rows.
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(new RowAdapter());
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onStart() {
        // new ColorDrawable(0) is fully transparent, because ARGB 0 has zero alpha.
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Reads items directly rather than copying it, so the row count and the bound rows always come
     * from the same list.
     */
    class RowAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // A null list yields 0 rows, so onBindViewHolder never runs and items.get is never
            // reached.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is captured rather than the position, so a tap reports the item that was
            // bound to that row.
            final T item = items.get(position);
            ((TextView) holder.itemView).setText(label(item));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPicked(item);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 has a TextView as its root, which is why onBindViewHolder can
            // cast itemView to TextView.
            View view = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }
}
