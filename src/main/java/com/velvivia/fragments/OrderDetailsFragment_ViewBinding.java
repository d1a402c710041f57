/*
 * Connects OrderDetailsFragment's view fields to the views of its inflated layout and later
 * disconnects them. The constructor looks up each view id in the source view and assigns it, cast,
 * to the matching field. unbind clears the same fields and can run only once per binding.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Fills the fragment's view fields in its constructor and clears them in unbind.
 */
public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private OrderDetailsFragment target;

  @UiThread
  public OrderDetailsFragment_ViewBinding(OrderDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has a different type, so a layout change that drops a view fails here.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtOrderID = Utils.findRequiredViewAsType(source, R.id.txtOrderID, "field 'txtOrderID'", TextView.class);
    target.txtOrderAmount = Utils.findRequiredViewAsType(source, R.id.txtOrderAmount, "field 'txtOrderAmount'", TextView.class);
    target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'txtCurrency'", TextView.class);
    target.txtOrderDate = Utils.findRequiredViewAsType(source, R.id.txtOrderDate, "field 'txtOrderDate'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    target.txtPaymentMethod = Utils.findRequiredViewAsType(source, R.id.txtPaymentMethod, "field 'txtPaymentMethod'", TextView.class);
    target.txtShippingMethod = Utils.findRequiredViewAsType(source, R.id.txtShippingMethod, "field 'txtShippingMethod'", TextView.class);
    target.txtOrderStatus = Utils.findRequiredViewAsType(source, R.id.txtOrderStatus, "field 'txtOrderStatus'", TextView.class);
    target.txtShippingAddress = Utils.findRequiredViewAsType(source, R.id.txtShippingAddress, "field 'txtShippingAddress'", TextView.class);
    target.txtShippingPhone = Utils.findRequiredViewAsType(source, R.id.txtShippingPhone, "field 'txtShippingPhone'", TextView.class);
    target.txtBillingAddress = Utils.findRequiredViewAsType(source, R.id.txtBillingAddress, "field 'txtBillingAddress'", TextView.class);
    target.txtBillingPhone = Utils.findRequiredViewAsType(source, R.id.txtBillingPhone, "field 'txtBillingPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // A second call to unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the old views be collected while the fragment object
    // lives on.
    target.progressLayout = null;
    target.recyclerView = null;
    target.txtOrderID = null;
    target.txtOrderAmount = null;
    target.txtCurrency = null;
    target.txtOrderDate = null;
    target.txtQuantity = null;
    target.txtDiscount = null;
    target.txtPaymentMethod = null;
    target.txtShippingMethod = null;
    target.txtOrderStatus = null;
    target.txtShippingAddress = null;
    target.txtShippingPhone = null;
    target.txtBillingAddress = null;
    target.txtBillingPhone = null;
  }
}
