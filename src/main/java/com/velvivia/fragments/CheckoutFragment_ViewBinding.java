/*
 * Connects a CheckoutFragment to its inflated layout. The constructor looks up each required view
 * by id, stores it in the fragment's fields, and attaches debounced click listeners to three
 * buttons that all call the fragment's onViewClicked. The binding keeps its own references to
 * those three button views so unbind can detach their listeners after it clears the fragment's
 * fields. unbind may run only once; a second call throws.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds CheckoutFragment's views and its three buttons from fragment_checkout; unbind clears them
 * again.
 */
public class CheckoutFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private CheckoutFragment target;

  /**
   * Button views are kept so unbind can remove their click listeners; the two address buttons are
   * held nowhere else.
   */
  private View btnProceedToPayView;

  private View btnChangeShippingAddressView;

  private View btnChangeBillingAddressView;

  /**
   * Runs on the UI thread against the fragment's inflated root. Every lookup is required, so a
   * layout that lacks any of these ids, or holds a view of another type, makes binding fail with
   * the quoted description in the error instead of leaving a null field.
   */
  @UiThread
  public CheckoutFragment_ViewBinding(final CheckoutFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    // The proceed button is both a field and a click source, so it is looked up once as a plain
    // View, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btnProceedToPay, "field 'btnProceedToPay' and method 'onViewClicked'");
    target.btnProceedToPay = Utils.castView(view, R.id.btnProceedToPay, "field 'btnProceedToPay'", Button.class);
    btnProceedToPayView = view;
    // The debouncing listener ignores a quick repeat tap, so one press cannot proceed to pay
    // twice. The listener captures target, so the fragment stays reachable from the view until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons call the same method, so onViewClicked has to tell them apart by the
        // clicked view's id.
        target.onViewClicked(p0);
      }
    });
    target.txtAmountPayable = Utils.findRequiredViewAsType(source, R.id.txtAmountPayable, "field 'txtAmountPayable'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtSubTotal = Utils.findRequiredViewAsType(source, R.id.txtSubTotal, "field 'txtSubTotal'", TextView.class);
    target.txtSubTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtSubTotalCurrency, "field 'txtSubTotalCurrency'", TextView.class);
    target.txtShippingFree = Utils.findRequiredViewAsType(source, R.id.txtShippingFree, "field 'txtShippingFree'", TextView.class);
    target.txtShippingCostCurrency = Utils.findRequiredViewAsType(source, R.id.txtShippingCostCurrency, "field 'txtShippingCostCurrency'", TextView.class);
    target.txtShippingCost = Utils.findRequiredViewAsType(source, R.id.txtShippingCost, "field 'txtShippingCost'", TextView.class);
    target.llShippingCost = Utils.findRequiredViewAsType(source, R.id.llShippingCost, "field 'llShippingCost'", LinearLayout.class);
    target.txtPaymentModeFree = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeFree, "field 'txtPaymentModeFree'", TextView.class);
    target.txtPaymentModeCurrency = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeCurrency, "field 'txtPaymentModeCurrency'", TextView.class);
    target.txtPaymentModeCost = Utils.findRequiredViewAsType(source, R.id.txtPaymentModeCost, "field 'txtPaymentModeCost'", TextView.class);
    target.llPaymentModeCost = Utils.findRequiredViewAsType(source, R.id.llPaymentModeCost, "field 'llPaymentModeCost'", LinearLayout.class);
    target.txtDiscountCurrency = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency, "field 'txtDiscountCurrency'", TextView.class);
    target.txtPayableCurrency = Utils.findRequiredViewAsType(source, R.id.txtPayableCurrency, "field 'txtPayableCurrency'", TextView.class);
    target.spnrPaymentMode = Utils.findRequiredViewAsType(source, R.id.spnrPaymentMode, "field 'spnrPaymentMode'", Spinner.class);
    target.spnrShipping = Utils.findRequiredViewAsType(source, R.id.spnrShipping, "field 'spnrShipping'", Spinner.class);
    target.txtBillingAddress = Utils.findRequiredViewAsType(source, R.id.txtBillingAddress, "field 'txtBillingAddress'", TextView.class);
    target.txtShippingAddress = Utils.findRequiredViewAsType(source, R.id.txtShippingAddress, "field 'txtShippingAddress'", TextView.class);
    // The two change buttons have no field in the fragment; only the binding keeps them.
    view = Utils.findRequiredView(source, R.id.btnChangeShippingAddress, "method 'onViewClicked'");
    btnChangeShippingAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeBillingAddress, "method 'onViewClicked'");
    btnChangeBillingAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Call this once the fragment's view is gone; it drops the fragment's view fields and then the
   * button listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    CheckoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before any clearing, so a repeated call fails at the check above rather than touching
    // the views again.
    this.target = null;

    target.progressLayout = null;
    target.txtDiscount = null;
    target.btnProceedToPay = null;
    target.txtAmountPayable = null;
    target.recyclerView = null;
    target.txtSubTotal = null;
    target.txtSubTotalCurrency = null;
    target.txtShippingFree = null;
    target.txtShippingCostCurrency = null;
    target.txtShippingCost = null;
    target.llShippingCost = null;
    target.txtPaymentModeFree = null;
    target.txtPaymentModeCurrency = null;
    target.txtPaymentModeCost = null;
    target.llPaymentModeCost = null;
    target.txtDiscountCurrency = null;
    target.txtPayableCurrency = null;
    target.spnrPaymentMode = null;
    target.spnrShipping = null;
    target.txtBillingAddress = null;
    target.txtShippingAddress = null;

    // Removing each listener breaks the link from the button view back to the fragment that the
    // anonymous listener holds.
    btnProceedToPayView.setOnClickListener(null);
    btnProceedToPayView = null;
    btnChangeShippingAddressView.setOnClickListener(null);
    btnChangeShippingAddressView = null;
    btnChangeBillingAddressView.setOnClickListener(null);
    btnChangeBillingAddressView = null;
  }
}
