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
import com.zendenor.chedian.support.listener.StringCallback;

import java.util.List;

/**
 * Menu of text entries. Tapping an entry hands its text to the listener, which decides whether to
 * close the dialog; the bottom button closes it.
 */
public class MenuDialog extends DialogFragment {

    private List<String> items;
    private StringCallback listener;

    public static MenuDialog newInstance() {
        return new MenuDialog();
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public MenuDialog setListener(StringCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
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
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.rc_choice_service_type);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);

        titleView.setText("更多");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(new MenuAdapter());
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String text = items.get(position);
            ((TextView) holder.itemView).setText(text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(text);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }
}
