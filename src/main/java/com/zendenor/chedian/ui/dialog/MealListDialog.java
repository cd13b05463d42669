/*
 * A PickerDialog over MealObj rows. setMeals supplies the list, label shows each package's name,
 * and onPicked forwards the tapped package to the MealCallback. Unlike MenuDialog, newInstance
 * sets no default cancel listener.
 */
package com.zendenor.chedian.ui.dialog;

import android.view.View;

import com.zendenor.chedian.support.api.models.bean.MealObj;
import com.zendenor.chedian.support.listener.MealCallback;

import java.util.List;

/**
 * Meal package picker listing each package by name: tapping a row reports that package to the listener.
 */
public class MealListDialog extends PickerDialog<MealObj> {

    private MealCallback listener;

    public static MealListDialog newInstance() {
        return new MealListDialog();
    }

    /**
     * Stored by reference; later changes to the list are not signalled to the adapter.
     */
    public void setMeals(List<MealObj> items) {
        this.items = items;
    }

    public MealListDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            // A null argument keeps the earlier listener, which may leave the cancel button
            // without a handler.
            cancelListener = listener;
        }
        return this;
    }

    public MealListDialog setListener(MealCallback listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    @Override
    String title() {
        return "选择套餐";
    }

    @Override
    String label(MealObj item) {
        return item.getName();
    }

    @Override
    void onPicked(MealObj item) {
        // setListener must have been given a non-null callback before any row is tapped.
        listener.onMealSelected(item);
    }
}
