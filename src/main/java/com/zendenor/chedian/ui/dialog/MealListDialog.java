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
import com.zendenor.chedian.support.api.models.bean.MealObj;
import com.zendenor.chedian.support.listener.MealCallback;

import java.util.List;

/**
 * Meal package picker listing each package by name. Tapping a row reports that package to the
 * listener; the bottom button runs cancelListener. Neither closes the dialog by itself.
 */
public class MealListDialog extends DialogFragment {

    private List<MealObj> meals;
    private MealCallback listener;
    private View.OnClickListener cancelListener;

    public static MealListDialog newInstance() {
        return new MealListDialog();
    }

    public void setMeals(List<MealObj> meals) {
        this.meals = meals;
    }

    public MealListDialog setListener(MealCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    public MealListDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelListener = listener;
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

        titleView.setText("选择套餐");
        if (cancelListener != null) {
            cancelView.setOnClickListener(cancelListener);
        }

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(new MealAdapter());
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    class MealAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return meals != null ? meals.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MealObj meal = meals.get(position);
            ((TextView) holder.itemView).setText(meal.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMealSelected(meal);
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
