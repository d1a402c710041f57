/*
 * Fills CategoryFragment's four view fields from the inflated layout, failing with an exception if
 * any id is missing or has the wrong type. unbind nulls them again and is allowed only once.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds CategoryFragment's views from the inflated layout and clears them again on unbind.
 */
public class CategoryFragment_ViewBinding implements Unbinder {
    private CategoryFragment target;

    @UiThread
    public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
        // Kept so unbind knows what to clear. Null means the binding has already been cleared.
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.llBrands = Utils.findRequiredViewAsType(source, R.id.llBrands, "field 'llBrands'", LinearLayout.class);
        target.rvBrands = Utils.findRequiredViewAsType(source, R.id.rvBrands, "field 'rvBrands'", RecyclerView.class);
        target.elvCategories = Utils.findRequiredViewAsType(source, R.id.elvCategories, "field 'elvCategories'", ExpandableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryFragment target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.llBrands = null;
        target.rvBrands = null;
        target.elvCategories = null;
    }
}
