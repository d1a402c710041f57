/*
 * Connects ReviewsFragment's annotated fields to the views in its inflated layout and routes
 * button clicks to onViewClicked. The constructor looks up every required view by id and assigns
 * it to the fragment, and unbind reverses this by clearing each field and detaching the click
 * listener. The two calls must come in that order, and only once each.
 */
package com.velvivia.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivia.R;

public class ReviewsFragment_ViewBinding implements Unbinder {
  private ReviewsFragment target;

  /**
   * Keeps the button so unbind can remove its listener after the fragment's own field has been
   * cleared.
   */
  private View view7f0a0047;

  @UiThread
  public ReviewsFragment_ViewBinding(final ReviewsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    target.imgProductImage = Utils.findRequiredViewAsType(source, R.id.imgProductImage, "field 'imgProductImage'", ImageView.class);
    target.txtProductName = Utils.findRequiredViewAsType(source, R.id.txtProductName, "field 'txtProductName'", TextView.class);
    target.txtProductDesc = Utils.findRequiredViewAsType(source, R.id.txtProductDesc, "field 'txtProductDesc'", TextView.class);
    target.txtReviewCount = Utils.findRequiredViewAsType(source, R.id.txtReviewCount, "field 'txtReviewCount'", TextView.class);
    target.txtProductReview = Utils.findRequiredViewAsType(source, R.id.txtProductReview, "field 'txtProductReview'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    // Looked up once and then cast separately, because the same view serves both the field and the
    // click binding.
    view = Utils.findRequiredView(source, R.id.btnAddReview, "field 'btnAddReview' and method 'onViewClicked'");
    target.btnAddReview = Utils.castView(view, R.id.btnAddReview, "field 'btnAddReview'", Button.class);
    view7f0a0047 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a fast double tap opens
    // the review dialog only once.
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
    ReviewsFragment target = this.target;
    // The target is cleared first, so a second unbind fails here instead of touching fields that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;
    target.imgProductImage = null;
    target.txtProductName = null;
    target.txtProductDesc = null;
    target.txtReviewCount = null;
    target.txtProductReview = null;
    target.ratingBar = null;
    target.btnAddReview = null;

    view7f0a0047.setOnClickListener(null);
    view7f0a0047 = null;
  }
}
