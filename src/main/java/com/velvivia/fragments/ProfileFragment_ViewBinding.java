/*
 * Looks up ProfileFragment's views in the inflated layout and writes them into its fields, and
 * makes the camera, gallery and save buttons each call onViewClicked with the clicked view. The
 * constructor is the only place views are looked up. unbind reverses it by nulling every field it
 * set and dropping each button's listener. The three button views are kept here only so unbind can
 * reach them, since the fragment has no fields for them.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds ProfileFragment's views and routes the camera, gallery and save clicks to onViewClicked.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value is how a second unbind call
     * is detected.
     */
    private ProfileFragment target;

    private View btnCameraView;
    private View btnGalleryView;
    private View btnSaveView;

    @UiThread
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        // Butterknife's required lookups fail at bind time when the id is missing from source, and
        // the quoted text names the field in that error.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.imgProfilePic = Utils.findRequiredViewAsType(source, R.id.imgProfilePic, "field 'imgProfilePic'", ImageView.class);
        target.edtTxtFirstName = Utils.findRequiredViewAsType(source, R.id.edtTxtFirstName, "field 'edtTxtFirstName'", EditText.class);
        target.edtTxtLastName = Utils.findRequiredViewAsType(source, R.id.edtTxtLastName, "field 'edtTxtLastName'", EditText.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
        target.spnrCountryCode = Utils.findRequiredViewAsType(source, R.id.spnrCountryCode, "field 'spnrCountryCode'", Spinner.class);
        target.edtTxtPhone = Utils.findRequiredViewAsType(source, R.id.edtTxtPhone, "field 'edtTxtPhone'", EditText.class);
        // All three buttons call the same onViewClicked, so that method has to tell them apart by
        // the id of the view it receives.
        view = Utils.findRequiredView(source, R.id.btnCamera, "method 'onViewClicked'");
        btnCameraView = view;
        // The listener captures the final target parameter, not the field, so it keeps the
        // fragment reachable until unbind sets the listener back to null.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnGallery, "method 'onViewClicked'");
        btnGalleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onViewClicked'");
        btnSaveView = view;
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
        ProfileFragment target = this.target;
        // A second unbind throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.imgProfilePic = null;
        target.edtTxtFirstName = null;
        target.edtTxtLastName = null;
        target.txtEmail = null;
        target.spnrCountryCode = null;
        target.edtTxtPhone = null;

        // Removing the listeners drops the captured fragment reference that each listener still
        // holds after the fields are cleared.
        btnCameraView.setOnClickListener(null);
        btnCameraView = null;
        btnGalleryView.setOnClickListener(null);
        btnGalleryView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
