/*
 * Shows one product's header (name in the current language, first image, first manufacturer,
 * average rating and review count) and its list of reviews, and lets a signed-in user add a
 * review. newInstance puts the product in the arguments, and onCreateView reads it back, binds the
 * views and draws the header with an empty list. Each onResume then fetches the reviews. Every
 * network callback that redraws goes through populateProductDetails, which in turn rebuilds the
 * list. A new review goes from the button to AddReviewDialog, back through addReview, and on to
 * performAddReviewToServer. The stored user token gates both the button and both requests.
 */
package com.velvivia.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.R;
import com.velvivia.adapter.ReviewListAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.ReviewListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.AddReviewDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.ReviewActionListener;
import com.velvivia.models.Product;
import com.velvivia.models.Reviews;
import com.velvivia.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ReviewActionListener so that AddReviewDialog, which gets this fragment as its
 * listener, can hand the entered review back through addReview.
 */
@SuppressLint("ValidFragment")
public class ReviewsFragment extends Fragment implements ReviewActionListener {

    public static final String TAG = "Velvivia -> "
            + ReviewsFragment.class.getSimpleName();


    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    @BindView(R.id.imgProductImage)
    ImageView imgProductImage;
    @BindView(R.id.txtProductName)
    TextView txtProductName;
    @BindView(R.id.txtProductDesc)
    TextView txtProductDesc;
    @BindView(R.id.txtReviewCount)
    TextView txtReviewCount;
    @BindView(R.id.txtProductReview)
    TextView txtProductReview;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.btnAddReview)
    Button btnAddReview;


    /**
     * Cached in onCreateView and refilled in onResume if still null, so callbacks can look up
     * strings without calling getResources again.
     */
    private Resources resources;
    Product product;
    /**
     * Language code used to pick the matching ProductInfo entry for the product name.
     */
    int language;
    LinearLayoutManager layoutManager;
    ReviewListAdapter reviewAdapter;
    /**
     * Stays null until the first successful fetch, and keeps its last value when a later fetch
     * fails or returns a code other than 0.
     */
    ArrayList<Reviews> reviewsList;

    /**
     * The "product" key used here must match the one read in onCreateView, or the product comes
     * back null and the screen pops itself off the back stack.
     */
    public static ReviewsFragment newInstance(Product product) {
        ReviewsFragment reviewsFragment = new ReviewsFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("product", product);
        reviewsFragment.setArguments(arguments);
        return reviewsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, view);

        resources = getResources();
        // Read here rather than in onCreate, so the product is set before populateProductDetails
        // runs just below.
        product = (Product) getArguments().getSerializable("product");

        language = Helper.getLanguageCode(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // reviewsList is still null at this point, so the first draw shows the no-result text
        // until the fetch started in onResume returns.
        populateProductDetails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        if (resources == null && getResources() != null) {
            resources = getResources();
        }

        // The button is hidden first and shown only when both a product and a token exist, so a
        // signed-out user never opens the dialog.
        btnAddReview.setVisibility(View.GONE);
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (product != null && token != null) {
            btnAddReview.setVisibility(View.VISIBLE);
        }

        getActivity().setTitle(resources.getString(R.string.Reviews));

        if (Helper.isOnline(getActivity())) {
            // Refetches on every resume. A dialog closing does not resume this screen, so an
            // added review is fetched when the server accepts it.
            getReviewsListFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
    }

    @OnClick(R.id.btnAddReview)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddReview: {
                if (product != null) {
                    AddReviewDialog dialog = new AddReviewDialog(getActivity(), this, product.getId());
                    dialog.show();
                }
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void getReviewsListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        if (token != null && product != null) {
            progressLayout.setVisibility(View.VISIBLE);

            // A missing token skips the request entirely, so a signed-out user keeps the
            // empty-list state with no progress shown.
            Call<ReviewListResponse> call = ApiClient.getReviewsList(token, product.getId());
            call.enqueue(new Callback<ReviewListResponse>() {
                @Override
                public void onResponse(Call<ReviewListResponse> call, Response<ReviewListResponse> response) {
                    // The screen may have been left while the call was on its way.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null) {
                        if (response.body() != null) {
                            // Code 0 replaces the list. Code 4 shows a server error, and any other
                            // code leaves the previous list in place without a message.
                            if (response.body().getCode() == 0) {
                                reviewsList = response.body().getReviews();
                            } else if (response.body().getCode() == 4) {
                                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            }
                        }
                    }
                    // Runs for every response, including error codes and a null body, so the
                    // progress layout is never left as the only change.
                    populateProductDetails();
                }

                @Override
                public void onFailure(Call<ReviewListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    // Redraws with whatever list was already held, so earlier reviews stay visible
                    // after a failed refresh.
                    populateProductDetails();

                    Log.d(TAG, "getReviewsListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void populateProductDetails() {
        if (product != null) {
            // Product Name
            for (Product.ProductInfo productInfo : product.getProductInfo()) {
                if (productInfo.getLanguage_id() == language) {
                    txtProductName.setText(productInfo.getProduct_name());
                    break;
                }
            }

            // Image
            if (product.getImages() != null && product.getImages().size() > 0) {
                Picasso.with(getActivity())
                        .load(product.getImages().get(0).getSrc())
                        .placeholder(R.color.White)
                        .into(imgProductImage);
            }

            // Cleared first so a redraw for a product without a manufacturer does not keep stale
            // text.
            txtProductDesc.setText("");
            if (product.getManufacturers() != null && product.getManufacturers().size() > 0
                    && product.getManufacturers().get(0) != null) {
                txtProductDesc.setText(product.getManufacturers().get(0));
            }


            // A zero or negative rating sum shows as the full 5.0, not 0; a positive sum gives the
            // average (sum over the review count) to one decimal, shown and set on the bar.
            float numStars = 5.0f;
            if (product.getApproved_rating_sum() > 0) {
                // For example, a sum of 14 over 3 reviews gives 140 / 3 = 46.67, which rounds to
                // 47 and shows as 4.7.
                numStars = Math.round(product.getApproved_rating_sum() * 10f / product.getApproved_total_reviews()) / 10f;
            }
            txtProductReview.setText(String.valueOf(numStars));
            ratingBar.setRating(numStars);
            txtReviewCount.setText(String.valueOf(product.getApproved_total_reviews()));


            populateReviewsList();
        } else {
            // With no product there is nothing to show, so the fragment removes itself from the
            // back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    private void populateReviewsList() {
        // findFirstVisibleItemPosition gives a negative value when nothing is shown, and the check
        // below treats that like 0.
        int visibleIndex = 0;
        if (layoutManager != null) {
            visibleIndex = layoutManager.findFirstVisibleItemPosition();
        }

        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (reviewsList != null && reviewsList.size() > 0) {
            // A new adapter restarts the list at the top, so the position saved above is restored
            // only when it is past 0 and still inside the new list.
            reviewAdapter = new ReviewListAdapter(getActivity(), reviewsList);
            recyclerView.invalidate();
            recyclerView.setAdapter(reviewAdapter);

            if (visibleIndex > 0 && reviewsList.size() > visibleIndex) {
                recyclerView.scrollToPosition(visibleIndex);
            }
        } else {
            // An empty or null list hides the recycler and shows the no-result text instead.
            recyclerView.setVisibility(View.GONE);
            noResultTextView.setVisibility(View.VISIBLE);
        }
    }

    private void performAddReviewToServer(int productId, JsonObject object) {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        if (token != null && object != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<CommonResponse> call = ApiClient.addReview(token, productId, object);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            // On success the list is fetched again, so the new review and the
                            // updated data replace the current list.
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Review_Added_Success)).show();
                            getReviewsListFromServer();
                        } else {
                            // Non-zero codes show the HTTP status message from the Retrofit
                            // response, not a text from the body.
                            new CommonDialog_Ok(getActivity(), response.message()).show();
                        }
                    } else {
                        new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();

                    Log.d(TAG, "performAddReviewToServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    @Override
    public void addReview(int productId, String review, float rating) {
        // The cast drops the fraction, so a rating of 3.5 is sent as 3.
        JsonObject object = RequestModel.addReviewRequest("Review", review, (int) rating);
        performAddReviewToServer(productId, object);
    }
}
