/*
 * Connects MyAddressFragment to its inflated layout. The constructor looks up three views by id,
 * stores them in the fragment's fields and routes clicks on the add button to onViewClicked, and
 * unbind releases all of them.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

public class MyAddressFragment_ViewBinding implements Unbinder {
  private MyAddressFragment target;

  private View btnAddNew;

  @UiThread
  public MyAddressFragment_ViewBinding(final MyAddressFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch shows up at bind time.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnAddNew, "method 'onViewClicked'");
    btnAddNew = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables after
    // handling one, so a quick double tap opens one dialog.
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
    MyAddressFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;

    btnAddNew.setOnClickListener(null);
    btnAddNew = null;
  }
}
