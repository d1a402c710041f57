/*
 * Connects DealsFragment's three view fields to the views in its inflated layout and clears them
 * again. The constructor looks each view up by id and casts it to the field's type, throwing if a
 * view is missing. unbind nulls the fields and can run only once, since a second call finds no
 * target and throws.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivia.R;

public class DealsFragment_ViewBinding implements Unbinder {
    private DealsFragment target;

    /**
     * Runs on the UI thread after the layout is inflated, when ButterKnife.bind(this, rootView) is
     * called in onCreateView.
     */
    @UiThread
    public DealsFragment_ViewBinding(DealsFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.llNoProducts = Utils.findRequiredViewAsType(source, R.id.llNoProducts, "field 'llNoProducts'", LinearLayout.class);
        target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DealsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.llNoProducts = null;
        target.rvProducts = null;
    }
}
