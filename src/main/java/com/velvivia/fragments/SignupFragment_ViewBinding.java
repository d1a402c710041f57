/*
 * Looks up the seven SignupFragment views by id in the inflated layout, assigns them to its
 * fields, and makes btnSignUp call onViewClicked. Butterknife's required lookups fail at bind time
 * if an id is missing from the layout, so a renamed or removed view shows up at once rather than
 * as a later null field. unbind undoes the constructor: it clears target, nulls each field and
 * removes the button listener.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds SignupFragment's views and routes the sign-up click to onViewClicked.
 */
public class SignupFragment_ViewBinding implements Unbinder {
    private SignupFragment target;

    /**
     * Held only so unbind can remove the listener, since the fragment has no field for the button.
     */
    private View btnSignUpView;

    @UiThread
    public SignupFragment_ViewBinding(final SignupFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtFirstName = Utils.findRequiredViewAsType(source, R.id.edtTxtFirstName, "field 'edtTxtFirstName'", EditText.class);
        target.edtTxtLastName = Utils.findRequiredViewAsType(source, R.id.edtTxtLastName, "field 'edtTxtLastName'", EditText.class);
        target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
        // The fragment sets this spinner's listener and adapter in onCreateView right after
        // binding, so the field must be assigned here first.
        target.spnrCountryCode = Utils.findRequiredViewAsType(source, R.id.spnrCountryCode, "field 'spnrCountryCode'", Spinner.class);
        target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
        target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtPassword, "field 'edtTxtPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'onViewClicked'");
        btnSignUpView = view;
        // The listener calls the captured constructor argument, not the field, so clicks keep
        // reaching the fragment until unbind removes the listener.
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
        SignupFragment target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.edtTxtFirstName = null;
        target.edtTxtLastName = null;
        target.edtTxtEmail = null;
        target.spnrCountryCode = null;
        target.edtTxtPhone = null;
        target.edtTxtPassword = null;

        btnSignUpView.setOnClickListener(null);
        btnSignUpView = null;
    }
}
