/*
 * Connects CartFragment to its fragment_cart layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it in the fragment. It also gives the apply-code,
 * remove-code and place-order buttons click listeners that all forward to target.onViewClicked.
 * The three button views are kept here so unbind can detach those listeners. unbind nulls every
 * field it set and may run only once per binding.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

/**
 * Binds CartFragment's views and its three buttons from fragment_cart; unbind clears them again.
 */
public class CartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private CartFragment target;

  /**
   * This and the next two views are kept only so unbind can remove their click listeners.
   */
  private View btnApplyCodeView;

  private View btnRemoveCodeView;

  private View btnPlaceOrderView;

  @UiThread
  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    // If the id is not in the layout, or the view is not a TextView, the lookup fails with an
    // exception. The quoted text names the field in that error.
    target.txtEmptyCart = Utils.findRequiredViewAsType(source, R.id.txtEmptyCart, "field 'txtEmptyCart'", TextView.class);
    target.llCartContent = Utils.findRequiredViewAsType(source, R.id.llCartContent, "field 'llCartContent'", LinearLayout.class);
    target.txtCartItems = Utils.findRequiredViewAsType(source, R.id.txtCartItems, "field 'txtCartItems'", TextView.class);
    target.txtCartItemCount = Utils.findRequiredViewAsType(source, R.id.txtCartItemCount, "field 'txtCartItemCount'", TextView.class);
    target.txtCartTotal = Utils.findRequiredViewAsType(source, R.id.txtCartTotal, "field 'txtCartTotal'", TextView.class);
    target.txtCartTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtCartTotalCurrency, "field 'txtCartTotalCurrency'", TextView.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    target.txtDiscountCurrency = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency, "field 'txtDiscountCurrency'", TextView.class);
    target.txtGrandTotal = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal, "field 'txtGrandTotal'", TextView.class);
    target.txtGrandTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency, "field 'txtGrandTotalCurrency'", TextView.class);
    target.txtSaveAmount = Utils.findRequiredViewAsType(source, R.id.txtSaveAmount, "field 'txtSaveAmount'", TextView.class);
    target.txtSaveAmountCurrency = Utils.findRequiredViewAsType(source, R.id.txtSaveAmountCurrency, "field 'txtSaveAmountCurrency'", TextView.class);
    target.txtGrandTotal2 = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal2, "field 'txtGrandTotal2'", TextView.class);
    target.txtGrandTotalCurrency2 = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency2, "field 'txtGrandTotalCurrency2'", TextView.class);
    target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    // The view is looked up and cast in two steps because the same view is both a field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.btnApplyCode, "field 'btnApplyCode' and method 'onViewClicked'");
    target.btnApplyCode = Utils.castView(view, R.id.btnApplyCode, "field 'btnApplyCode'", Button.class);
    btnApplyCodeView = view;
    // The debouncing listener ignores rapid repeated taps, so one tap does not cause two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share onViewClicked, so that method must switch on the clicked view's
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRemoveCode, "field 'btnRemoveCode' and method 'onViewClicked'");
    target.btnRemoveCode = Utils.castView(view, R.id.btnRemoveCode, "field 'btnRemoveCode'", Button.class);
    btnRemoveCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The name edtTxtPamoCode must match the fragment's field exactly.
    target.edtTxtPamoCode = Utils.findRequiredViewAsType(source, R.id.edtTxtPamoCode, "field 'edtTxtPamoCode'", EditText.class);
    target.llDiscountInfo = Utils.findRequiredViewAsType(source, R.id.llDiscountInfo, "field 'llDiscountInfo'", LinearLayout.class);
    // btnPlaceOrder has no field in the fragment; only the binding keeps it.
    view = Utils.findRequiredView(source, R.id.btnPlaceOrder, "method 'onViewClicked'");
    btnPlaceOrderView = view;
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
    CartFragment target = this.target;
    // Calling unbind a second time throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so even a partly finished unbind counts as done.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views that belong to a destroyed layout.
    target.txtEmptyCart = null;
    target.llCartContent = null;
    target.txtCartItems = null;
    target.txtCartItemCount = null;
    target.txtCartTotal = null;
    target.txtCartTotalCurrency = null;
    target.txtDiscount = null;
    target.txtDiscountCurrency = null;
    target.txtGrandTotal = null;
    target.txtGrandTotalCurrency = null;
    target.txtSaveAmount = null;
    target.txtSaveAmountCurrency = null;
    target.txtGrandTotal2 = null;
    target.txtGrandTotalCurrency2 = null;
    target.rvProducts = null;
    target.progressLayout = null;
    target.btnApplyCode = null;
    target.btnRemoveCode = null;
    target.edtTxtPamoCode = null;
    target.llDiscountInfo = null;

    // Each listener captures target. Without removing them, a click after unbind would call
    // onViewClicked while its fields are already null.
    btnApplyCodeView.setOnClickListener(null);
    btnApplyCodeView = null;
    btnRemoveCodeView.setOnClickListener(null);
    btnRemoveCodeView = null;
    btnPlaceOrderView.setOnClickListener(null);
    btnPlaceOrderView = null;
  }
}
