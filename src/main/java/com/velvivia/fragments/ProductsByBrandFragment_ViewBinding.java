/*
 * Connects the brand product list fragment to its progress overlay, empty-state layout and product
 * grid by looking up each one by id in the inflated root, throwing if one is missing or has the
 * wrong type. unbind nulls the same three fields and may run only once.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivia.R;

public class ProductsByBrandFragment_ViewBinding implements Unbinder {
  private ProductsByBrandFragment target;

  @UiThread
  public ProductsByBrandFragment_ViewBinding(ProductsByBrandFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.llNoProducts = Utils.findRequiredViewAsType(source, R.id.llNoProducts, "field 'llNoProducts'", LinearLayout.class);
    target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsByBrandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent, so a second unbind throws instead of
    // running again.
    this.target = null;

    target.progressLayout = null;
    target.llNoProducts = null;
    target.rvProducts = null;
  }
}
