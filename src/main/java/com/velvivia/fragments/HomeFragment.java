/*
 * Drives the home screen. On each resume, when the device is online, it loads home data into a
 * banner slider and into category, brand, best-seller and deal lists, and it separately refreshes
 * wish info and the full manufacturer list held in AppController. The layout sizing done in
 * onCreateView sets the grid column counts and the item caps that later trim the category and deal
 * lists. Adapters call back into this fragment through the listener interfaces, which either open
 * another fragment on top of it or start add-to-cart: fetch the product details, show an attribute
 * dialog or post the cart request, then refresh the cart count. One progress overlay is shared by
 * the network calls, and several callbacks return early once the fragment has no activity.
 */
package com.velvivia.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.BestBrandAdapter;
import com.velvivia.adapter.BestCategoryAdapter;
import com.velvivia.adapter.BestDealsAdapter;
import com.velvivia.adapter.BestSellingProductsAdapter;
import com.velvivia.adapter.SlidingBannerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.HomeDataResponse;
import com.velvivia.api.models.ManufacturersListResponse;
import com.velvivia.api.models.ProductDetailsResponse;
import com.velvivia.api.models.WishInfoResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.ChooseAttributeDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.interfaces.BestDealsListener;
import com.velvivia.interfaces.BestSellerListener;
import com.velvivia.interfaces.BrandActionListener;
import com.velvivia.interfaces.CategoryActionListener;
import com.velvivia.models.BestDealsProduct;
import com.velvivia.models.BestSellingProduct;
import com.velvivia.models.Category;
import com.velvivia.models.HomeData;
import com.velvivia.models.Manufacturer;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The four listener interfaces are passed to the adapters as this, so taps on list items come back
 * to the handlers at the end of the class.
 */
public class HomeFragment extends Fragment implements BestDealsListener, BestSellerListener, CategoryActionListener, BrandActionListener {

    public static final String TAG = "Velvivia -> " + HomeFragment.class.getSimpleName();

    View rootView;
    private Resources resources;
    private HomeData homeData;
    /**
     * Item caps for the deal and category sections, set by setRecyclerviewLayoutParams and used in
     * populateHomeContent. They stay 0 when the device width is not positive.
     */
    int bestDealitem, categoryItems;

    /**
     * These views are filled in by ButterKnife.bind in onCreateView, so they are null before that
     * call.
     */
    @BindView(R.id.progressLayout) LinearLayout progressLayout;
    @BindView(R.id.bannerPager) ViewPager bannerPager;
    @BindView(R.id.indicator) CircleIndicator indicator;
    @BindView(R.id.llCategory) LinearLayout llCategory;
    @BindView(R.id.imgCategory) ImageView imgCategory;
    @BindView(R.id.rvCategories) RecyclerView rvCategories;
    @BindView(R.id.llBrands) LinearLayout llBrands;
    @BindView(R.id.rvBrands) RecyclerView rvBrands;
    @BindView(R.id.llBestSellers) LinearLayout llBestSellers;
    @BindView(R.id.rvBestSellers) RecyclerView rvBestSellers;
    @BindView(R.id.rlBestDeals) RelativeLayout rlBestDeals;
    @BindView(R.id.rvBestDeals) RecyclerView rvBestDeals;

    BestCategoryAdapter bestCategoryAdapter;
    BestBrandAdapter brandsAdapter;
    BestSellingProductsAdapter bestSellingProductsAdapter;
    BestDealsAdapter bestDealsProductAdapter;

    /**
     * Holds the server's banner list, or the default list when the server sends none. The banner
     * Runnable reads its size to wrap around.
     */
    ArrayList<String> bannerImages;
    /**
     * Static, so every instance of this class shares it and it keeps its value across fragment
     * instances. It holds the next page the banner moves to.
     */
    private static int bannerPos = 0;
    private Timer swipeTimer;
    /**
     * Static and shared in the same way. Before each manufacturer paging run,
     * getWishInfoListFromServer resets manuPage to 1.
     */
    private static int page = 1, manuPage = 1;

    /**
     * Each list is replaced on every load. manufacturers is written both by the home response and
     * by the manufacturer paging callbacks, so whichever response arrives later decides its
     * contents.
     */
    ArrayList<Category> categories;
    ArrayList<Manufacturer> manufacturers;
    ArrayList<BestSellingProduct> bestSellingProducts;
    ArrayList<BestDealsProduct> bestDealsProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Keeps the soft keyboard hidden when the home screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding has to run before setRecyclerviewLayoutParams, which uses the bound
        // RecyclerViews and the banner pager.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        setRecyclerviewLayoutParams();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // Both loads run on every resume, so coming back to this screen refetches everything. When
        // Helper.isOnline reports false, only the network error is shown and the current content
        // stays.
        if (Helper.isOnline(getActivity())) {
            getHomeDataFromServer();
            getWishInfoListFromServer();
        } else {
            Helper.showNetworkError(getActivity());
        }
    }

    /** The banner timer stops here; the home load on the next resume starts it again. */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeTimer != null)
            swipeTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Hides the shared progress overlay in case a call was still running when the fragment
        // went away.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the banner and picks grid column counts from the device width. Each grid's item cap is
     * two rows of its column count.
     */
    private void setRecyclerviewLayoutParams() {
        int deviceWidth = AppController.getInstance().getDeviceWidth();

        // The banner height is 45 percent of the width. For a width of 1080 that is 486.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(deviceWidth, (int)(deviceWidth * 0.45));
        bannerPager.setLayoutParams(params);

        GridLayoutManager gridLayoutManager;
        int gridWidth, columns;

        if (deviceWidth > 0) {
            // Deals use 85 percent of the width at 270 per column, with at least 2 columns. For
            // width 1080: 918 / 270 gives 3 columns, so bestDealitem is 6. For width 720: 612 /
            // 270 gives 2 columns, so the cap is 4.
            gridWidth = (int)(deviceWidth * 0.85);
            columns = gridWidth / 270;
            if (columns < 2) {
                columns = 2;
            }
            bestDealitem = columns * 2;

            gridLayoutManager = new GridLayoutManager(getActivity(), columns);
            rvBestDeals.setLayoutManager(gridLayoutManager);
        }

        // Best sellers and brands scroll horizontally in a single row, so they need no column
        // math.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvBestSellers.setLayoutManager(linearLayoutManager);

        if (deviceWidth > 0) {
            // Categories use the width minus 50 at 230 per column, with at least 3 columns. For
            // width 1080: 1030 / 230 gives 4 columns, so categoryItems is 8. For width 720: 670 /
            // 230 gives 2, which is raised to 3, so the cap is 6.
            gridWidth = (deviceWidth - 50);
            columns = gridWidth / 230;
            if (columns < 3) {
                columns = 3;
            }
            categoryItems = columns * 2;

            gridLayoutManager = new GridLayoutManager(getActivity(), columns);
            rvCategories.setLayoutManager(gridLayoutManager);
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvBrands.setLayoutManager(linearLayoutManager);
    }

    /**
     * ButterKnife routes all four clicks here. Both the category image and the view-all-brands
     * button open the full category list.
     */
    @OnClick({R.id.imgCategory, R.id.txtSearch, R.id.btnViewAllDeals, R.id.btnViewAllBrands})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txtSearch:
                toSearchFragment();
                break;

            case R.id.imgCategory:
            case R.id.btnViewAllBrands:
                toCategoryFragment();
                break;

            case R.id.btnViewAllDeals:
                toDealsFragment();
                break;
        }
    }

    private void toCategoryFragment() {
        CategoryFragment categoryFragment = new CategoryFragment();
        // The new fragment is added, not swapped in, so this fragment stays underneath. The back
        // stack entry lets Back remove it. commitAllowingStateLoss lets the commit go through even
        // after the activity has saved its state, and the transaction can then be lost on restore.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, categoryFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toDealsFragment() {
        DealsFragment dealsFragment = new DealsFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, dealsFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toSearchFragment() {
        SearchFragment searchFragment = new SearchFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, searchFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public void getHomeDataFromServer() {
        // The overlay is shared with the other calls, so whichever call finishes first can hide it
        // while others are still running.
        progressLayout.setVisibility(View.VISIBLE);

        Call<HomeDataResponse> responseCall = ApiClient.getHomePageData();
        responseCall.enqueue(new Callback<HomeDataResponse>() {
            @Override
            public void onResponse(Call<HomeDataResponse> call, Response<HomeDataResponse> response) {
                // The screen may have been left while the call was on its way.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);

                if (response != null && response.body() != null) {
                    // Code 0 carries the data. Code 1 shows the category error text, and any other
                    // code, or a missing body, shows the generic server error.
                    if (response.body().getCode() == 0) {
                        // The response data is stored in homeData before populateHomeContent runs,
                        // because that method reads only the field.
                        homeData = response.body().getData();
                        populateHomeContent();

                    } else if (response.body().getCode() == 1) {
                        new CommonDialog_Ok(getActivity(), resources.getString(R.string.Category_Error)).show();

                    } else {
                        new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                    }

                } else {
                    new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();
                }
            }

            @Override
            public void onFailure(Call<HomeDataResponse> call, Throwable t) {
                // Same detach guard as onResponse, so the dialog is never built without an
                // activity.
                if (getActivity() == null) return;
                progressLayout.setVisibility(View.GONE);
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error)).show();

                Log.d(TAG, "getHomeDataFromServer : onFailure : " + t.getMessage());
            }
        });
    }

    private void populateHomeContent() {
        // When homeData is null the sections keep whatever they showed before.
        if (homeData != null) {
            bannerImages = homeData.getBannerImages();
            populateBannerImageSlider();

            manufacturers = homeData.getManufacturers();
            populateManufacturersList();

            // Categories are trimmed when there are at least categoryItems of them. The first
            // categoryItems minus 1 are kept, and a Category built with 0 takes the last slot,
            // which CategorySelected treats as opening the full list. With categoryItems 8 and 10
            // categories, items 0 to 6 are kept and the tile is added. With exactly 8, the same
            // happens. With 7, all are shown and no tile is added.
            ArrayList<Category> currentCategories = homeData.getCategoreis();
            categories = homeData.getCategoreis();
            if (currentCategories.size() >= categoryItems) {
                categories = new ArrayList<>();
                for (int i = 0; i < (categoryItems - 1); i++) {
                    categories.add(currentCategories.get(i));
                }
                categories.add(new Category(0));
            }
            populateCategoriesList();

            bestSellingProducts = homeData.getBestSellingProduct();
            populateProductsList();

            // Trims deals only when there are more than bestDealitem, keeping exactly bestDealitem
            // items. With bestDealitem 6 and 10 deals, items 0 to 5 are kept.
            ArrayList<BestDealsProduct> currentDeals = homeData.getBestDealsProduct();
            bestDealsProducts = homeData.getBestDealsProduct();
            if (currentDeals.size() > bestDealitem) {
                bestDealsProducts = new ArrayList<>();
                for (int j = 0; j < bestDealitem; j++) {
                    bestDealsProducts.add(currentDeals.get(j));
                }
            }
            // Unlike categories, deals get no extra tile and are trimmed only with the strict
            // greater-than test.
            populateBestDealsProductsList();
        }
    }

    private void populateBestDealsProductsList() {
        // Each populate method hides its section first and shows it again only for a non-empty
        // list, so an empty reload hides the section.
        rlBestDeals.setVisibility(View.GONE);

        if (bestDealsProducts != null && bestDealsProducts.size() > 0) {
            rlBestDeals.setVisibility(View.VISIBLE);

            // A fresh adapter is built on every load, with this fragment as the tap listener.
            bestDealsProductAdapter = new BestDealsAdapter(getActivity(), this, bestDealsProducts);
            rvBestDeals.setAdapter(bestDealsProductAdapter);
            bestDealsProductAdapter.notifyDataSetChanged();
        }
    }

    private void populateProductsList() {
        llBestSellers.setVisibility(View.GONE);

        if (bestSellingProducts != null && bestSellingProducts.size() > 0) {
            llBestSellers.setVisibility(View.VISIBLE);

            bestSellingProductsAdapter = new BestSellingProductsAdapter(getActivity(), this, bestSellingProducts);
            rvBestSellers.setAdapter(bestSellingProductsAdapter);
            bestSellingProductsAdapter.notifyDataSetChanged();
        }
    }

    private void populateBannerImageSlider() {
        // Falls back to the fixed default banners when the home data has no banner list.
        if (bannerImages == null) {
            bannerImages = getDefaultBannerImages();
        }

        if (bannerImages != null) {
            bannerPager.setAdapter(new SlidingBannerAdapter(getActivity(), bannerImages));
            indicator.setViewPager(bannerPager);

            // Advances the banner every 3 seconds, starting after a 3 second delay. The Timer runs
            // on its own thread, so the page change is posted through a Handler created here on
            // the thread running this callback. Each call replaces the Timer, and this method
            // runs on every successful home load, which happens on every onResume.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Wraps back to the first page once bannerPos reaches the number of images.
                    // With 3 images the sequence is 0, 1, 2, 0, and so on. The post-increment
                    // moves to the current index and then advances the counter.
                    if (bannerPos == bannerImages.size()) {
                        bannerPos = 0;
                    }

                    bannerPager.setCurrentItem(bannerPos++, true);
                }
            };

            // Any earlier timer is cancelled first, so repeated loads do not stack several timers
            // that all move the pager.
            if (swipeTimer != null)
                swipeTimer.cancel();
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 3000, 3000);
        }
    }

    /**
     * The home data's manufacturers fill the horizontal brand row. The full paged list is stored
     * separately in AppController.
     */
    private void populateManufacturersList() {
        llBrands.setVisibility(View.GONE);

        if (manufacturers != null && manufacturers.size() > 0) {
            llBrands.setVisibility(View.VISIBLE);

            brandsAdapter = new BestBrandAdapter(getActivity(), this, manufacturers);
            rvBrands.setAdapter(brandsAdapter);
            brandsAdapter.notifyDataSetChanged();
        }
    }

    private void populateCategoriesList() {
        llCategory.setVisibility(View.GONE);

        // This section is shown for any non-null list, even an empty one, unlike the other three
        // lists.
        if (categories != null) {
            llCategory.setVisibility(View.VISIBLE);

            bestCategoryAdapter = new BestCategoryAdapter(getActivity(), this, categories);
            rvCategories.setAdapter(bestCategoryAdapter);
            bestCategoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used only when the home response has no banner list. It returns a new two-item list on each
     * call.
     */
    private ArrayList<String> getDefaultBannerImages() {
        ArrayList<String> list = new ArrayList<>();
        list.add("http://www.storefront.example/images/thumbs/0000077_banner_1.jpg");
        list.add("http://www.storefront.example/images/thumbs/0000077_banner_2.jpg");

        return list;
    }

    private void getWishInfoListFromServer() {
        // The wish info request is sent only when a user token is stored. On success the result
        // goes to AppController, and failures are only logged.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (token != null) {
            Call<WishInfoResponse> responseCall = ApiClient.getWishInfoList(token);
            responseCall.enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                    if (response != null && response.body() != null && response.body().getCode() == 0) {
                        AppController.getInstance().setWishInfo(response.body().getWishInfo());
                    }
                }

                @Override
                public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                    Log.d(TAG, "getWishInfoListFromServer : onFailure : " + t.getMessage());
                }
            });
        }
        // The manufacturer paging starts from page 1 whether or not a token exists, because these
        // lines sit outside the token check.
        manuPage = 1;
        getManufacturersListFromServer();
    }

    private void getManufacturersListFromServer() {
        // Requests one page of 50 manufacturers. The callback chains the next request, so pages
        // are fetched one after another, never in parallel.
        Call<ManufacturersListResponse> responseCall = ApiClient.getManufacturersList(manuPage, 50);
        responseCall.enqueue(new Callback<ManufacturersListResponse>() {
            @Override
            public void onResponse(Call<ManufacturersListResponse> call, Response<ManufacturersListResponse> response) {
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    if (manufacturers == null) {
                        manufacturers = new ArrayList<>();
                    }
                    ArrayList<Manufacturer> tempList = response.body().getManufacturers();

                    // Page 1 replaces the list with the server's list, and later pages are
                    // appended to it.
                    if (manuPage == 1) {
                        manufacturers = tempList;
                    } else {
                        manufacturers.addAll(tempList);
                    }
                    // A full page of 50 means more may follow, so the next page is requested. A
                    // shorter page ends the run and publishes the full list. With 120
                    // manufacturers the pages hold 50, 50 and 20, so three calls are made and
                    // AppController gets all 120.
                    if (tempList.size() == 50) {
                        manuPage = manuPage + 1;
                        getManufacturersListFromServer();

                    } else {
                        AppController.getInstance().setManufacturers(manufacturers);
                    }
                }
            }

            @Override
            public void onFailure(Call<ManufacturersListResponse> call, Throwable t) {
                Log.d(TAG, "getManufacturersListFromServer : onFailure : " + t.getMessage());
            }
        });
    }

    private void getProductDetailsAndAddToCart(int productId) {
        // Ids of 0 or below are ignored without any message. The full Product is fetched so that
        // its attributes can be checked before adding to the cart.
        if (productId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            Call<ProductDetailsResponse> responseCall = ApiClient.getProductDetails(productId);
            responseCall.enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    // Any error code, or a missing product, just hides the overlay and shows
                    // nothing.
                    if (response != null && response.body() != null && response.body().getCode() == 0 && response.body().getProduct() != null) {
                        showActionDialog(response.body().getProduct());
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
        // A product with attributes goes to ChooseAttributeDialog, so the user can pick them
        // there. A product without attributes is added to the cart directly.
        if (product.getAttributes() != null && product.getAttributes().size() > 0) {
            new ChooseAttributeDialog(getActivity(), true, product).show();

        } else {
            addProductToCart(product);
        }
    }

    private void addProductToCart(Product product) {
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        // The request body is built from the product id, 1 and null. The call is made only when
        // both the token and the body are non-null. Otherwise nothing is sent and no message
        // appears.
        JsonObject jsonObject = RequestModel.getAddToCartRequest(product.getId(), 1, null);

        if (token != null && jsonObject != null) {
            progressLayout.setVisibility(View.VISIBLE);

            Call<CommonResponse> responseCall = ApiClient.addToCart(token, jsonObject);
            responseCall.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // This hides the overlay before the detach check below, unlike onFailure,
                    // which checks for the activity first.
                    progressLayout.setVisibility(View.GONE);

                    // Only code 0 and code 4 produce a dialog, while the screen is still there, and
                    // other codes are silent. The
                    // cart is reloaded after any response, so the cart count follows the server
                    // either way.
                    if (getActivity() != null && response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Product_Added_To_Cart)).show();

                        } else if (response.body().getCode() == 4) {
                            new CommonDialog_Ok(getActivity(), getActivity().getString(R.string.Server_Error)).show();
                        }
                    }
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
        // Needs a stored token. Without one the cart count is left unchanged.
        String token = AppSettings.getInstance(getActivity()).getStringValue(PrefKeys.UserToken);
        if (token != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // The cart count comes from the number of items in this single response.
            Call<CartListResponse> responseCall = ApiClient.getCartList(token, 1, 50);
            responseCall.enqueue(new Callback<CartListResponse>() {
                @Override
                public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    // Code 0 sets the count to the item count, or to 0 when there is no item list.
                    // Any other code also sets 0. A missing body leaves the count as it was.
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getCartItem() != null) {
                                AppController.getInstance().setCartCount(response.body().getCartItem().size());

                            } else {
                                AppController.getInstance().setCartCount(0);
                            }

                        } else {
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

    private void toProductDetailsFragment(int productId) {
        // Opens product details by id only. Both the deal and best-seller tap handlers route here.
        Fragment fragment = ProductDetailsFragment.newInstance(productId);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toProductsByCategoryFragment(Category category) {
        Fragment fragment = ProductsByCategoryFragment.newInstance(category);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void toProductsByBrandFragment(Manufacturer manufacturer) {
        Fragment fragment = ProductsByBrandFragment.newInstance(manufacturer);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contentView, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void BestDealsProductSelected(BestDealsProduct product) {
        if (product != null) {
            Log.d(TAG, "Deal Product : " + product.getId() + ", " + product.getName());
            toProductDetailsFragment(product.getId());
        }
    }

    @Override
    public void BestDealProductToCart(BestDealsProduct product) {
        if (product != null) {
            Log.d(TAG, "Deal Product -> Cart : " + product.getId() + ", " + product.getName());

            // Adding to the cart requires login, as checked by AppController. Otherwise only the
            // not-logged-in dialog is shown.
            if (AppController.getInstance().checkLoginStatus(getActivity())) {
                getProductDetailsAndAddToCart(product.getId());
            } else {
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
            }
        }
    }

    @Override
    public void BestSellingProductSelected(BestSellingProduct product) {
        // Unlike the other handlers, this one has no null check before it reads the product.
        Log.d(TAG, "Best Selling Product : " + product.getId() + ", " + product.getName());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void BestSellingProductToCart(BestSellingProduct product) {
        if (product != null) {
            Log.d(TAG, "Best Selling Product -> Cart : " + product.getId() + ", " + product.getName());

            if (AppController.getInstance().checkLoginStatus(getActivity())) {
                getProductDetailsAndAddToCart(product.getId());
            } else {
                new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in)).show();
            }
        }
    }

    @Override
    public void CategorySelected(Category category) {
        if (category != null && category.getId() == 0) {
            // The More tile has no category info: it opens all categories.
            toCategoryFragment();
        } else if (category != null) {
            // Logs the name from the first entry of the category's info list before opening the
            // products for that category.
            Log.d(TAG, "Category : " + category.getId() + ", " + category.getCategoryInfo().get(0).getCategory_name());
            toProductsByCategoryFragment(category);
        }
    }

    @Override
    public void BrandSelected(Manufacturer manufacturer) {
        // Null brands are ignored. Otherwise the tapped manufacturer is passed whole to
        // ProductsByBrandFragment.
        if (manufacturer != null) {
            Log.d(TAG, "Brand : " + manufacturer.getId() + ", " + manufacturer.getName());
            toProductsByBrandFragment(manufacturer);
        }
    }
}
