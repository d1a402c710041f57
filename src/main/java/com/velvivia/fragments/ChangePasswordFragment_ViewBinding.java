/*
 * Fills ChangePasswordFragment's progress layout and its three password fields from the inflated
 * view. It forwards btnChangePassword clicks, debounced, to the fragment's onViewClicked. The
 * button has no field in the fragment; its view is kept here only so unbind can remove the
 * listener.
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

/**
 * Binds ChangePasswordFragment's views and routes the button click to onViewClicked.
 */
public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    private View btnChangePasswordView;

    @UiThread
    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtOldPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtOldPassword, "field 'edtTxtOldPassword'", EditText.class);
        target.edtTxtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtNewPassword, "field 'edtTxtNewPassword'", EditText.class);
        target.edtTxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtConfirmPassword, "field 'edtTxtConfirmPassword'", EditText.class);
        // Missing this id makes binding fail with an exception. The quoted text names the method
        // in that error.
        view = Utils.findRequiredView(source, R.id.btnChangePassword, "method 'onViewClicked'");
        btnChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on, and onViewClicked reads its id to decide what to
                // do.
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // A second unbind throws. The target is cleared before its fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtOldPassword = null;
        target.edtTxtNewPassword = null;
        target.edtTxtConfirmPassword = null;

        // The listener captures the fragment, so it is removed so that a later click cannot reach
        // fields that are now null.
        btnChangePasswordView.setOnClickListener(null);
        btnChangePasswordView = null;
    }
}
