/*
 * Shows one product's details in an Android fragment, and lets the user add it to the cart or wish
 * list, share it, read its reviews or open a related product. onCreateView binds the views, sets
 * up three tabs and reads the product id, language and currency. Each onResume starts a chain of
 * calls: it reloads the wish list (when a user token exists), then fetches the product once and
 * caches it in `product`, then fills every view from that cache. Later wish-list changes run back
 * through the same chain, so the favourite icon is redrawn from the refreshed wish-list state in
 * AppController. Cart and wish-list requests send the product id, a quantity of 1 and any
 * attribute selections held by `attributeAdapter`.
 */
package com.velvivia.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.velvivia.AppController;
import com.velvivia.R;
import com.velvivia.adapter.AttributeAdapter;
import com.velvivia.adapter.HorizontalProductListAdapter;
import com.velvivia.adapter.SlidingBannerAdapter;
import com.velvivia.api.ApiClient;
import com.velvivia.api.RequestModel;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.ProductDetailsResponse;
import com.velvivia.api.models.WishInfoResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.dialogs.ChooseAttributeDialog;
import com.velvivia.dialogs.CommonDialog_Ok;
import com.velvivia.dialogs.ZoomImageDialog;
import com.velvivia.interfaces.AttributeActionListener;
import com.velvivia.interfaces.ProductActionListener;
import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;
import com.velvivia.models.CartAttributes;
import com.velvivia.models.Currency;
import com.velvivia.models.Product;
import com.velvivia.utils.Helper;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so that the attribute list and the related-products list can
 * report taps back to this fragment.
 */
public class ProductDetailsFragment extends Fragment implements AttributeActionListener, ProductActionListener {

    @BindView(R.id.imgFavourite)
    ImageView imgFavourite;
    @BindView(R.id.bannerPager)
    ViewPager bannerPager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.txtCurrency)
    TextView txtCurrency;
    @BindView(R.id.txtRating)
    TextView txtRating;
    @BindView(R.id.txtProductName)
    TextView txtProductName;
    @BindView(R.id.txtProductPrice)
    TextView txtProductPrice;
    @BindView(R.id.txtSmallDesctiption)
    TextView txtSmallDesctiption;
    @BindView(R.id.tabHost)
    TabHost tabHost;
    @BindView(R.id.txtFullDescription)
    TextView txtFullDescription;
    @BindView(R.id.txtBrandName)
    TextView txtBrandName;
    @BindView(R.id.txtOldPrice)
    TextView txtOldPrice;
    @BindView(R.id.txtPercentage)
    TextView txtPercentage;
    @BindView(R.id.txtSkuCode)
    TextView txtSkuCode;
    @BindView(R.id.txtDeliveryDate)
    TextView txtDeliveryDate;
    @BindView(R.id.txtFreeShippingCost)
    TextView txtFreeShippingCost;
    @BindView(R.id.txtReturnPolicy)
    TextView txtReturnPolicy;
    @BindView(R.id.txtMoreInfo)
    TextView txtMoreInfo;
    @BindView(R.id.rvSimilarProducts)
    RecyclerView rvSimilarProducts;
    @BindView(R.id.rvAttributes)
    RecyclerView rvAttributes;
    @BindView(R.id.llSimilerProducts)
    LinearLayout llSimilerProducts;
    @BindView(R.id.txtOldPriceCurrency)
    TextView txtOldPriceCurrency;
    @BindView(R.id.llOldPrice)
    LinearLayout llOldPrice;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    /**
     * Prefix for every log line this fragment writes, except the attribute log.
     */
    public static final String TAG = "Velvivia -> " + ProductDetailsFragment.class.getSimpleName();

    private static int bannerPos = 0;

    View rootView;
    private Resources resources;
    /**
     * Language code from Helper. It is compared with each ProductInfo's language id to pick the
     * localized name and descriptions.
     */
    int language;
    /**
     * Product to show. It is set by newInstance, or read back from the arguments bundle in
     * onCreateView.
     */
    private int productId;
    /**
     * Created only when the loaded product has at least one attribute. While it is null, cart and
     * wish-list requests carry null attributes.
     */
    AttributeAdapter attributeAdapter;
    /**
     * Looked up in AppController from the stored currency id. It may be null, and
     * populateProductDetails handles that case.
     */
    Currency currency;

    /**
     * The id goes into both the arguments bundle and this instance's field; the bundle brings it
     * back when the fragment is restored.
     */
    public static ProductDetailsFragment newInstance(int productId) {
        ProductDetailsFragment fragmentFirst = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("Product", productId);
        fragmentFirst.setArguments(args);
        fragmentFirst.productId = productId;
        return fragmentFirst;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_product_details, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must happen before setLayoutWidthAndHeight and manageProductDetailsTab, because
        // both use bound views.
        ButterKnife.bind(this, rootView);
        resources = getResources();
        // The bundle is read only while the id is zero or negative, as in a restored fragment.
        if (productId <= 0)
            productId = (Integer) getArguments().getSerializable("Product");
        language = Helper.getLanguageCode(getActivity());
        int currencyId = AppSettings.getInstance(getActivity()).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
        // Only layout and tabs are set up here. The product data arrives later through the call
        // chain started in onResume.
        setLayoutWidthAndHeight();
        manageProductDetailsTab();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Every resume restarts the chain, so returning from reviews or from another product
        // reloads the wish-list state. While offline, only the network error is shown and no views
        // are filled.
        if (Helper.isOnline(getActivity()))
            getWishInfoListFromServer(product);
        else
            Helper.showNetworkError(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // A callback that was cut short may leave the spinner visible. Hiding it here clears that.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
    }

    /**
     * Add to cart and favourite both check login first and show the not-logged-in dialog instead.
     * Reviews and share need no login. Taps are ignored while there is no product.
     */
    @OnClick({R.id.btnAddToCart, R.id.imgFavourite, R.id.txtReviews, R.id.imgShare})
    public void onViewClicked(View view) {
        // Until the details have loaded there is no product to add, favour, review or share.
        if (product == null)
            return;
        switch (view.getId()) {
            case R.id.btnAddToCart:
                // Without a login the tap ends at the dialog, and no request is built.
                if (!AppController.getInstance().checkLoginStatus(getActivity())) {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in));
                    dialog.show();
                    return;
                }
                if (Helper.isOnline(getActivity())) {
                    // Any attribute choices are taken from the adapter at the moment of the tap.
                    if (attributeAdapter != null)
                        addProductToCart(attributeAdapter.getCartAttributes());
                    else
                        addProductToCart(null);
                } else
                    Helper.showNetworkError(getActivity());
                break;
            case R.id.imgFavourite:
                if (!AppController.getInstance().checkLoginStatus(getActivity())) {
                    CommonDialog_Ok dialog = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Not_logged_in));
                    dialog.show();
                    return;
                }
                // Works as a toggle. A product already in AppController's wish-list cache is
                // removed using its wish-list id, and any other product is added.
                if (AppController.getInstance().isFavouriteProduct(product.getId()))
                    deleteWishListItem(AppController.getInstance().getWishListId(product.getId()));
                else if (attributeAdapter != null)
                    addProductToWishlist(attributeAdapter.getCartAttributes());
                else
                    addProductToWishlist(null);
                break;
            case R.id.txtReviews:
                toReviewsFragment(product);
                break;
            case R.id.imgShare:
                shareProductDetails();
                break;
        }
    }

    /**
     * Adds the reviews screen on top of this one and pushes it to the back stack, so Back returns
     * here.
     */
    private void toReviewsFragment(Product product) {
        ReviewsFragment reviewsFragment = ReviewsFragment.newInstance(product);
        getActivity().getSupportFragmentManager().
                beginTransaction().add(R.id.contentView, reviewsFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * setup() must run before addTab because the TabHost is not hosted by a TabActivity. Tabs
     * appear in the order they are added, and each tab uses its string for both tag and label. Its
     * content is one of the layout children tab1, tab2 or tab3.
     */
    private void manageProductDetailsTab() {
        tabHost.setup();
        TabHost.TabSpec tabhighlight = tabHost.newTabSpec(resources.getString(R.string.HIGHLIGHTS));
        tabhighlight.setContent(R.id.tab1);
        tabhighlight.setIndicator(resources.getString(R.string.HIGHLIGHTS));
        tabHost.addTab(tabhighlight);

        TabHost.TabSpec description = tabHost.newTabSpec(resources.getString(R.string.DESCRIPTION));
        description.setContent(R.id.tab2);
        description.setIndicator(resources.getString(R.string.DESCRIPTION));
        tabHost.addTab(description);

        TabHost.TabSpec moreinfo = tabHost.newTabSpec(resources.getString(R.string.MORE_INFO));
        moreinfo.setContent(R.id.tab3);
        moreinfo.setIndicator(resources.getString(R.string.MORE_INFO));
        tabHost.addTab(moreinfo);
    }

    /**
     * The banner is as wide as the screen and 45% as tall. For a width of 1080 that gives 1080 ×
     * 0.45 = 486 pixels. Similar products scroll horizontally, and attributes are listed
     * vertically.
     */
    private void setLayoutWidthAndHeight() {
        int screenWidth = AppController.getInstance().getDeviceWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidth, (int) (screenWidth * .45));

        bannerPager.setLayoutParams(layoutParams);

        rvSimilarProducts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvAttributes.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Sends the localized name as the subject. The text is the short and full descriptions joined
     * as they are, without HTML conversion, followed by two newlines and the share message. If no
     * entry matches the language, the name and description stay empty and only the share message
     * is sent.
     */
    private void shareProductDetails() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String name = "";
        String description = "";
        // The loop stops at the first entry whose language matches.
        for (Product.ProductInfo productInfo : product.getProductInfo()) {
            if (productInfo.getLanguage_id() == language) {
                name = productInfo.getProduct_name();
                description = productInfo.getShort_description() + productInfo.getFull_description();
                break;
            }

        }
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, name);
        share.putExtra(Intent.EXTRA_TEXT, description + "\n" + "\n" + resources.getString(R.string.shareMessage));
        startActivity(Intent.createChooser(share, resources.getString(R.string.shareVia)));
    }

    /**
     * Stays null until a detail response with code 0 arrives. Every click handler returns early
     * while it is null.
     */
    Product product;

    /**
     * Fetches only while no product is cached. Once `product` is set, a call just repopulates the
     * views from the cache. deleteWishListItem and getWishInfoListFromServer rely on that to
     * refresh the favourite icon without a new detail request.
     */
    private void getProductDetailsFromServer() {
        if (product == null && productId >= 0) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getProductDetails(productId).enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    // The screen may have been left while the call was on its way.
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    // Code 0 caches the product, code 1 reports that the product was not found,
                    // and code 4 reports a server error. Any other code, or an empty body, gives
                    // no message.
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            product = response.body().getProduct();
                        } else if (response.body().getCode() == 1) {
                            CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Products_Details_Not_Found));
                            commonDialog_ok.show();
                        } else if (response.body().getCode() == 4) {
                            CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                            commonDialog_ok.show();
                        }
                    }
                    // Runs on every response path. With no product cached it draws nothing.
                    populateProductDetails();
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    commonDialog_ok.show();
                    populateProductDetails();
                    Log.d(TAG, "getProductDetailsFromServer : onFailure : " + t.getMessage());
                }
            });
        } else
            populateProductDetails();
    }

    /**
     * Fills the views from the cached product, in this order: favourite icon, currency labels,
     * image slider, localized texts, prices, brand, delivery date, rating, related products and
     * attributes. Nothing happens while `product` is null.
     */
    private void populateProductDetails() {
        if (product != null) {
            Log.d(TAG, "Populate Product Details");
            // The icon is reset to the plain drawable first, so a product removed from the wish
            // list loses its active icon on the next repopulate.
            imgFavourite.setImageResource(R.drawable.favourite);
            if (AppController.getInstance().isFavouriteProduct(product.getId()))
                imgFavourite.setImageResource(R.drawable.favourite_active);

            // A currency with id 12, or no currency at all, falls back to the SAR string. Any
            // other currency shows its own code on both price labels.
            if (currency != null && currency.getId() != 12) {
                txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
                txtOldPriceCurrency.setText(String.valueOf(currency.getCurrency_code()));
            } else {
                txtCurrency.setText(resources.getString(R.string.SAR));
                txtOldPriceCurrency.setText(resources.getString(R.string.SAR));
            }
            // The image list is rebuilt from the product's image sources each time. If the product
            // has no image list, productImages keeps its earlier value.
            if (product.getImages() != null) {
                productImages = new ArrayList<String>();
                for (Product.Images image : product.getImages()) {
                    productImages.add(image.getSrc());
                }
            }
            populateProductImageSlider();
            // There is no break here, so if several entries share the language, the last one wins.
            // A null description leaves that view's earlier text in place.
            for (Product.ProductInfo productInfo : product.getProductInfo()) {
                if (productInfo.getLanguage_id() == language) {
                    txtProductName.setText(productInfo.getProduct_name());
                    if (productInfo.getShort_description() != null)
                        txtSmallDesctiption.setText(Html.fromHtml(productInfo.getShort_description()));
                    if (productInfo.getFull_description() != null)
                        txtFullDescription.setText(Html.fromHtml(productInfo.getFull_description()));
                }
            }
            float price = product.getPrice();
            float oldPrice = product.getOld_price();
            txtProductPrice.setText(String.valueOf(price));
            // The old-price row is hidden first and shown only when the old price is positive.
            llOldPrice.setVisibility(View.GONE);
            if (oldPrice > 0) {
                llOldPrice.setVisibility(View.VISIBLE);
                txtOldPrice.setText(String.valueOf(oldPrice));

                // calculate percentage.
                int discountPercentage = (int) (((oldPrice - price) / oldPrice) * 100);
                txtPercentage.setText(String.valueOf(discountPercentage));
            }
            // Only the first manufacturer is shown as the brand, and only when the list is
            // non-empty and that entry is not null.
            if (product.getManufacturers() != null)
                if (product.getManufacturers().size() > 0)
                    if (product.getManufacturers().get(0) != null)
                        txtBrandName.setText(product.getManufacturers().get(0));
            // The delivery date is set only when present. For the rating below, a sum of 14 over 3
            // reviews gives round(140 / 3) = round(46.67) = 47, and 47 / 10 = 4.7.
            if (product.getDelivery_date() != null)
                txtDeliveryDate.setText(product.getDelivery_date());
            // A rating sum of zero is shown as "5" rather than "0"; otherwise the average is shown
            // to one decimal.
            if (product.getApproved_rating_sum() == 0)
                txtRating.setText("5");
            else
                txtRating.setText(String.valueOf(Math.round(product.getApproved_rating_sum() * 10f / product.getApproved_total_reviews()) / 10f));

            // The similar-products section is hidden when the list is null or empty. Otherwise the
            // list is stored and handed to an adapter.
            if (product.getRelated_products() == null || product.getRelated_products().size() == 0)
                llSimilerProducts.setVisibility(View.GONE);
            else {
                relatedProducts = product.getRelated_products();
                populateRelatedProducts();
            }

            // Replaced on every populate. populateProductAttributes builds an adapter only when
            // this list has entries.
            attributes = product.getAttributes();
            populateProductAttributes();
        }
    }

    ArrayList<Product> relatedProducts;
    HorizontalProductListAdapter productsGridAdapter;

    /**
     * This fragment is passed as the ProductActionListener, so taps on a related item come back to
     * ProductSelected or ProductAddToCart.
     */
    private void populateRelatedProducts() {
        if (relatedProducts != null) {
            productsGridAdapter = new HorizontalProductListAdapter(getActivity(), this, relatedProducts);
            rvSimilarProducts.setAdapter(productsGridAdapter);
            // A new adapter is created on every populate, replacing the one from any earlier call.
            productsGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Image source strings for the slider, in the order the product lists them.
     */
    ArrayList<String> productImages;

    private void populateProductImageSlider() {
        if (productImages != null) {
            // Wraps each page the base adapter creates with a tap listener. The page position
            // indexes the same productImages list, so the zoom dialog opens the image that was
            // tapped.
            SlidingBannerAdapter slidingBannerAdapter = new SlidingBannerAdapter(getActivity(), productImages) {
                @Override
                public Object instantiateItem(ViewGroup view, final int position) {
                    View page = (View) super.instantiateItem(view, position);
                    // A tap on a product image opens it zoomed.
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ZoomImageDialog(getActivity(), productImages.get(position)).show();
                        }
                    });
                    return page;
                }
            };
            // The indicator is attached after the adapter is set, so it reads the page count of
            // the new adapter.
            bannerPager.setAdapter(slidingBannerAdapter);
            indicator.setViewPager(bannerPager);
        }
    }

    ArrayList<Attribute> attributes;

    private void populateProductAttributes() {
        if (attributes != null && attributes.size() > 0) {
            // Replaces any earlier adapter. If a later product has no attributes, the earlier
            // adapter stays in the field.
            attributeAdapter = new AttributeAdapter(getActivity(), this, attributes);
            rvAttributes.setAdapter(attributeAdapter);
            attributeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds its request with the add-to-cart builder, with quantity 1. A missing user token or a
     * null request ends the method silently, with no spinner and no message.
     */
    private void addProductToWishlist(ArrayList<CartAttributes> cartAttributesList) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        JsonObject requestObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributesList);

        if (userToken != null && requestObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.addToWishList(userToken, requestObject).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Log.d(TAG, "Product Added to WishList");
                        }
                    }
                    // Runs after any response, successful or not. The wish-list reload leads back
                    // through getProductDetailsFromServer, which repopulates the views so the
                    // favourite icon matches the server.
                    getWishInfoListFromServer(product);
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    commonDialog_ok.show();
                    Log.d(TAG, "addProductToWishlist : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * With a user token, it stores the returned wish info in AppController and then continues to
     * the product details. Without a token, or after a failure, it goes straight to the details.
     * Either way the details step is reached.
     */
    private void getWishInfoListFromServer(Product product) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getWishInfoList(userToken).enqueue(new Callback<WishInfoResponse>() {
                @Override
                public void onResponse(Call<WishInfoResponse> call, Response<WishInfoResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        // An empty body leaves AppController's wish info unchanged.
                        AppController.getInstance().setWishInfo(response.body().getWishInfo());
                    }
                    getProductDetailsFromServer();
                }

                @Override
                public void onFailure(Call<WishInfoResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    getProductDetailsFromServer();
                    Log.d(TAG, "getWishInfoListFromServer : onFailure : " + t.getMessage());
                }
            });
        } else
            getProductDetailsFromServer();
    }

    /**
     * Needs a user token and a positive wish-list id. If either is missing, nothing is sent and no
     * message is shown.
     */
    private void deleteWishListItem(int wishListId) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        if (userToken != null && wishListId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.removeWishListItem(userToken, wishListId).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Log.d(TAG, "Product Removed from WishList");
                            AppController.getInstance().removeFromWishList(wishListId);
                        }
                    }
                    // The local entry is removed only when the server removed it, before the views
                    // are repopulated from the cached product.
                    getProductDetailsFromServer();
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    commonDialog_ok.show();
                    Log.d(TAG, "deleteWishListItem : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Adds the product shown on this screen.
     */
    private void addProductToCart(ArrayList<CartAttributes> cartAttributesList) {
        addProductToCart(product, cartAttributesList);
    }

    /**
     * The quantity is always 1. After an add the cart is read again for the badge count. Codes
     * other than 0 and 4 give no feedback.
     */
    private void addProductToCart(Product product, ArrayList<CartAttributes> cartAttributesList) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userToken = appSettings.getStringValue(PrefKeys.UserToken);
        // Quantity is fixed at 1. A null attribute list is passed through to the request builder.
        JsonObject requestObject = RequestModel.getAddToCartRequest(product.getId(), 1, cartAttributesList);

        if (userToken != null && requestObject != null) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.addToCart(userToken, requestObject).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            Log.d(TAG, "Product Added to Cart");
                            CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Product_Added_To_Cart));
                            commonDialog_ok.show();
                            // The cart is reloaded with the same token after a successful add.
                            AppController.getInstance().getCartListFromServer(userToken);
                        } else if (response.body().getCode() == 4) {
                            CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                            commonDialog_ok.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    commonDialog_ok.show();
                    Log.d(TAG, "addProductToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * Fetches a related product's full details by id before adding it. The fetched product, not
     * the list item, then decides the next step. A non-zero code, an empty body or a null product
     * ends without a message.
     */
    private void getProductDetailsAndAddToCart(int productId) {
        if (productId > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.getProductDetails(productId).enqueue(new Callback<ProductDetailsResponse>() {
                @Override
                public void onResponse(Call<ProductDetailsResponse> call, Response<ProductDetailsResponse> response) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    if (response != null && response.body() != null) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getProduct() != null) {
                                showActionDialog(response.body().getProduct());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductDetailsResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressLayout.setVisibility(View.GONE);
                    CommonDialog_Ok commonDialog_ok = new CommonDialog_Ok(getActivity(), resources.getString(R.string.Server_Error));
                    commonDialog_ok.show();
                    Log.d(TAG, "getProductDetailsAndAddToCart : onFailure : " + t.getMessage());
                }
            });
        }
    }

    /**
     * A product with attributes opens ChooseAttributeDialog, so the user can choose before
     * anything is added. A product without attributes goes straight to the cart with null
     * attributes.
     */
    private void showActionDialog(Product product) {
        if (product.getAttributes() != null && product.getAttributes().size() > 0) {
            ChooseAttributeDialog chooseActionDialog = new ChooseAttributeDialog(getActivity(), true, product);
            chooseActionDialog.show();
        } else {
            addProductToCart(product, null);
        }
    }

    /**
     * The new fragment is added on top of this one and pushed to the back stack, so Back returns
     * here.
     */
    private void toProductDetailsFragment(int productId) {
        ProductDetailsFragment productDetailsFragment = ProductDetailsFragment.newInstance(productId);
        getActivity().getSupportFragmentManager().
                beginTransaction().add(R.id.contentView, productDetailsFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }


    /**
     * Only logs. The selections sent with a cart or wish-list request are read from
     * attributeAdapter when the button is tapped.
     */
    @Override
    public void AttributeSelected(Attribute attribute, AttributeValues attributeValues) {
        Log.d("Attribute", "Name: " + attribute.getText_prompt() + ", Value: " + attributeValues.getId());
    }

    @Override
    public void AttributeValueSelected(AttributeValues attributeValues) {

    }

    /**
     * The log line uses the first ProductInfo entry, whatever its language. The tapped product
     * then opens in a new details fragment.
     */
    @Override
    public void ProductSelected(Product product) {
        Log.d(TAG, "Product : " + product.getId() + ", " + product.getProductInfo().get(0).getProduct_name());
        toProductDetailsFragment(product.getId());
    }

    @Override
    public void ProductAddToCart(Product product) {
        // Logged-in users get the fetch-then-decide path. Anyone else sees the not-logged-in
        // dialog.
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
