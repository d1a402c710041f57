/*
 * Wires the product details screen's views into the fragment's fields and routes clicks on four
 * views to the fragment's single onViewClicked handler. The constructor looks up each view by id
 * in the given root and casts it to the expected type, throwing at once if one is missing or has
 * another type. unbind reverses every step, nulling fields and detaching listeners. The
 * constructor must run before any bound field is used, and unbind may run only once per instance.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * A null target marks the bindings as already cleared, which unbind checks before doing anything.
 */
public class ProductDetailsFragment_ViewBinding implements Unbinder {
  private ProductDetailsFragment target;

  /**
   * Click sources are held here, apart from the fragment's fields, so unbind can still reach them
   * to detach their listeners.
   */
  private View imgFavouriteView;

  /**
   * imgShare, txtReviews and btnAddToCart have no fragment field, so these references are the only
   * way unbind can reach those views.
   */
  private View imgShareView;

  private View txtReviewsView;

  private View btnAddToCartView;

  /**
   * Runs on the UI thread; because every lookup is required, the layout and the fragment's fields
   * must stay in step or binding fails here.
   */
  @UiThread
  public ProductDetailsFragment_ViewBinding(final ProductDetailsFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.bannerPager, "field 'bannerPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.tabHost, "field 'tabHost'", TabHost.class);
    View view;
    // Looked up as a plain View first so one reference serves both the typed fragment field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.imgFavourite, "field 'imgFavourite' and method 'onViewClicked'");
    target.imgFavourite = Utils.castView(view, R.id.imgFavourite, "field 'imgFavourite'", ImageView.class);
    imgFavouriteView = view;
    // Every listener passes the clicked view on, so the one onViewClicked handler has to tell the
    // four sources apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtProductName = Utils.findRequiredViewAsType(source, R.id.txtProductName, "field 'txtProductName'", TextView.class);
    target.txtSkuCode = Utils.findRequiredViewAsType(source, R.id.txtSkuCode, "field 'txtSkuCode'", TextView.class);
    target.txtProductPrice = Utils.findRequiredViewAsType(source, R.id.txtProductPrice, "field 'txtProductPrice'", TextView.class);
    target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'txtCurrency'", TextView.class);
    target.llOldPrice = Utils.findRequiredViewAsType(source, R.id.llOldPrice, "field 'llOldPrice'", LinearLayout.class);
    target.txtOldPrice = Utils.findRequiredViewAsType(source, R.id.txtOldPrice, "field 'txtOldPrice'", TextView.class);
    target.txtOldPriceCurrency = Utils.findRequiredViewAsType(source, R.id.txtOldPriceCurrency, "field 'txtOldPriceCurrency'", TextView.class);
    target.txtPercentage = Utils.findRequiredViewAsType(source, R.id.txtPercentage, "field 'txtPercentage'", TextView.class);
    target.txtBrandName = Utils.findRequiredViewAsType(source, R.id.txtBrandName, "field 'txtBrandName'", TextView.class);
    target.txtRating = Utils.findRequiredViewAsType(source, R.id.txtRating, "field 'txtRating'", TextView.class);
    target.txtDeliveryDate = Utils.findRequiredViewAsType(source, R.id.txtDeliveryDate, "field 'txtDeliveryDate'", TextView.class);
    target.txtReturnPolicy = Utils.findRequiredViewAsType(source, R.id.txtReturnPolicy, "field 'txtReturnPolicy'", TextView.class);
    target.rvAttributes = Utils.findRequiredViewAsType(source, R.id.rvAttributes, "field 'rvAttributes'", RecyclerView.class);
    target.txtSmallDesctiption = Utils.findRequiredViewAsType(source, R.id.txtSmallDesctiption, "field 'txtSmallDesctiption'", TextView.class);
    target.txtFullDescription = Utils.findRequiredViewAsType(source, R.id.txtFullDescription, "field 'txtFullDescription'", TextView.class);
    target.txtMoreInfo = Utils.findRequiredViewAsType(source, R.id.txtMoreInfo, "field 'txtMoreInfo'", TextView.class);
    target.txtFreeShippingCost = Utils.findRequiredViewAsType(source, R.id.txtFreeShippingCost, "field 'txtFreeShippingCost'", TextView.class);
    target.llSimilerProducts = Utils.findRequiredViewAsType(source, R.id.llSimilerProducts, "field 'llSimilerProducts'", LinearLayout.class);
    target.rvSimilarProducts = Utils.findRequiredViewAsType(source, R.id.rvSimilarProducts, "field 'rvSimilarProducts'", RecyclerView.class);
    // The share icon is bound only for clicks; the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.imgShare, "method 'onViewClicked'");
    imgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtReviews, "method 'onViewClicked'");
    txtReviewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The add-to-cart button gets the same handler as the favourite, share and reviews views.
    view = Utils.findRequiredView(source, R.id.btnAddToCart, "method 'onViewClicked'");
    btnAddToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is nulled before any clearing, so a second call
    // fails with IllegalStateException instead of repeating the work.
    ProductDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to a view hierarchy that is
    // being torn down.
    target.progressLayout = null;
    target.bannerPager = null;
    target.indicator = null;
    target.tabHost = null;
    target.imgFavourite = null;
    target.txtProductName = null;
    target.txtSkuCode = null;
    target.txtProductPrice = null;
    target.txtCurrency = null;
    target.llOldPrice = null;
    target.txtOldPrice = null;
    target.txtOldPriceCurrency = null;
    target.txtPercentage = null;
    target.txtBrandName = null;
    target.txtRating = null;
    target.txtDeliveryDate = null;
    target.txtReturnPolicy = null;
    target.rvAttributes = null;
    target.txtSmallDesctiption = null;
    target.txtFullDescription = null;
    target.txtMoreInfo = null;
    target.txtFreeShippingCost = null;
    target.llSimilerProducts = null;
    target.rvSimilarProducts = null;

    // Removing listeners stops the views from holding the anonymous listeners, and through them
    // the fragment.
    imgFavouriteView.setOnClickListener(null);
    imgFavouriteView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
    txtReviewsView.setOnClickListener(null);
    txtReviewsView = null;
    btnAddToCartView.setOnClickListener(null);
    btnAddToCartView = null;
  }
}
