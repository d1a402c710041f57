/*
 * Runs a keyword search against the server and shows the matching products in a grid, or a
 * no-products view when nothing comes back. A search starts from the button after validation, or
 * from onResume once a keyword exists; both reset page to 1 and call getSearchProductsFromServer,
 * which keeps asking for the next page while pages come back full and redraws the grid after each
 * answer. Adding to the cart from a grid item goes through a details call, an optional attribute
 * dialog, the add-to-cart call and a cart refresh that updates the shared cart count. Selecting an
 * item opens ProductDetailsFragment.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.velvivia.utils.ValidationObject;
import com.velvivia.utils.ViewsValidation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches products by keyword and lists them in a grid, where a product can be opened or added to
 * the cart. The last search is run again from the first page every time the fragment resumes.
 */
public class SearchFragment extends Fragment implements ProductActionListener {
    public static final String TAG = "Velvivia -> " + SearchFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.edtTxtSearch)
    EditText edtTxtSearch;
    @BindView(R.id.llNoProducts)
    LinearLayout llNoProducts;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;

    /**
     * Holds every page of the current search: page 1 replaces it with the new list and later pages
     * append to it. null means the last answer reported no match.
     */
    ArrayList<Product> products;
    ProductsGridAdapter productsAdapter;
    View rootView;
    /**
     * Cached in onCreateView so the network callbacks read strings without going back through the
     * fragment.
     */
    private Resources resources;

    /**
     * The keyword of the last search; null until the first search.
     */
    String keyword;

    /**
     * Reset to 1 before each fresh search.
     */
    private static int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Keeps the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);
        resources = getResources();

        // One column per 310 units of device width, as in the other product grids.
        int width = AppController.getInstance().getDeviceWidth();
        // Without a known width no layout manager is set here. Math.max keeps at least one column
        // for narrow screens: 1080 / 310 gives 3 columns, and 300 / 310 gives 0, raised to 1.
        if (width > 0) {
            int span_count = Math.max(1, width / 310);
            rvProducts.setLayoutManager(new GridLayoutManager(getActivity(), span_count));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // Nothing is fetched before the first search; after it, every return to the screen reloads
        // all pages of that keyword.
        if (keyword != null) {
            if (Helper.isOnline(getActivity())) {
                page = 1;
                getSearchProductsFromServer();
            } else
                Helper.showNetworkError(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnSearch)
    public void onViewClicked(View view) {
        // Only btnSearch is routed here, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btnSearch:
                if (Helper.isOnline(getActivity())) {
                    if (checkValidation()) {
                        // The keyword is stored trimmed and only after validation passes, so a
                        // rejected entry leaves the previous keyword for onResume.
                        keyword = edtTxtSearch.getText().toString().trim();
                        page = 1;
                        getSearchProductsFromServer();
                    }
                } else
                    Helper.showNetworkError(getActivity());
                break;
        }
    }

    public boolean checkValidation() {
        ArrayList<ValidationObject> list = new ArrayList<>();
        list.add(new ValidationObject(edtTxtSearch, 1, true, R.string.Search_Keyword_Error));

        return ViewsValidation.getInstance().validate(getActivity(), list);
    }

    public void getSearchProductsFromServer() {
        // Pages of 50; a full page means more may follow, so the next page is requested at once.
        final JsonObject request = RequestModel.getSearchProductRequest(page, 50, Helper.getLanguageCode(getActivity()), keyword);

        // Each chained page request shows the spinner again after the previous answer hid it.
        progressLayout.setVisibility(View.VISIBLE);

        Call<ProductListResponse> call = ApiClient.searchProductByCategory(request);
        call.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, final Response<ProductListResponse> response) {
                // The screen may have been left while the call was on its way.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 0) {
                        // Makes sure the list exists before a later page appends to it.
                        if (products == null)
                            products = new ArrayList<>();

                        ArrayList<Product> prdArray = response.body().getProducts();
                        if (prdArray == null)
                            prdArray = new ArrayList<>();

                        // page is static and reset to 1 before every fresh search, so page 1 marks
                        // a new result set and any higher page continues the same keyword.
                        if (page == 1) {
                            products = prdArray;
                        } else {
                            products.addAll(prdArray);
                        }

                        // Example: 120 results arrive as 50, 50 and 20. Pages 1 and 2 are full and
                        // each triggers the next request, and the 20-item page 3 ends the chain. A
                        // total that is an exact multiple of 50 ends with one extra request for
                        // the following page.
                        if (prdArray.size() == 50) {
                            page = page + 1;

                            getSearchProductsFromServer();
                        }
                    } else if (response.body().getCode() == 4) {
                        CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                        dialog.show();
                    } else {
                        // Any other code means no match for this keyword.
                        products = null;
                    }
                }
                // Runs after every answer, including code 4 and an empty body, so the grid is
                // rebuilt once per page from whatever products holds.
                populateProductList();
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                dialog.show();
                // The grid is redrawn from whatever products held before the failed call.
                populateProductList();
                Log.d(TAG, "getSearchProductsFromServer : onFailure : " + t.getMessage());
            }
        });

    }

    /**
     * Shows the grid when there is at least one product, and otherwise shows the no-products view.
     */
    private void populateProductList() {
        if (products != null && products.size() > 0) {
            llNoProducts.setVisibility(View.GONE);
            rvProducts.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, so the grid always shows the whole current list
            // from its start.
            productsAdapter = new ProductsGridAdapter(getActivity(), this, products);
            rvProducts.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();

        } else {
            llNoProducts.setVisibility(View.VISIBLE);
            rvProducts.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the full product before adding it, because the list item may not carry its
     * attributes.
     */
    private void getProductDetailsAndAddToCart(int id) {
        // Ids of zero or below are ignored with no feedback.
        if (id > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(id);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    // A non-zero code or a missing product ends quietly once the spinner is
                    // hidden.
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
        // Products that have attributes go to ChooseAttributeDialog instead of being added here;
        // the others are added at once.
        if (product.getAttributes() != null && product.getAttributes().size() > 0) {
            ChooseAttributeDialog dialog = new ChooseAttributeDialog(getActivity(), true, product);
            dialog.show();
        } else {
            addProductToCart(product);
        }
    }

    private void addProductToCart(Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // Sends quantity 1 and null as the third argument.
        final JsonObject request = RequestModel.getAddToCartRequest(product.getId(), 1, null);
        // Without a stored token nothing is sent and the user sees no message.
        if (token != null && request != null) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.addToCart(token, request);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() != null && response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Product_Added_To_Cart));
                            dialog.show();
                        } else if (response.body().getCode() == 4) {
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error));
                            dialog.show();
                        }
                    }

                    // Refreshes the cart count after any server answer.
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

    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        // Without a token the cart count is left untouched.
        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // Asks for page 1 with 50 items, so the count set below is the size of that one page;
            // for example, 3 items in the cart gives 3.
            Call<CartListResponse> call = ApiClient.getCartList(token, 1, 50);
            call.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, final Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // A non-zero code resets the count to 0, while an empty body or a failure
                    // leaves it unchanged.
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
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

    private void toProductDetailsFragment(int id) {
        ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(id);
        // The details screen is added over this one in contentView and put on the back stack, so
        // Back returns to the search results. commitAllowingStateLoss lets the commit go through
        // even after the activity has saved its state.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.contentView, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void ProductSelected(Product product) {
        Log.d(TAG, "Product : " + product.getId());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToCart(Product product) {
        // Logged-out users get a message and no network call.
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
