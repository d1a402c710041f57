/*
 * Wires the views of a home-screen layout into fields of a HomeFragment and routes clicks on four
 * of those views to its onViewClicked method. The constructor looks up each required view under
 * the source view, assigns it to the fragment, and keeps the four clickable views in its own
 * fields so unbind can detach their listeners later. unbind reverses all of this once; a second
 * call throws, because the target reference is cleared on the first call.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private HomeFragment target;

  /**
   * Clickable views are held only so unbind can remove their listeners; the fragment has a field
   * for imgCategory only.
   */
  private View imgCategoryView;
  private View btnViewAllDealsView;
  private View txtSearchView;
  private View btnViewAllBrandsView;

  /**
   * Runs on the UI thread after the layout is inflated; a missing id or a view of the wrong class
   * makes the lookup fail, with the quoted description in the error message.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.bannerPager, "field 'bannerPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    // imgCategory is both a field and a click source, so it is found as a plain View first, then
    // cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.imgCategory, "field 'imgCategory' and method 'onViewClicked'");
    target.imgCategory = Utils.castView(view, R.id.imgCategory, "field 'imgCategory'", ImageView.class);
    imgCategoryView = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // dispatched, so a double tap calls onViewClicked once. All four listeners forward to the same
    // method, which must tell the source apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBestDeals = Utils.findRequiredViewAsType(source, R.id.rlBestDeals, "field 'rlBestDeals'", RelativeLayout.class);
    target.llBestSellers = Utils.findRequiredViewAsType(source, R.id.llBestSellers, "field 'llBestSellers'", LinearLayout.class);
    target.llCategory = Utils.findRequiredViewAsType(source, R.id.llCategory, "field 'llCategory'", LinearLayout.class);
    target.llBrands = Utils.findRequiredViewAsType(source, R.id.llBrands, "field 'llBrands'", LinearLayout.class);
    target.rvBestDeals = Utils.findRequiredViewAsType(source, R.id.rvBestDeals, "field 'rvBestDeals'", RecyclerView.class);
    target.rvBestSellers = Utils.findRequiredViewAsType(source, R.id.rvBestSellers, "field 'rvBestSellers'", RecyclerView.class);
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rvCategories, "field 'rvCategories'", RecyclerView.class);
    target.rvBrands = Utils.findRequiredViewAsType(source, R.id.rvBrands, "field 'rvBrands'", RecyclerView.class);
    // btnViewAllDeals has no fragment field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.btnViewAllDeals, "method 'onViewClicked'");
    btnViewAllDealsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSearch, "method 'onViewClicked'");
    txtSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnViewAllBrands, "method 'onViewClicked'");
    btnViewAllBrandsView = view;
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
    // Copying the target into a local lets the field be cleared first, so the check below fails on
    // any later call.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.bannerPager = null;
    target.indicator = null;
    target.imgCategory = null;
    target.rlBestDeals = null;
    target.llBestSellers = null;
    target.llCategory = null;
    target.llBrands = null;
    target.rvBestDeals = null;
    target.rvBestSellers = null;
    target.rvCategories = null;
    target.rvBrands = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that reach back to the fragment.
    imgCategoryView.setOnClickListener(null);
    imgCategoryView = null;
    btnViewAllDealsView.setOnClickListener(null);
    btnViewAllDealsView = null;
    txtSearchView.setOnClickListener(null);
    txtSearchView = null;
    btnViewAllBrandsView.setOnClickListener(null);
    btnViewAllBrandsView = null;
  }
}
