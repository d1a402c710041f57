/*
 * Finds SearchFragment's progress, search field, no-products and grid views in the inflated layout
 * and assigns them to its fields, then wires btnSearch to onViewClicked. The button view is held
 * only for unbind, since SearchFragment has no field for it. unbind must run at most once.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds SearchFragment's views and routes search clicks to onViewClicked. unbind removes the
 * listener and clears the fields.
 */
public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    private View btnSearchView;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at bind time if its id is missing from source.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", EditText.class);
        target.llNoProducts = Utils.findRequiredViewAsType(source, R.id.llNoProducts, "field 'llNoProducts'", LinearLayout.class);
        target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onViewClicked'");
        btnSearchView = view;
        // Debouncing drops rapid repeat taps, each of which would otherwise start its own search
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtSearch = null;
        target.llNoProducts = null;
        target.rvProducts = null;

        btnSearchView.setOnClickListener(null);
        btnSearchView = null;
    }
}
