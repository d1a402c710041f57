/*
 * Wires the login layout's progress panel and two text fields into a LoginFragment and forwards
 * clicks on the login, sign-up and forgot-password views to its onViewClicked. The three click
 * views are kept here only so unbind can remove their listeners; unbind clears everything once and
 * throws on a second call.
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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View btnLoginView;
  private View txtSignUpView;
  private View txtForgotPasswordView;

  /**
   * Each lookup fails with the quoted description if the id is missing or has another class. The
   * three listeners share a debounce that drops a click arriving before the last one is handled.
   */
  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtEmail = Utils.findRequiredViewAsType(source, R.id.edtTxtEmail, "field 'edtTxtEmail'", EditText.class);
    target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtPassword, "field 'edtTxtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSignUp, "method 'onViewClicked'");
    txtSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtForgotPassword, "method 'onViewClicked'");
    txtForgotPasswordView = view;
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
    // The target is cleared before the fields, so a second unbind fails at the check below.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtEmail = null;
    target.edtTxtPassword = null;

    // Detaching the listeners stops the retained views from reaching the fragment after unbind.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    txtSignUpView.setOnClickListener(null);
    txtSignUpView = null;
    txtForgotPasswordView.setOnClickListener(null);
    txtForgotPasswordView = null;
  }
}
