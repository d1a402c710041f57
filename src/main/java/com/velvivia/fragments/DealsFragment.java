/*
 * Shows the deals catalogue in a product grid and lets the user open a product or put it in the
 * cart. Each onResume restarts a paged download at page 1, fifty items at a time. Every reply is
 * merged into the products list and the grid is rebuilt from it. Taps arrive through the
 * ProductActionListener methods. A select opens ProductDetailsFragment. An add-to-cart checks
 * login and fetches full product details, then either opens ChooseAttributeDialog or posts the
 * item straight to the cart and refreshes the cart count held by AppController. Every network call
 * is asynchronous and toggles the shared progressLayout.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.ProductsGridAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.ProductDetailsResponse;
import com.velvivia.api.models.ProductListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.ChooseAttributeDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.ProductActionListener;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DealsFragment extends Fragment implements ProductActionListener {
    public static final String TAG = "Velvivia -> " + DealsFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.llNoProducts)
    LinearLayout llNoProducts;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;

    /**
     * Deals gathered so far. The first page's list replaces it and each later page is appended to
     * it; populateProductList reads it.
     */
    ArrayList<Product> products;
    ProductsGridAdapter productsAdapter;
    View rootView;
    private Resources resources;

    /**
     * Next page to request. Being static, it is one value shared by every DealsFragment instance.
     * onResume sets it to 1 and the deals response handler advances it.
     */
    private static int page = 1;

    int language = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deals, container, false);
        // Keeps the soft keyboard closed when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding has to come before any use of progressLayout, llNoProducts or rvProducts, since
        // those fields stay null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);
        resources = getResources();


        //---------------------------- This is to set the number of columns based on the device width ----------------------------------
        int width = AppController.getInstance().getDeviceWidth();
        if (width > 0) {
            // Each column is given 310 units of device width, so a width of 1240 gives 4 columns.
            // A width under 310 still gets one column. When the width is 0 or below, the layout
            // manager set in the layout is kept.
            int span_count = Math.max(1, width / 310);
            rvProducts.setLayoutManager(new GridLayoutManager(getActivity(), span_count));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // The list is fetched again from page 1 on every resume, so coming back from the details
        // screen reloads all deals. When offline only the network error is shown and the grid
        // keeps what it had.
        if (Helper.isOnline(getActivity())) {
            page = 1;
            getDealsProductsFromServer();
        } else
            Helper.showNetworkError(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Hides a spinner that a call still in flight left showing.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }


    /**
     * Requests one page and, when that page comes back full, calls itself for the next one. The
     * chain stops on a short page, a non-zero code, a missing body or a failure.
     */
    public void getDealsProductsFromServer() {
        // The page size of 50 must match the size check in the response handler, because that
        // check decides whether another page is fetched.
        final JsonObject request = RequestModel.getDealsProductRequest(page, 50, Helper.getLanguageCode(getActivity()));

        progressLayout.setVisibility(View.VISIBLE);

        Call<ProductListResponse> call = ApiClient.searchProductByCategory(request);
        call.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, final Response<ProductListResponse> response) {
                // The screen may have been left while the call was on its way.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                // A reply with no body skips straight to populateProductList, which shows whatever
                // list is already held.
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        if (products == null)
                            products = new ArrayList<>();

                        ArrayList<Product> prdArray = response.body().getProducts();
                        // On page 1 the held list is replaced by the response's own list, which
                        // drops deals kept from an earlier resume.
                        if (page == 1) {
                            products = prdArray;

                        } else {
                            products.addAll(prdArray);
                        }

                        // A full page means more may follow. Example: 120 deals arrive as 50, 50
                        // and 20, so pages 1 to 3 are fetched, page ends at 3 and products holds
                        // 120.
                        if (prdArray.size() == 50) {
                            page = page + 1;

                            getDealsProductsFromServer();
                        }
                    } else if (response.body().getCode() == 4) {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                        dialog.show();
                    }
                }
                // Runs after every page, so the grid is rebuilt once per page while a multi-page
                // fetch is still going.
                populateProductList();
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                dialog.show();
                // After a failure the grid still shows the pages received before it, or the empty
                // layout if there were none.
                populateProductList();
                Log.d(TAG, "getDealsProductsFromServer : onFailure : " + t.getMessage());
            }
        });

    }

    /**
     * Shows the grid when the list has items and the empty-state layout otherwise; a null list
     * counts as empty.
     */
    private void populateProductList() {
        if (products != null &&  products.size() > 0) {
            llNoProducts.setVisibility(View.GONE);
            rvProducts.setVisibility(View.VISIBLE);

            // Creating a new Adapter
            productsAdapter = new ProductsGridAdapter(getActivity(), this, products);
            rvProducts.setAdapter(productsAdapter);

            // Refreshing Adapter
            productsAdapter.notifyDataSetChanged();

        } else {
            llNoProducts.setVisibility(View.VISIBLE);
            rvProducts.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the full product before adding, since showActionDialog branches on the attributes
     * that come back. Ids of 0 or below do nothing.
     */
    private void getProductDetailsAndAddToCart(int id) {
        if (id > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(id);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    // A non-zero code or a null product ends here with the spinner hidden and no
                    // message.
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        Product product = response.body().getProduct();
                        if (product != null) {
                            showActionDialog(product);
                        }

                    }
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    dialog.show();
                    Log.d(TAG, "getProductDetailsAndAddToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    private void showActionDialog(Product product) {
        // A product with attributes needs a choice first, so ChooseAttributeDialog opens. A
        // product without attributes goes straight to the cart.
        if (product.getAttributes() != null && product.getAttributes().size() > 0) {
            // Opening Attribute Dialog
            ChooseAttributeDialog dialog = new ChooseAttributeDialog(getActivity(), true, product);
            dialog.show();
        } else {
            addProductToCart(product);
        }
    }

    private void addProductToCart(Product product) {
        // The user token is read from AppSettings; when it is null, nothing is sent.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // Requests a quantity of one. A null request also stops the call below.
        final JsonObject request = RequestModel.getAddToCartRequest(product.getId(), 1, null);
        if (token != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.addToCart(token, request);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Code 0 confirms the add and code 4 shows a server error; other codes show
                    // nothing.
                    if (getActivity() != null && response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Product_Added_To_Cart));
                            dialog.show();
                        } else if (response.body().getCode() == 4) {
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error));
                            dialog.show();
                        }
                    }

                    // The cart count is refreshed after every reply, whatever its code, so the
                    // count in AppController follows the server.
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error));
                    dialog.show();
                    Log.d(TAG, "addProductToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Reads the first 50 cart entries and stores how many came back in AppController. It is only
     * called after an add-to-cart reply.
     */
    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CartListResponse> call = ApiClient.getCartList(token, 1, 50);
            call.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, final Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // A non-zero code resets the count to 0, while a missing body or a failure
                        // leaves the old count in place.
                        if (response.body().getCode() == 0) {
                            // Assigning the cart count value
                            if (response.body().getCartItem() != null)
                                AppController.getInstance().setCartCount(response.body().getCartItem().size());
                            else
                                AppController.getInstance().setCartCount(0);
                        } else
                            AppController.getInstance().setCartCount(0);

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
     * Puts ProductDetailsFragment on top of this one with add rather than replace, so this
     * fragment stays underneath and the back stack entry returns to it.
     */
    private void toProductDetailsFragment(int id) {
        ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(id);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void ProductSelected(Product product) {
        // Reads item 0 of the product's info list for the log line, so that list must not be empty
        // here.
        Log.d(TAG, "Product : " + product.getId() + ", " + product.getProductInfo().get(0).getProduct_name());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToCart(Product product) {
        // A user who is not logged in gets a message and no request is made.
        if (AppController.getInstance().checkLoginStatus(getActivity()))
            getProductDetailsAndAddToCart(product.getId());
        else {
            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in));
            dialog.show();
        }
    }

    @Override
    public void ProductAddToWishList(Product product) {

    }

}
