/*
 * Shows the signed-in user's wish list as a grid and lets each item be opened or added to the
 * cart. Each time the screen resumes it checks login, then loads the list from the server 50 items
 * per request, rebuilding the grid after every page. Adding to cart first fetches the full product
 * details. A product with attributes opens an attribute dialog; any other product goes straight to
 * an add-to-cart request, followed by a cart-list fetch that updates the app-wide cart count. The
 * shared progress layout is shown before each request and hidden in its callbacks.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.WishListAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.ProductDetailsResponse;
import com.velvivia.api.models.WishListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.ChooseAttributeDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.ProductActionListener;
import com.velvivia.models.Product;
import com.velvivia.models.WishListItem;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishListFragment extends Fragment implements ProductActionListener {
    public static final String TAG = "Velvivia -> " + WishListFragment.class.getSimpleName();
    /**
     * Next wish-list page to request, starting at 1. Because it is static, every instance of this
     * fragment shares it. onResume resets it before each fresh load, and the response callback
     * advances it.
     */
    private static int page = 1;
    View rootView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;
    @BindView(R.id.llNoProducts)
    LinearLayout llNoProducts;
    /**
     * Wish List
     */
    ArrayList<WishListItem> wishListItems;
    /**
     * A new adapter is built on every populate call rather than the existing one being updated.
     */
    WishListAdapter wishListAdapter;

    private Resources resources;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wish_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        resources = getResources();
        // Without a positive width the layout manager is never set, and the RecyclerView shows
        // nothing. 310 acts as the column width in device units: a width of 1080 gives 3 columns.
        // A width below 310 still gets one column.
        int width = AppController.getInstance().getDeviceWidth();
        if (width > 0) {
            int size = Math.max(1, width / 310);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), size);
            rvProducts.setLayoutManager(layoutManager);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // When not logged in, the login screen is stacked over this one and nothing is loaded, so
        // no progress is shown.
        if (!AppController.getInstance().checkLoginStatus(getActivity())) {
            toLoginFragment();
        } else {
            if (Helper.isOnline(getActivity())) {
                // Paging restarts so that returning to this screen replaces the list instead of
                // appending to it.
                page = 1;
                getWishListFromServer();
            } else {
                Helper.showNetworkError(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Hides a spinner left visible by a request still in flight when the fragment goes away.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }


    private void toLoginFragment() {
        LoginFragment fragment = new LoginFragment();
        // The login screen is added on top of the current content and placed on the back stack, so
        // Back returns here. Allowing state loss lets the commit go through even after state has
        // been saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * ================================================ Wish List ================================================
     */

    private void getWishListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // With no stored token nothing is requested, and the screen stays as it was inflated.
        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getWishList(token, page, 50).enqueue(new Callback<WishListResponse>() {
                @Override
                public void onResponse(Call<WishListResponse> call, Response<WishListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 means success. Any other code keeps the current list, which is
                        // still re-rendered below.
                        if (response.body().getCode() == 0) {
                            if (wishListItems == null) {
                                wishListItems = new ArrayList<>();
                            }
                            ArrayList<WishListItem> newItems = response.body().getWishListItems();
                            // Page 1 replaces the whole list with the server's items, which also
                            // discards the empty list created just above. Later pages are
                            // appended.
                            if (page == 1) {
                                wishListItems = newItems;
                            } else {
                                wishListItems.addAll(newItems);
                            }
                            // A full page of 50 suggests more items remain, so the next page is
                            // requested at once. For example, 120 items arrive as 50, 50, then 20,
                            // and the page of 20 ends the chain. The grid is re-rendered after
                            // each page along the way.
                            if (newItems.size() == 50) {
                                ++page;
                                getWishListFromServer();
                            }
                        }
                        populateWishListItems();
                    }
                }

                @Override
                public void onFailure(Call<WishListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // Re-renders whatever was loaded earlier, so a failed first load shows the
                    // empty-state view.
                    populateWishListItems();
                    Log.d(TAG, "getWishListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Starts from the empty-state view and switches to the grid only when at least one item is
     * loaded. The adapter is rebuilt from the current list each time, so the grid shows the full
     * list as it stands.
     */
    private void populateWishListItems() {
        llNoProducts.setVisibility(View.VISIBLE);
        rvProducts.setVisibility(View.GONE);
        if (wishListItems != null && wishListItems.size() > 0) {
            llNoProducts.setVisibility(View.GONE);
            rvProducts.setVisibility(View.VISIBLE);
            wishListAdapter = new WishListAdapter(getActivity(), this, wishListItems);
            rvProducts.setAdapter(wishListAdapter);
            wishListAdapter.notifyDataSetChanged();
        }
    }

    private void getProductDetailsAndAddToCart(int product_id) {
        // Ids of 0 or below are ignored, with no request and no message.
        if (product_id > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getProductDetails(product_id).enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    // The screen may have been left while the call was on its way.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getProduct() != null) {
                                // A success reply with no product, or a non-zero code, ends the
                                // flow silently with the spinner hidden.
                                showActionDialog(response.body().getProduct());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG, "getProductDetailsAndAddToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void showActionDialog(Product product) {
        // Attributes must be chosen before the item can go to the cart, so the dialog takes over
        // from here. This fragment makes no add-to-cart call on that path.
        if (product.getAttributes() != null && product.getAttributes().size() > 0) {
            /**
             * When product attributes are available, show attributes dialog before adding to cart
             */
            ChooseAttributeDialog dialog = new ChooseAttributeDialog(getActivity(), true, product);
            dialog.show();
        } else {
            /**
             * If no attributes are available directly add to cart
             */
            addProductToCart(product);
        }
    }

    private void addProductToCart(Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // Requests a quantity of 1 for the product's id. The request is sent only when both the
        // token and this body are non-null.
        JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, null);
        if (token != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.addToCart(token, jsonObject).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() != null && response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Product_Added_To_Cart)).show();
                        } else {
                            // Code 4 shows the server-error dialog; any other non-zero code shows
                            // nothing.
                            if (response.body().getCode() == 4) {
                                new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error)).show();
                            }
                        }
                    }
                    // Runs after every response, success or not, so the app-wide cart count is
                    // refreshed from the server.
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error)).show();
                    Log.d(TAG, "addProductToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // Only the first page of up to 50 entries is fetched, and the size of that page
            // becomes the cart count.
            ApiClient.getCartList(token, 1, 50).enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getCartItem() != null) {
                                AppController.getInstance().setCartCount(response.body().getCartItem().size());
                            } else {
                                AppController.getInstance().setCartCount(0);
                            }
                        } else {
                            // A non-zero code resets the count to 0, while a network failure
                            // leaves it unchanged.
                            AppController.getInstance().setCartCount(0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG, "getCartListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }


    /**
     * ================================================ Navigation ================================================
     */

    private void toProductDetailsFragment(int product_id) {
        ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(product_id);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Product Action Listener
     */

    @Override
    public void ProductSelected(Product product) {
        // The log reads entry 0 of the product info, so the product must carry at least one info
        // entry.
        Log.d(TAG, "Product : " + product.getId() + ", " + product.getProductInfo().get(0).getProduct_name());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToCart(Product product) {
        // A logged-out user gets a message instead of a details request.
        if (AppController.getInstance().checkLoginStatus(getActivity())) {
            getProductDetailsAndAddToCart(product.getId());
        } else {
            new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
        }
    }

    @Override
    public void ProductAddToWishList(Product product) {

    }
}
