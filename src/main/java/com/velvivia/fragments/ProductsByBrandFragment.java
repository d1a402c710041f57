/*
 * Shows a grid of one brand's products, loaded from the server in pages of 50, and lets the user
 * open a product or add it to the cart. onCreateView binds views, restores the brand from
 * arguments when the field is empty and sizes the grid; onResume restarts paging at page 1. Each
 * response that returns a full page requests the next one, adding to products, and
 * populateProductList rebuilds the grid after every response. Adding to the cart first fetches the
 * product's details, then either opens an attribute chooser or posts the item, after which the
 * cart list is read again to update the app-wide cart count.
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
import androidx.fragment.app.FragmentManager;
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
import com.velvivia.models.Manufacturer;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ProductActionListener lets the grid adapter, which is given this fragment, report
 * product taps and add-to-cart taps back here.
 */
public class ProductsByBrandFragment extends Fragment implements ProductActionListener{

    public static final String TAG = "Velvivia -> " + ProductsByCategoryFragment.class.getSimpleName();

    View rootView;
    /**
     * Set in newInstance for this instance. The argument bundle is read only when this is null.
     */
    private Manufacturer manufacturer;

    private Resources resources;
    /**
     * Static page counter, reset to 1 in onResume before each fresh load.
     */
    private static int page = 1;
    int language = 1;
    /**
     * The brand is stored as a Serializable under the key "Brand", the same key onCreateView reads
     * back.
     */
    public static ProductsByBrandFragment newInstance(Manufacturer manufacturer) {
        ProductsByBrandFragment fragment = new ProductsByBrandFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Brand", manufacturer);
        fragment.setArguments(bundle);
        // Both the bundle and the field are set; the bundle is what brings the brand back
        // after the field is lost.
        fragment.manufacturer = manufacturer;
        return fragment;
    }

    /**
     * Replaced by a new instance every time populateProductList shows a non-empty list.
     */
    ProductsGridAdapter productsAdapter;
    /**
     * Products gathered across pages; null until a successful response arrives, then replaced on
     * page 1 and appended to on later pages.
     */
    ArrayList<Product> products;

    /**
     * These three fields are filled by the generated binding in onCreateView and must not be used
     * before it runs.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.llNoProducts)
    LinearLayout llNoProducts;
    @BindView(R.id.rvProducts)
    RecyclerView rvProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);

        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this,rootView);
        // Cached so that callbacks can build dialog text.
        resources = getResources();

        if(manufacturer == null)
            manufacturer = (Manufacturer) getArguments().getSerializable("Brand");

        // Column count is the device width divided by 310, for example 1080 / 310 = 3. Widths
        // under 310 still get one column. At width 0 or below no layout manager is set.
        int deviceWidth = AppController.getInstance().getDeviceWidth();

        if(deviceWidth > 0){
            int singleColumnWidth = 310;
            int columnCount = Math.max(1, deviceWidth / singleColumnWidth);

            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columnCount);
            rvProducts.setLayoutManager(mLayoutManager);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG , "onResume()");
        // Without a connection nothing is reloaded: the current list stays and a network error is
        // shown.
        if(Helper.isOnline(getActivity())) {
            // Resetting to 1 makes the first response replace products rather than append, so
            // returning to this screen does not duplicate items.
            page = 1;
            getBrandProductsFromServer();
        } else
            Helper.showNetworkError(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG , "onDestroy()");
        // The null check covers a fragment whose view was never bound; a visible overlay is
        // hidden.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);

    }

    /**
     * Requests one page of up to 50 products for the brand in the current language, using the
     * static page; nothing is sent when no brand is set. The success callback calls this method
     * again until a page comes back short.
     */
    public void getBrandProductsFromServer() {
        if(manufacturer != null) {
            JsonObject requestModel = RequestModel.getBrandProductRequest(page, 50, Helper.getLanguageCode(getActivity()), manufacturer.getId());

            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductListResponse> request = ApiClient.searchProductByCategory(requestModel);
            request.enqueue(new Callback<ProductListResponse>() {
                @Override
                public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                    // The screen may have been left while the call was on its way.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // Code 0 means success and code 4 shows a server-error dialog; any other
                        // code leaves products unchanged.
                        if (response.body().getCode() == 0) {
                            if (products == null)
                                products = new ArrayList<>();

                            ArrayList<Product> productList = response.body().getProducts();
                            // Example: for 120 products, page 1 returns 50 and replaces the list,
                            // page 2 returns 50 and is appended, and page 3 returns 20 and is
                            // appended, giving 120 and stopping because 20 is not 50.
                            if(page == 1)
                                products = productList;
                            else
                                products.addAll(productList);

                            // A full page means more products may follow
                            if(productList.size() == 50) {
                                page++;
                                getBrandProductsFromServer();
                            }
                        }else if(response.body().getCode() == 4){
                            new CommonDialog_Ok(getActivity() ,resources.getString(R.string.Server_Error)).show();
                        }
                    }
                    // Runs after every response, including intermediate pages and error codes, so
                    // the grid or the empty view is redrawn each time.
                    populateProductList();
                }

                @Override
                public void onFailure(Call<ProductListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity() ,resources.getString(R.string.Server_Error)).show();
                    // Repopulating on failure still brings up the empty view when nothing has been
                    // loaded.
                    populateProductList();
                    Log.d(TAG , "getBrandProductsFromServer : onFailure : "+t.getMessage());
                }
            });
        }

    }

    /**
     * A null or empty list shows llNoProducts and hides the grid; otherwise a new adapter is built
     * over the current list and set on the grid.
     */
    private void populateProductList() {
        if(products != null && products.size() > 0){

            llNoProducts.setVisibility(View.GONE);
            rvProducts.setVisibility(View.VISIBLE);

            productsAdapter = new ProductsGridAdapter(getActivity() , this, products);
            rvProducts.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();
        } else {
            llNoProducts.setVisibility(View.VISIBLE);
            rvProducts.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the product by id and passes it to showActionDialog; ids of 0 or below send no
     * request. A non-zero code or a missing product only hides the progress overlay.
     */
    private void getProductDetailsAndAddToCart(int product_id) {
        if(product_id > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> request = ApiClient.getProductDetails(product_id);
            request.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0){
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
                    new CommonDialog_Ok(getActivity() ,resources.getString(R.string.Server_Error)).show();
                    Log.d(TAG , "getProductDetailsAndAddToCart : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Products with at least one attribute go to ChooseAttributeDialog, which takes over from
     * there; products without attributes are added to the cart straight away.
     */
    private void showActionDialog(Product product){

        if(product.getAttributes() != null && product.getAttributes().size() > 0){
            ChooseAttributeDialog chooseAttributes = new ChooseAttributeDialog(getActivity() , true, product);
            chooseAttributes.show();
        } else {
            addProductToCart(product);
        }
    }

    /**
     * Builds the request from the product id, 1 and null, and sends it only when a user token is
     * stored and the request model was built; otherwise nothing happens.
     */
    private void addProductToCart(Product product){
        String user_token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        JsonObject requestModel = RequestModel.getAddToCartRequest(product.getId(), 1, null);

        if(user_token != null && requestModel != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<CommonResponse> request = ApiClient.addToCart(user_token, requestModel);
            request.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (getActivity() != null && response != null && response.body() != null) {
                        if (response.body().getCode() == 0){
                            new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Product_Added_To_Cart)).show();
                        }else if(response.body().getCode() == 4){
                            new CommonDialog_Ok(getActivity() ,getActivity().getString(R.string.Server_Error)).show();
                        }
                    }
                    // The cart list is read after any response, successful or not, so the cart
                    // count follows the server.
                    getCartListFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    new CommonDialog_Ok(getActivity() ,getActivity().getString(R.string.Server_Error)).show();
                    Log.d(TAG , "addProductToCart : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * Reads the cart with arguments 1 and 50 and stores the number of returned items as the
     * app-wide cart count. A non-zero code or a null item list sets the count to 0, while a null
     * body or a failure leaves it unchanged.
     */
    private void getCartListFromServer() {
        String user_token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);

        if(user_token != null) {

            progressLayout.setVisibility(View.VISIBLE);
            Call<CartListResponse> request = ApiClient.getCartList(user_token, 1, 50);
            request.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if(response.body().getCartItem() != null)
                                AppController.getInstance().setCartCount(response.body().getCartItem().size());
                            else
                                AppController.getInstance().setCartCount(0);
                        }else
                            AppController.getInstance().setCartCount(0);
                    }
                }

                @Override
                public void onFailure(Call<CartListResponse> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Log.d(TAG , "getCartListFromServer : onFailure : "+t.getMessage());
                }
            });
        }
    }

    /**
     * The details fragment is added over contentView rather than replacing this one, so the list
     * stays underneath and returns on back press. commitAllowingStateLoss lets the transaction run
     * even after state is saved, but then it can be lost if the activity is restored.
     */
    private void toProductDetailsFragment(int product_id){
        ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance(product_id);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.contentView, productDetailsFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void ProductSelected(Product product) {
        Log.d(TAG , "Product : "+product.getId()+", "+product.getProductInfo().get(0).getProduct_name());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToWishList(Product product) {

    }

    @Override
    public void ProductAddToCart(Product product) {
        // Only logged-in users may add to the cart; everyone else sees the Not_logged_in dialog.
        if(AppController.getInstance().checkLoginStatus(getActivity())){
            // Do add to cart
            getProductDetailsAndAddToCart(product.getId());
        }else{
            new CommonDialog_Ok(getActivity() ,resources.getString(R.string.Not_logged_in)).show();
        }
    }

}
