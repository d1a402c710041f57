/*
 * Connects the fragment's three view fields to views found under the given root, and unbind sets
 * those fields to null again so the fragment drops its references to them.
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

public class ProductsByCategoryFragment_ViewBinding implements Unbinder {
  private ProductsByCategoryFragment target;

  @UiThread
  public ProductsByCategoryFragment_ViewBinding(ProductsByCategoryFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with this id and type; the quoted field name describes the field
    // in any error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.llNoProducts = Utils.findRequiredViewAsType(source, R.id.llNoProducts, "field 'llNoProducts'", LinearLayout.class);
    target.rvProducts = Utils.findRequiredViewAsType(source, R.id.rvProducts, "field 'rvProducts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsByCategoryFragment target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.llNoProducts = null;
    target.rvProducts = null;
  }
}
