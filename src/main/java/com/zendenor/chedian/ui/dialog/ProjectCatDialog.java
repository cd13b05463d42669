/*
 * Gives PickerDialog what is specific to service project categories: a fixed title, each row's
 * label from the ProjectCatObj name, and a pick handler that passes the chosen category to a
 * ProjectCatCallback.
 */
package com.zendenor.chedian.ui.dialog;

import android.view.View;

import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;
import com.zendenor.chedian.support.listener.ProjectCatCallback;

import java.util.List;

/**
 * Service project category picker: tapping a row reports that category through the listener.
 */
public class ProjectCatDialog extends PickerDialog<ProjectCatObj> {

    private ProjectCatCallback listener;

    public static ProjectCatDialog newInstance() {
        return new ProjectCatDialog();
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a setter chain.
     */
    public void setItems(List<ProjectCatObj> items) {
        this.items = items;
    }

    public ProjectCatDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelListener = listener;
        }
        return this;
    }

    /**
     * A null listener keeps the previous one; since onPicked does not check for null, a callback
     * has to be set before a row can be tapped.
     */
    public ProjectCatDialog setListener(ProjectCatCallback listener) {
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
    String label(ProjectCatObj item) {
        return item.getName();
    }

    @Override
    void onPicked(ProjectCatObj item) {
        listener.onProjectCatSelected(item);
    }
}
