/*
 * Connects MyAccountFragment's view fields and its onViewClicked handler to the views of an
 * inflated layout. The constructor looks up each view by id, assigns the eight field views to the
 * target, and gives eleven rows a DebouncingOnClickListener that forwards the click to
 * target.onViewClicked. Each row that gets a listener is also kept in a private field. unbind
 * undoes all of this in reverse: it clears the target's fields, removes every listener and drops
 * the stored rows; it can succeed only once per instance.
 */
package com.velvivia.fragments;

import android.view.View;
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

public class MyAccountFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind sets it to null and treats a null here as
     * bindings already cleared.
     */
    private MyAccountFragment target;

    /**
     * Each of these fields keeps a row that received a click listener, so unbind can remove that
     * listener later.
     */
    private View view7f0a0123;

    private View view7f0a0113;

    private View view7f0a0124;

    private View view7f0a0119;

    private View view7f0a011d;

    private View view7f0a0129;

    private View view7f0a00ff;

    private View view7f0a0106;

    private View view7f0a0112;

    private View view7f0a0128;

    private View view7f0a0107;

    /**
     * Must run on the main thread because it reads views and sets listeners; the description
     * strings passed to Utils are used in the error raised when a required id is missing from
     * source.
     */
    @UiThread
    public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
        this.target = target;

        View view;
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.llLoginView = Utils.findRequiredViewAsType(source, R.id.llLoginView, "field 'llLoginView'", LinearLayout.class);
        target.llProfileView = Utils.findRequiredViewAsType(source, R.id.llProfileView, "field 'llProfileView'", LinearLayout.class);
        // llSignOut is both a field and a click target, so it is looked up once, cast for the
        // field and then given a listener.
        view = Utils.findRequiredView(source, R.id.llSignOut, "field 'llSignOut' and method 'onViewClicked'");
        target.llSignOut = Utils.castView(view, R.id.llSignOut, "field 'llSignOut'", LinearLayout.class);
        view7f0a0123 = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap on a row does not
        // run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.imgProfilePic = Utils.findRequiredViewAsType(source, R.id.imgProfilePic, "field 'imgProfilePic'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
        target.spnrCurrency = Utils.findRequiredViewAsType(source, R.id.spnrCurrency, "field 'spnrCurrency'", Spinner.class);
        // This row and those after it are bound only for clicks, so no fragment field is assigned;
        // only the private field keeps the view.
        view = Utils.findRequiredView(source, R.id.llLogin, "method 'onViewClicked'");
        view7f0a0113 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSignUp, "method 'onViewClicked'");
        view7f0a0124 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llOrders, "method 'onViewClicked'");
        view7f0a0119 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llProfile, "method 'onViewClicked'");
        view7f0a011d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llWishList, "method 'onViewClicked'");
        view7f0a0129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAddress, "method 'onViewClicked'");
        view7f0a00ff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llChangePassword, "method 'onViewClicked'");
        view7f0a0106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llLanguage, "method 'onViewClicked'");
        view7f0a0112 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llWhatsapp, "method 'onViewClicked'");
        view7f0a0128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.llContactUs, "method 'onViewClicked'");
        view7f0a0107 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAccountFragment target = this.target;
        // A second unbind call fails here instead of clearing views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call takes the exception path
        // above.
        this.target = null;

        // After this, the fragment's view fields are null, so any code in MyAccountFragment that
        // runs later must check them before use.
        target.progressLayout = null;
        target.llLoginView = null;
        target.llProfileView = null;
        target.llSignOut = null;
        target.imgProfilePic = null;
        target.txtName = null;
        target.txtEmail = null;
        target.spnrCurrency = null;

        // Removing each listener releases the anonymous listener, which holds a reference to
        // target; nulling the field then drops the row view itself.
        view7f0a0123.setOnClickListener(null);
        view7f0a0123 = null;
        view7f0a0113.setOnClickListener(null);
        view7f0a0113 = null;
        view7f0a0124.setOnClickListener(null);
        view7f0a0124 = null;
        view7f0a0119.setOnClickListener(null);
        view7f0a0119 = null;
        view7f0a011d.setOnClickListener(null);
        view7f0a011d = null;
        view7f0a0129.setOnClickListener(null);
        view7f0a0129 = null;
        view7f0a00ff.setOnClickListener(null);
        view7f0a00ff = null;
        view7f0a0106.setOnClickListener(null);
        view7f0a0106 = null;
        view7f0a0112.setOnClickListener(null);
        view7f0a0112 = null;
        view7f0a0128.setOnClickListener(null);
        view7f0a0128 = null;
        view7f0a0107.setOnClickListener(null);
        view7f0a0107 = null;
    }
}
