/*
 * Connects a ContactusFragment to its layout. The constructor fills the fragment's view fields by
 * id and sends debounced submit clicks to onViewClicked, and unbind undoes both exactly once.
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
 * Binds ContactusFragment's views and routes submit clicks to onViewClicked. unbind removes the
 * listener and clears the fields.
 */
public class ContactusFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what makes a second unbind throw.
     */
    private ContactusFragment target;

    /**
     * The submit button has no field in the fragment, so this is the only reference unbind can use
     * to remove its listener.
     */
    private View btnSubmitView;

    @UiThread
    public ContactusFragment_ViewBinding(final ContactusFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.edtTxtName = Utils.findRequiredViewAsType(source, R.id.edtTxtName, "field 'edtTxtName'", EditText.class);
        target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
        target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
        target.edtTxtSubject = Utils.findRequiredViewAsType(source, R.id.edtTxtSubject, "field 'edtTxtSubject'", EditText.class);
        target.edtTxtEnquiry = Utils.findRequiredViewAsType(source, R.id.edtTxtEnquiry, "field 'edtTxtEnquiry'", EditText.class);
        // Looked up as a required plain View, since it is only a click source; a missing id fails
        // binding here.
        view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
        btnSubmitView = view;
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
        ContactusFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above rejects any later call.
        this.target = null;

        target.progressLayout = null;
        target.edtTxtName = null;
        target.edtTxtEmail = null;
        target.edtTxtPhone = null;
        target.edtTxtSubject = null;
        target.edtTxtEnquiry = null;

        // Removing the listener drops the view's hold on the fragment captured by the anonymous
        // listener.
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
