/*
 * Cart screen that loads the user's cart and applied discounts from the server and shows them. On
 * resume it fetches the cart list, draws it, then fetches applied discounts and draws again with
 * the new discount. If the shared checkout flag is set, it pops itself instead. Fields hold the
 * last server state (items, discount data, derived totals), and popuCartDetailsDetails redraws the
 * whole view from them. Row actions arrive through CartActionListener. Each sends one request
 * whose response reloads the whole cart, so quantities shown always come from the server. Coupon
 * apply and remove both end in getAppliedDiscounts. Every callback returns early once the fragment
 * is detached from its activity.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.CartListAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.GetAppliedDiscountsResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.CartActionListener;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.CartItem;
import com.velvivia.models.Currency;
import com.velvivia.models.Discounts;
import com.velvivia.utils.Helper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CartActionListener so that CartListAdapter can pass row taps (open, plus, minus,
 * delete, wishlist) back to this fragment.
 */
public class CartFragment extends Fragment implements CartActionListener {
    public static final String TAG = "Velvivia -> " + CartFragment.class.getSimpleName();


    View rootView;

    @BindView(R.id.txtEmptyCart)
    TextView txtEmptyCart;
    @BindView(R.id.llCartContent)
    LinearLayout llCartContent;
    @BindView(R.id.txtCartItems)
    TextView txtCartItems;
    @BindView(R.id.txtCartItemCount)
    TextView txtCartItemCount;
    @BindView(R.id.txtCartTotal)
    TextView txtCartTotal;
    @BindView(R.id.txtCartTotalCurrency)
    TextView txtCartTotalCurrency;
    @BindView(R.id.txtDiscount)
    TextView txtDiscount;
    @BindView(R.id.txtDiscountCurrency)
    TextView txtDiscountCurrency;
    @BindView(R.id.txtGrandTotal)
    TextView txtGrandTotal;
    @BindView(R.id.txtGrandTotalCurrency)
    TextView txtGrandTotalCurrency;
    @BindView(R.id.txtSaveAmount)
    TextView txtSaveAmount;
    @BindView(R.id.txtSaveAmountCurrency)
    TextView txtSaveAmountCurrency;
    @BindView(R.id.txtGrandTotal2)
    TextView txtGrandTotal2;
    @BindView(R.id.txtGrandTotalCurrency2)
    TextView txtGrandTotalCurrency2;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;
    /**
     * Replaced with a new adapter on every redraw that has items. It is not bound by ButterKnife.
     */
    CartListAdapter cartItemAdapter;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.btnApplyCode)
    Button btnApplyCode;
    @BindView(R.id.btnRemoveCode)
    Button btnRemoveCode;
    @BindView(R.id.edtTxtPamoCode)
    EditText edtTxtPamoCode;

    @BindView(R.id.llDiscountInfo)
    LinearLayout llDiscountInfo;
    /**
     * Cached in onCreateView and refilled in onResume. The network callbacks read their error
     * strings from it.
     */
    private Resources resources;

    Currency currency;
    /**
     * Null until the first cart response with code 0. After that it holds the server's list, and
     * row actions modify its items in place.
     */
    ArrayList<CartItem> cartItems;
    /**
     * Raw discount data from the last applied-discounts response, or null after any failed or
     * non-zero response. discount and discountCoupon are derived from it in applyDiscountCode.
     */
    Discounts discounts;

    /**
     * subTotal and amountPayable are recomputed on each redraw. discount is the amount subtracted,
     * and discountCoupon is the code shown in the promo field.
     */
    float subTotal = 0f;
    float amountPayable = 0f;
    float discount = 0.0f;
    String discountCoupon = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Keeps the soft keyboard closed on entry, so the promo code field does not grab input
        // when the screen opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before any @BindView field is touched. Every populate method below depends on
        // these views.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        rvProducts.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        if (resources == null && getResources() != null) {
            resources = getResources();
        }

        // After a completed checkout the cart is not reloaded. The fragment removes itself from
        // the back stack instead.
        if (!AppController.getInstance().isCompleteCheckout()) {

            if (Helper.isOnline(getActivity())) {
                getCartListFromServer();
            } else {
                Helper.showNetworkError(getActivity());
            }
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // A request still in flight when the fragment is destroyed would leave the spinner shown,
        // so it is hidden here.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * One handler serves all three buttons and branches on the clicked view's id.
     */
    @OnClick({R.id.btnApplyCode, R.id.btnRemoveCode, R.id.btnPlaceOrder})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnApplyCode:
                if (Helper.isOnline(getActivity())) {
                    if (edtTxtPamoCode.getText().toString() != null && edtTxtPamoCode.getText().toString().trim() != null) {
                        // Sends the trimmed code. The discount shown afterwards comes from the
                        // follow-up getAppliedDiscounts call, not from this response.
                        applyDiscountCoupon(edtTxtPamoCode.getText().toString().trim());
                    }
                } else {
                    Helper.showNetworkError(getActivity());
                }

                break;

            case R.id.btnRemoveCode:
                // Does nothing unless a discounts list has already been loaded from the server.
                removeDiscountCoupon();
                break;

            case R.id.btnPlaceOrder:
                // cartItems stays null until the first successful load; a tap before that does nothing.
                if (cartItems != null && cartItems.size() > 0)
                    toCheckoutFragment();
                break;
        }
    }

    /**
     * Adds checkout on top of this fragment and records it on the back stack, so Back returns to
     * the cart. commitAllowingStateLoss lets the commit go through even after the activity state
     * is saved.
     */
    private void toCheckoutFragment() {
        CheckoutFragment checkoutFragment = new CheckoutFragment();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentView, checkoutFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Redraws everything from the fields. When cartItems is null, only the currency labels and the
     * empty-cart state are updated, and the totals keep their previous text.
     */
    private void popuCartDetailsDetails() {
        //Set Currency Code
        populateCurrencyCode();

        //Populate the product list
        populateCartItemList();

        //Set Total Amount
        if (cartItems != null) {
            subTotal = 0f;
            for (CartItem cartItem : cartItems) {
                // Sums quantity times unit price. Example: 2 x 25.5 plus 1 x 10 gives 61.0.
                subTotal = subTotal + (cartItem.getQuantity() * cartItem.getProduct().getPrice());
            }
            // Continuing the example, a discount of 15 makes amountPayable 46.0. Both totals are
            // shown as plain float strings.
            amountPayable = subTotal - discount;

            txtCartItems.setText(String.valueOf(cartItems.size()));
            txtCartItemCount.setText(String.valueOf(cartItems.size()));

            txtCartTotal.setText(String.valueOf(subTotal));
            txtDiscount.setText(String.valueOf(discount));
            txtSaveAmount.setText(String.valueOf(discount));
            txtGrandTotal.setText(String.valueOf(amountPayable));
            txtGrandTotal2.setText(String.valueOf(amountPayable));

            // The promo field mirrors the applied coupon, so text that was typed but not applied
            // is overwritten on every redraw.
            if (discountCoupon != null) {
                edtTxtPamoCode.setText(discountCoupon);
            } else {
                edtTxtPamoCode.setText("");
            }

            //Discounted applied information
            llDiscountInfo.setVisibility(View.GONE);
            // Visibility is reset to the no-discount state first. It is switched only when the
            // discount is positive: discount info and Remove are shown, and Apply is hidden.
            btnApplyCode.setVisibility(View.VISIBLE);
            btnRemoveCode.setVisibility(View.GONE);

            if (discount > 0) {
                llDiscountInfo.setVisibility(View.VISIBLE);
                btnApplyCode.setVisibility(View.GONE);
                btnRemoveCode.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateCurrencyCode() {
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        // The currency comes from the id saved in AppSettings via AppController. A null result
        // also falls back to the SAR label.
        currency = AppController.getInstance().getCurrency(currencyId);
        // Currency id 12 is shown with the SAR label
        if (currency != null && currency.getId() != 12) {
            txtCartTotalCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtDiscountCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtGrandTotalCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtSaveAmountCurrency.setText(String.valueOf(currency.getCurrency_code()));
            txtGrandTotalCurrency2.setText(String.valueOf(currency.getCurrency_code()));
        } else {
            txtCartTotalCurrency.setText(resources.getString(R.string.SAR));
            txtDiscountCurrency.setText(resources.getString(R.string.SAR));
            txtGrandTotalCurrency.setText(resources.getString(R.string.SAR));
            txtSaveAmountCurrency.setText(resources.getString(R.string.SAR));
            txtGrandTotalCurrency2.setText(resources.getString(R.string.SAR));
        }
    }

    private void populateCartItemList() {

        // Shows the empty-cart message by default. The content and a fresh adapter are shown only
        // when at least one item exists.
        llCartContent.setVisibility(View.GONE);
        txtEmptyCart.setVisibility(View.VISIBLE);

        if (cartItems != null && cartItems.size() > 0) {
            llCartContent.setVisibility(View.VISIBLE);
            txtEmptyCart.setVisibility(View.GONE);

            cartItemAdapter = new CartListAdapter(getActivity(), this, cartItems);
            rvProducts.setAdapter(cartItemAdapter);
            cartItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the discount state, then takes it from discounts when the coupon list is non-empty.
     * Example: with two coupons, the total discount_amount is used but only the first coupon's
     * code is shown.
     */
    private void applyDiscountCode() {
        discount = 0.0f;
        discountCoupon = null;
        llDiscountInfo.setVisibility(View.GONE);
        btnApplyCode.setVisibility(View.VISIBLE);
        btnRemoveCode.setVisibility(View.GONE);

        if (discounts != null && discounts.getDiscounts() != null && !discounts.getDiscounts().isEmpty()) {
            llDiscountInfo.setVisibility(View.VISIBLE);
            btnApplyCode.setVisibility(View.GONE);
            btnRemoveCode.setVisibility(View.VISIBLE);

            discount = discounts.getDiscount_amount();
            List<Discounts.Coupon> coupons = discounts.getDiscounts();
            discountCoupon = coupons.get(0).getCoupon_code();
        }

        if (discountCoupon != null) {
            edtTxtPamoCode.setText(discountCoupon);
        } else {
            edtTxtPamoCode.setText("");
        }

        // Redraws so the totals and buttons reflect the new discount.
        popuCartDetailsDetails();
    }

    /**
     * Fetches the discounts currently applied to the user's cart. Code 0 keeps the data. Any other
     * code, an empty body or a network failure clears discounts, so the screen then shows no
     * discount. Without a user token nothing is sent.
     */
    private void getAppliedDiscounts() {
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.getAppliedDiscounts(UserToken, 12)
                    .enqueue(new Callback<GetAppliedDiscountsResponse>() {
                        @Override
                        public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    discounts = response.body().getData();
                                } else {
                                    discounts = null;
                                }
                            } else {
                                discounts = null;
                            }

                            applyDiscountCode();
                        }

                        @Override
                        public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            discounts = null;
                            applyDiscountCode();
                            Log.d(TAG, "getAppliedDiscounts : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Asks the server to apply the given code. The parameter shadows the discountCoupon field.
     * Whatever this response sets in discounts is replaced by the getAppliedDiscounts call that
     * follows.
     */
    private void applyDiscountCoupon(String discountCoupon) {
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.applyDiscountCoupon(UserToken, discountCoupon, 12)
                    .enqueue(new Callback<GetAppliedDiscountsResponse>() {
                        @Override
                        public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    discounts = response.body().getData();
                                } else {
                                    discounts = null;
                                }
                            } else {
                                discounts = null;
                            }

                            // Reloads the applied discounts in every outcome, so the screen shows
                            // the server's final state.
                            getAppliedDiscounts();
                        }

                        @Override
                        public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            discounts = null;
                            getAppliedDiscounts();
                            Log.d(TAG, "applyDiscountCoupon : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Removes the first applied coupon by its discount_id. A non-zero code or a failure shows an
     * error dialog, but the discounts are still reloaded.
     */
    private void removeDiscountCoupon() {
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null && discounts != null && discounts.getDiscounts() != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.removeDiscountCoupon(UserToken, discounts.getDiscounts().get(0).getDiscount_id(), 12)
                    .enqueue(new Callback<GetAppliedDiscountsResponse>() {
                        @Override
                        public void onResponse(Call<GetAppliedDiscountsResponse> call, Response<GetAppliedDiscountsResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    // On success the stale discount data is cleared before the
                                    // reload.
                                    discounts = null;
                                } else {
                                    new CommonDialog_Ok(getActivity(), response.body().getMessage()).show();
                                }
                            } else {
                                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            }

                            getAppliedDiscounts();
                        }

                        @Override
                        public void onFailure(Call<GetAppliedDiscountsResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            getAppliedDiscounts();
                            Log.d(TAG, "removeDiscountCoupon : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * @Methode Method to get the cart list
     * @Reason To get the cart list
     */
    private void getCartListFromServer() {
        // Loads the cart for the saved user token. Code 0 replaces cartItems and updates the
        // shared cart count. Code 4 shows a server error. Any other code leaves the previous items
        // in place.
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.getCartList(UserToken, 1, 50)
                    .enqueue(new Callback<CartListResponse>() {
                        @Override
                        public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    cartItems = response.body().getCartItem();
                                    AppController.getInstance().setCartCount(cartItems != null ? cartItems.size() : 0);
                                } else if (response.body().getCode() == 4) {
                                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                                }
                            }
                            // The first redraw uses the previous discount. getAppliedDiscounts
                            // then redraws again with the current one.
                            popuCartDetailsDetails();
                            getAppliedDiscounts();
                        }

                        @Override
                        public void onFailure(Call<CartListResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            // On network failure the last known items are still drawn, and
                            // discounts are still requested.
                            popuCartDetailsDetails();
                            getAppliedDiscounts();
                            Log.d(TAG, "getCartListFromServer : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * @param cartItem CartItem cart Item
     * @Methode Method to update the cart item
     * @Reason To update the cart item
     */
    private void updateCartItem(CartItem cartItem) {
        // Sends only quantities above zero. Any HTTP response triggers a full cart reload. On a
        // network failure only a dialog is shown, and the row keeps its locally changed quantity.
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null && cartItem.getQuantity() > 0) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.updateCartItem(UserToken, cartItem.getId(), cartItem.getQuantity())
                    .enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            getCartListFromServer();
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            Log.d(TAG, "updateCartItem : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * @param cartItem CartItem delete cart item.
     * @Methode Method to delete the cart item
     * @Reason To delete the cart item
     */
    private void deleteCartItem(CartItem cartItem) {
        // Any HTTP response reloads the cart from the server, whether or not the delete succeeded.
        // On failure the item stays listed.
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (UserToken != null && cartItem != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.deleteCartItem(UserToken, cartItem.getId())
                    .enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);

                            getCartListFromServer();
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            Log.d(TAG, "deleteCartItem : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * @param cartItem CartItem add cart item to wishlist
     */
    private void moveProductToWishlist(CartItem cartItem, ArrayList<CartAttributes> cartAttributes) {
        // Builds the request with the add-to-cart builder, using the product id, quantity 1 and
        // the item's attributes. A null request means nothing is sent.
        String UserToken = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        JsonObject jsonRequest = RequestModel.getAddToCartRequest(cartItem.getProduct().getId(), 1, cartAttributes);
        if (UserToken != null && jsonRequest != null) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient
                    .addToWishList(UserToken, jsonRequest)
                    .enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            if (response != null && response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    Log.d(TAG, "Product Moved to WishList");
                                }
                            }
                            // Runs after any HTTP response, even a non-zero code, so the item
                            // leaves the cart unless the network call itself fails.
                            deleteCartItem(cartItem);
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                            Log.d(TAG, "moveProductToWishlist : onFailure : " + t.getMessage());
                        }
                    });
        }
    }

    /**
     * Opens the product page on top of the cart and records it on the back stack.
     */
    private void toProductDetailsFragment(int productId) {
        ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance(productId);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.contentView, productDetailsFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void ProductSelected(CartItem cartItem) {
        // Items without a row are ignored. Otherwise the product's id opens its details page.
        if (cartItem != null)
            toProductDetailsFragment(cartItem.getProduct().getId());
    }

    @Override
    public void IncreaseCount(CartItem cartItem) {
        // Changes the list's own item object before sending it. The reload that follows replaces
        // the list with the server's data.
        cartItem.setQuantity(cartItem.getQuantity() + 1);
        updateCartItem(cartItem);
    }

    @Override
    public void DecreaseCount(CartItem cartItem) {
        // The quantity never drops below 1. Example: at 1 it stays 1, the same quantity is sent,
        // and the cart is reloaded.
        int quantity = cartItem.getQuantity() - 1;
        if (quantity >= 1) {
            cartItem.setQuantity(quantity);
        }
        updateCartItem(cartItem);
    }

    @Override
    public void DeleteProduct(CartItem cartItem) {
        // Deletes right away with no confirmation. The reload on response removes the row.
        deleteCartItem(cartItem);
    }

    @Override
    public void MoveToWishList(CartItem cartItem) {
        // Passes the item's own attributes so the wishlist entry keeps the chosen options.
        if (cartItem != null)
            moveProductToWishlist(cartItem, cartItem.getProductAttributes());
    }
}
