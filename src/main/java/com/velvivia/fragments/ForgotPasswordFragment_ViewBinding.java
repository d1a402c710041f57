/*
 * Wires ForgotPasswordFragment's fields and submit button to its inflated layout and tears them
 * down again. The constructor fills progressLayout and edtTxtEmail by id, throwing if a view is
 * absent. It routes clicks on btnSubmit to onViewClicked through a debouncing listener. The button
 * is kept in a field so unbind can remove that listener; unbind nulls everything and throws if it
 * is called a second time.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
    private ForgotPasswordFragment target;

    private View btnSubmit;

    @UiThread
    public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
        btnSubmit = view;
        // DebouncingOnClickListener drops a second tap that arrives in quick succession, so a fast
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtEmail = null;

        // Detaching the listener also releases the target fragment that the anonymous listener
        // captured.
        btnSubmit.setOnClickListener(null);
        btnSubmit = null;
    }
}
