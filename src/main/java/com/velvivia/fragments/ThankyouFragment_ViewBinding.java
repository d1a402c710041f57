/*
 * Wires ThankyouFragment to a view tree: the constructor fills the order number field and gives
 * the continue button a debouncing click listener that calls onViewClicked, and unbind undoes
 * both.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds ThankyouFragment's order number view and routes the continue button to onViewClicked.
 */
public class ThankyouFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the bindings as gone.
     */
    private ThankyouFragment target;

    private View btnContinueShoppingView;

    @UiThread
    public ThankyouFragment_ViewBinding(final ThankyouFragment target, View source) {
        this.target = target;

        View view;
        target.txtOrderId = Utils.findRequiredViewAsType(source, R.id.txtOrderId, "field 'txtOrderId'", TextView.class);
        // Required lookup: findRequiredView throws when the layout has no such button, rather than
        // returning null.
        view = Utils.findRequiredView(source, R.id.btnContinueShopping, "method 'onViewClicked'");
        btnContinueShoppingView = view;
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
        ThankyouFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtOrderId = null;

        // Dropping the listener releases its reference to the fragment.
        btnContinueShoppingView.setOnClickListener(null);
        btnContinueShoppingView = null;
    }
}
