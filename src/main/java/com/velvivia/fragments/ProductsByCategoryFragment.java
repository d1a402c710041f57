/*
 * Shows a grid of the products in one category, loaded page by page from the server, and lets the
 * user open a product or add it to the cart. onCreateView binds the views and sets the column
 * count. Each onResume restarts loading at page 1, and each response either replaces or extends
 * the product list before the grid is rebuilt. Adding to the cart first fetches the product's
 * details, then either opens an attribute chooser or sends the cart request, after which the cart
 * count is refreshed. Each request shows the progress layout, and its callbacks hide it again.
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
import com.velvivia.models.Category;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ProductActionListener handed to the grid adapter, so taps on a product come back to
 * ProductSelected and ProductAddToCart.
 */
public class ProductsByCategoryFragment extends Fragment implements ProductActionListener {

    View rootView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.llNoProducts)
    LinearLayout llNoProducts;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;
    /**
     * Null until the first successful response. On page 1 it becomes the list object returned by
     * the server, and later pages are appended to it.
     */
    ArrayList<Product> products;
    ProductsGridAdapter productsAdapter;
    private Resources resources;

    public static final String TAG = "Velvivia -> " + ProductsByCategoryFragment.class.getSimpleName();
    /**
     * Static, so the page counter is shared by every instance and survives the fragment being
     * recreated. onResume resets it to 1 before each fresh load.
     */
    private static int page = 1;
    /**
     * Set in newInstance for this instance. The argument bundle is read only when this is null.
     */
    private Category category;
    int language = 1;

    /**
     * Stores the category twice: in the field for immediate use, and serialized in the arguments,
     * which the fragment framework keeps when it recreates the fragment. Category must therefore
     * be Serializable.
     */
    public static ProductsByCategoryFragment newInstance(Category category) {
        ProductsByCategoryFragment fragment = new ProductsByCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        fragment.setArguments(bundle);
        fragment.category = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
        // Keeps the soft keyboard hidden when this screen appears; the setting applies to the
        // whole host activity's window, not just to this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run before any bound field is used, because it fills progressLayout, llNoProducts
        // and rvProducts from rootView.
        ButterKnife.bind(this, rootView);
        resources = getResources();

        // Falls back to the serialized argument when the field is null, for example after the
        // process was recreated.
        if(category == null)
            category = (Category) getArguments().getSerializable("category");

        // Grid column count from device width
        int deviceWidth = AppController.getInstance().getDeviceWidth();
        // When the width is 0 or less, no layout manager is set here.
        if(deviceWidth > 0){
            // Integer division by a nominal cell width. A width of 1080 gives 3 columns. A width
            // below 310 still gets one column.
            int cols = Math.max(1, deviceWidth / 310);
            rvProducts.setLayoutManager(new GridLayoutManager(getActivity(), cols));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // The list reloads on every resume, not only on creation. When offline, the list already
        // shown stays as it was and only the network error appears.
        if (Helper.isOnline(getActivity())) {
            // Resetting the page makes the first response replace the list instead of appending to
            // it.
            page = 1;
            getCategoryProductsFromServer();
        } else
            Helper.showNetworkError(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        if (progressLayout != null) {
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of up to 50 products for the current category, using the static page
     * counter. It does nothing when no category is set, and the progress layout is then left
     * untouched.
     */
    public void getCategoryProductsFromServer(){
        if(category != null){
            // The 50 here must match the size check in onResponse that decides whether another
            // page is requested.
            JsonObject request = RequestModel.getCategoryProductRequest(
                    page, 50, Helper.getLanguageCode(getActivity()), category.getId());
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductListResponse> call = ApiClient.searchProductByCategory(request);
            call.enqueue(new Callback<ProductListResponse>() {
                @Override
                public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                    // The screen may have been left while the call was on its way.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    if(response != null && response.body() != null){
                        // Code 0 is success, and code 4 shows a server error dialog. Any other
                        // code shows nothing but still refreshes the grid with the current list.
                        if(response.body().getCode() == 0){
                            if(products == null)
                                products = new ArrayList<>();
                            ArrayList<Product> tempProducts = response.body().getProducts();
                            // On page 1 the fresh list replaces the old one, so items from an
                            // earlier load are not duplicated.
                            if(page == 1){
                                products = tempProducts;
                            }
                            else {
                                products.addAll(tempProducts);
                            }

                            // A full page means more may follow. With 120 products, pages 1 and 2
                            // each return 50 and so trigger requests for pages 2 and 3; the 20
                            // returned on page 3 end the chain. When the total is an exact
                            // multiple of 50, one extra request comes back with an empty page.
                            if(tempProducts.size() == 50){
                                // Load more products
                                page ++;
                                getCategoryProductsFromServer();
                            }
                        }
                        else if(response.body().getCode() == 4){
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                                    resources.getString(R.string.Server_Error));
                            dialog.show();
                        }
                    }

                    // Display products if any
                    populateProductList();
                }

                @Override
                public void onFailure(Call<ProductListResponse> call, Throwable t) {
                    // Products already loaded from earlier pages are still shown after a failure.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.Server_Error));
                    dialog.show();
                    populateProductList();
                    Log.d(TAG, "getCategoryProductsFromServer : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Runs after every page, so the grid is rebuilt with a new adapter each time the list grows. A
     * null or empty list shows the no-products message instead.
     */
    private void populateProductList() {
        if(products != null && products.size() > 0){
            llNoProducts.setVisibility(View.GONE);
            rvProducts.setVisibility(View.VISIBLE);

            productsAdapter = new ProductsGridAdapter(getActivity(), this, products);
            rvProducts.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
        }
        else{
            // Display no products msg
            llNoProducts.setVisibility(View.VISIBLE);
            rvProducts.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the product by id and passes the server's copy to showActionDialog, so the attribute
     * check uses that copy rather than the grid item. Ids of 0 or less are ignored. A nonzero code
     * or a missing product ends quietly, with only the progress layout hidden.
     */
    private void getProductDetailsAndAddToCart(int productId) {
        if(productId > 0){
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> call = ApiClient.getProductDetails(productId);
            call.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);

                    if(response != null && response.body() != null){
                        if(response.body().getCode() == 0){
                            if(response.body().getProduct() != null){
                                showActionDialog(response.body().getProduct());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            resources.getString(R.string.Server_Error));
                    dialog.show();
                    Log.d(TAG, "getProductDetailsAndAddToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Products with at least one attribute go to ChooseAttributeDialog instead of being added
     * here; only products without attributes are added straight away.
     */
    private void showActionDialog(Product product){
        if(product.getAttributes() != null && product.getAttributes().size() > 0){
            // Show attribute selection dialog
            ChooseAttributeDialog dialog = new ChooseAttributeDialog(getActivity(), true, product);
            dialog.show();
        }
        else{
            // Add product to cart
            addProductToCart(product);
        }
    }

    /**
     * Adds one unit of the product with no attributes and needs the stored user token. When the
     * token or the built request is null, nothing is sent and no message appears.
     */
    private void addProductToCart(Product product) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String token = appSettings.getStringValue(PrefKeys.UserToken);
        JsonObject request = RequestModel.getAddToCartRequest(product.getId(), 1, null);
        if(token != null && request != null){
            progressLayout.setVisibility(View.VISIBLE);
            Call<CommonResponse> call = ApiClient.addToCart(token, request);
            call.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);

                    if(getActivity() != null && response != null && response.body() != null){
                        if(response.body().getCode() == 0){
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                                    getActivity().getString(R.string.Product_Added_To_Cart));
                            dialog.show();
                        }
                        else if(response.body().getCode() == 4){
                            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                                    getActivity().getString(R.string.Server_Error));
                            dialog.show();
                        }
                    }
                    // The cart count is refreshed after every server response, whether or not the
                    // add succeeded, but not after a failed call.
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                            getActivity().getString(R.string.Server_Error));
                    dialog.show();
                    Log.d(TAG, "addProductToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Reads the cart and stores its item count in AppController. A nonzero code or a missing item
     * list sets the count to 0. A null body leaves the count unchanged, and so does a failed call.
     */
    private void getCartListFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if(token != null){
            progressLayout.setVisibility(View.VISIBLE);
            Call<CartListResponse> call = ApiClient.getCartList(token, 1, 50);
            call.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if(response != null && response.body() != null){
                        if(response.body().getCode() == 0 && response.body().getCartItem() != null)
                            AppController.getInstance().setCartCount(response.body().getCartItem().size());
                        else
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
     * Using add instead of replace keeps this fragment and its views under the details screen, and
     * addToBackStack lets back remove the details again. commitAllowingStateLoss lets the commit
     * go through even after the activity has saved its state.
     */
    private void toProductDetailsFragment(int productId) {
        ProductDetailsFragment fragment = ProductDetailsFragment.newInstance(productId);
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.contentView, fragment).
                addToBackStack(null).
                commitAllowingStateLoss();
    }

    @Override
    public void ProductSelected(Product product) {
        // Reads the name from the first product info entry, so that list must not be empty.
        Log.d(TAG, "Product : "
                + product.getId() + ", " + product.getProductInfo().get(0).getProduct_name());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToWishList(Product product) {

    }

    @Override
    public void ProductAddToCart(Product product) {
        // Adding to the cart needs a logged-in user; anyone else only sees a message.
        if(AppController.getInstance().checkLoginStatus(getActivity()))
            getProductDetailsAndAddToCart(product.getId());
        else{
            // Not logged in
            CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(),
                    resources.getString(R.string.Not_logged_in));
            dialog.show();
        }
    }
}
