/*
 * Connects ActivityHome's menu icons and labels to its fields, and sends clicks on the five menu
 * rows to onViewClicked. The constructor looks up each view by id under the given root and fails
 * if a view is absent or of the wrong type. It keeps the five clickable rows, so that unbind can
 * detach their listeners. unbind clears every field and listener and can succeed only once.
 */
package com.velvivia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityHome_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set to null by unbind, which is how a second unbind is detected.
   */
  private ActivityHome target;

  /**
   * The row views are kept only so that unbind can remove their click listeners.
   */
  private View homeView;
  private View categoriesView;
  private View dealsView;
  private View myAccountView;
  private View cartView;

  @UiThread
  public ActivityHome_ViewBinding(ActivityHome target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityHome_ViewBinding(final ActivityHome target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not the given class. The
    // string names the field in that error.
    target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
    target.imgCategories = Utils.findRequiredViewAsType(source, R.id.imgCategories, "field 'imgCategories'", ImageView.class);
    target.imgDeals = Utils.findRequiredViewAsType(source, R.id.imgDeals, "field 'imgDeals'", ImageView.class);
    target.imgMyAccount = Utils.findRequiredViewAsType(source, R.id.imgMyAccount, "field 'imgMyAccount'", ImageView.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.imgCart, "field 'imgCart'", ImageView.class);
    target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome, "field 'txtHome'", TextView.class);
    target.txtCategories = Utils.findRequiredViewAsType(source, R.id.txtCategories, "field 'txtCategories'", TextView.class);
    target.txtDeals = Utils.findRequiredViewAsType(source, R.id.txtDeals, "field 'txtDeals'", TextView.class);
    target.txtMyAccount = Utils.findRequiredViewAsType(source, R.id.txtMyAccount, "field 'txtMyAccount'", TextView.class);
    target.txtCart = Utils.findRequiredViewAsType(source, R.id.txtCart, "field 'txtCart'", TextView.class);
    target.txtCartCount = Utils.findRequiredViewAsType(source, R.id.txtCartCount, "field 'txtCartCount'", TextView.class);
    // The string names the click method for the error thrown if the row is missing.
    view = Utils.findRequiredView(source, R.id.llHome, "method 'onViewClicked'");
    homeView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a burst of taps on a row is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Categories, Deals, My Account and Cart are wired the same way as Home. All five rows share
    // onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.llCategories, "method 'onViewClicked'");
    categoriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDeals, "method 'onViewClicked'");
    dealsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyAccount, "method 'onViewClicked'");
    myAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCart, "method 'onViewClicked'");
    cartView = view;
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
    ActivityHome target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so any later use of these views in ActivityHome fails fast instead
    // of touching detached views.
    target.imgHome = null;
    target.imgCategories = null;
    target.imgDeals = null;
    target.imgMyAccount = null;
    target.imgCart = null;
    target.txtHome = null;
    target.txtCategories = null;
    target.txtDeals = null;
    target.txtMyAccount = null;
    target.txtCart = null;
    target.txtCartCount = null;

    // Removing each listener drops the rows' references to the activity, which the anonymous
    // listeners hold.
    homeView.setOnClickListener(null);
    homeView = null;
    categoriesView.setOnClickListener(null);
    categoriesView = null;
    dealsView.setOnClickListener(null);
    dealsView = null;
    myAccountView.setOnClickListener(null);
    myAccountView = null;
    cartView.setOnClickListener(null);
    cartView = null;
  }
}
