/*
 * Builds one shared Retrofit service for the shop's REST API when the class loads and exposes each
 * endpoint as a static method that returns an unexecuted Retrofit Call. The static fields depend
 * on each other in textual order: the OkHttp client and lenient Gson are built first, then the
 * Retrofit instance that uses them, and finally apiService, which is created from that instance.
 * Each wrapper passes its arguments straight to ApiInterface. Those that take a token first turn
 * it into a Bearer Authorization value. Callers must run execute or enqueue on the returned Call
 * themselves; no request is sent here.
 */
package com.velvivia.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.velvivia.api.models.AddAddressResponse;
import com.velvivia.api.models.AddressListResponse;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.api.models.CategoryResponse;
import com.velvivia.api.models.CheckoutResponse;
import com.velvivia.api.models.CommonResponse;
import com.velvivia.api.models.CountryListResponse;
import com.velvivia.api.models.CurrencyListResponse;
import com.velvivia.api.models.GetAppliedDiscountsResponse;
import com.velvivia.api.models.HomeDataResponse;
import com.velvivia.api.models.LoginResponse;
import com.velvivia.api.models.ManufacturersListResponse;
import com.velvivia.api.models.OrderListResponse;
import com.velvivia.api.models.PaymentMethodsResponse;
import com.velvivia.api.models.ProductDetailsResponse;
import com.velvivia.api.models.ProductListResponse;
import com.velvivia.api.models.ProductsResponse;
import com.velvivia.api.models.ReviewListResponse;
import com.velvivia.api.models.ShippingOptionsResponse;
import com.velvivia.api.models.UserProfileResponse;
import com.velvivia.api.models.WishInfoResponse;
import com.velvivia.api.models.WishListResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Concatenates the literal prefix with the simple class name, giving "--Orvel--ApiClient";
     * nothing in this class reads it.
     */
    public static final String TAG = "--Orvel--" + ApiClient.class.getSimpleName();

    /**
     * The shop API's base URL; the system property shop.api.url points it elsewhere.
     */
    static final String BASE_URL = System.getProperty("shop.api.url", "https://api.shop.example/");

    /**
     * Timeouts are in seconds, so a connection may take up to 500 seconds to open, and a slow
     * response may stall a read for up to 4000 seconds before OkHttp gives up.
     */
    static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(500, TimeUnit.SECONDS)
            .writeTimeout(500, TimeUnit.SECONDS)
            .readTimeout(4000, TimeUnit.SECONDS)
            .build();


    /**
     * Lenient mode lets Gson parse responses that are not strictly valid JSON instead of failing;
     * the same instance is handed to the converter below.
     */
    static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * Relative paths from ApiInterface, such as "countries", resolve against BASE_URL, so an
     * overriding shop.api.url must end with "/" or Retrofit's builder rejects it. This field must
     * stay above apiService: static initializers run top to bottom, so this field is already set
     * when getClient is called.
     */
    static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
            .build();
    /**
     * Created once at class load and shared by every wrapper below; it relies on retrofit above
     * already being set.
     */
    static ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);


    /**
     * Returns the configured instance built above. The null branch only runs if retrofit has not
     * yet been assigned. In that case it builds an instance with default Gson and no custom OkHttp
     * client, so the lenient parsing and long timeouts would be lost.
     */
    private static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


    /**
     * The language id goes out as the "languageid" query parameter.
     */
    public static Call<CountryListResponse> getCountryList(int languageId) {
        return apiService.getCountryList(languageId);
    }



    public static Call<CurrencyListResponse> getCurrencyList(int languageId) {
        return apiService.getCurrencyList(languageId);
    }



    public static Call<HomeDataResponse> getHomePageData() {
        return apiService.getHomePageData();
    }



    public static Call<CategoryResponse> getCategoryList(int page, int limit) {
        return apiService.getCategoryList(page, limit);
    }



    /**
     * The JsonObject is serialized as the request body exactly as given; its fields are not
     * checked here.
     */
    public static Call<LoginResponse> login(JsonObject jsonObject) {
        return apiService.login(jsonObject);
    }



    public static Call<LoginResponse> register(JsonObject jsonObject) {
        return apiService.register(jsonObject);
    }



    /**
     * Sent as a form-encoded "email" field rather than JSON.
     */
    public static Call<CommonResponse> forgotPassword(String email) {
        return apiService.forgotPassword(email);
    }



    /**
     * Prepends "Bearer " to form the Authorization header value: token "abc" becomes "Bearer abc",
     * and a null token becomes the string "Bearer null" through string concatenation. Every
     * wrapper below that takes a token does the same.
     */
    public static Call<UserProfileResponse> getUserProfile(String token) {
        token = "Bearer " + token;
        return apiService.getUserProfile(token);
    }



    public static Call<CommonResponse> updateUserProfile(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.updateUserProfile(token, jsonObject);
    }



    public static Call<CommonResponse> updateUserProfileImage(String token, String profileImage) {
        token = "Bearer " + token;
        return apiService.updateUserProfileImage(token, profileImage);
    }



    /**
     * Issues a GET to "products" with page, limit and categoryid as query parameters.
     */
    public static Call<ProductListResponse> getCategoryProductList(int page, int limit, int categoryId) {
        return apiService.getCategoryProductList(page, limit, categoryId);
    }



    /**
     * Posts to the same "products" path that getCategoryProductList reads with GET, with the
     * search criteria in the JSON body.
     */
    public static Call<ProductListResponse> searchProductByCategory(JsonObject jsonObject) {
        return apiService.searchProductByCategory(jsonObject);
    }



    public static Call<ProductListResponse> getDealsProductList(JsonObject jsonObject) {
        return apiService.getDealsProductList(jsonObject);
    }



    /**
     * The id replaces the {product_id} placeholder in the path, so 42 requests "products/42".
     */
    public static Call<ProductDetailsResponse> getProductDetails(int productId) {
        return apiService.getProductDetails(productId);
    }



    public static Call<WishInfoResponse> getWishInfoList(String token) {
        token = "Bearer " + token;
        return apiService.getWishInfoList(token);
    }



    /**
     * Page and limit become query parameters next to the Authorization header.
     */
    public static Call<WishListResponse> getWishList(String token, int page, int limit) {
        token = "Bearer " + token;
        return apiService.getWishList(token, page, limit);
    }



    public static Call<CommonResponse> addToWishList(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.addToWishList(token, jsonObject);
    }



    public static Call<CommonResponse> removeWishListItem(String token, int id) {
        token = "Bearer " + token;
        return apiService.removeWishListItem(token, id);
    }



    public static Call<CartListResponse> getCartList(String token, int page, int limit) {
        token = "Bearer " + token;
        return apiService.getCartList(token, page, limit);
    }



    public static Call<CommonResponse> addToCart(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.addToCart(token, jsonObject);
    }



    /**
     * The item id goes into the path and the quantity is sent as a form field, so id 7 and
     * quantity 3 post quantity=3 to "shoppingcarts/7".
     */
    public static Call<CommonResponse> updateCartItem(String token, int id, int quantity) {
        token = "Bearer " + token;
        return apiService.updateCartItem(token, id, quantity);
    }



    public static Call<CommonResponse> deleteCartItem(String token, int id) {
        token = "Bearer " + token;
        return apiService.deleteCartItem(token, id);
    }



    /**
     * Takes no token, so no Authorization header is sent.
     */
    public static Call<ManufacturersListResponse> getManufacturersList(int page, int limit) {
        return apiService.getManufacturersList(page, limit);
    }



    public static Call<AddressListResponse> getMyAddressList(String token) {
        token = "Bearer " + token;
        return apiService.getMyAddressList(token);
    }



    public static Call<AddAddressResponse> addNewAddress(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.addNewAddress(token, jsonObject);
    }



    /**
     * The address id goes into the path and the changed fields go in the JSON body.
     */
    public static Call<AddAddressResponse> updateAddress(String token, int id, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.updateAddress(token, id, jsonObject);
    }



    public static Call<CommonResponse> deleteAddress(String token, int id) {
        token = "Bearer " + token;
        return apiService.deleteAddress(token, id);
    }



    /**
     * Both passwords are sent as form-encoded fields, not as query parameters.
     */
    public static Call<CommonResponse> changePassword(String token, String oldPassword, String newPassword) {
        token = "Bearer " + token;
        return apiService.changePassword(token, oldPassword, newPassword);
    }



    public static Call<CommonResponse> sendContactUs(JsonObject jsonObject) {
        return apiService.sendContactUs(jsonObject);
    }



    /**
     * Returns a CheckoutResponse. confirmOrder is a separate call to "orders/confirm".
     */
    public static Call<CheckoutResponse> performCheckout(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.performCheckout(token, jsonObject);
    }



    public static Call<OrderListResponse> getOrderList(String token) {
        token = "Bearer " + token;
        return apiService.getOrderList(token);
    }



    /**
     * Uses the same GET "products" path as getCategoryProductList but without categoryid, and
     * parses the result as ProductsResponse.
     */
    public static Call<ProductsResponse> getProductList(int page, int limit) {
        return apiService.getProductList(page, limit);
    }



    /**
     * The name is sent as the "productname" query parameter. Retrofit leaves a query parameter out
     * when its value is null, so a null name makes this the same request as getProductList.
     */
    public static Call<ProductsResponse> searchProduct(int page, int limit, String productName) {
        return apiService.searchProduct(page, limit, productName);
    }



    /**
     * The chosen shipping address id goes into the shippingAddressId query parameter.
     */
    public static Call<ShippingOptionsResponse> getShippingOptions(String token, int shippingAddressId) {
        token = "Bearer " + token;
        return apiService.getShippingOptions(token, shippingAddressId);
    }



    /**
     * Sends both the billing address id and the language id as query parameters.
     */
    public static Call<PaymentMethodsResponse> getPaymentMethods(String token, int billingAddressId, int languageId) {
        token = "Bearer " + token;
        return apiService.getPaymentMethods(token, billingAddressId, languageId);
    }



    public static Call<ReviewListResponse> getReviewsList(String token, int productId) {
        token = "Bearer " + token;
        return apiService.getReviewsList(token, productId);
    }



    public static Call<CommonResponse> addReview(String token, int productId, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.addReview(token, productId, jsonObject);
    }



    /**
     * Posts the JSON body to "orders/confirm" and returns only a CommonResponse.
     */
    public static Call<CommonResponse> confirmOrder(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.confirmOrder(token, jsonObject);
    }


    public static Call<GetAppliedDiscountsResponse> getAppliedDiscounts(String token, int currencyId) {
        token = "Bearer " + token;
        return apiService.getAppliedDiscounts(token, currencyId);
    }



    /**
     * The coupon code goes out as a query parameter on a POST with no body, and the response has
     * the same shape as getAppliedDiscounts.
     */
    public static Call<GetAppliedDiscountsResponse> applyDiscountCoupon(String token, String discountCouponCode, int currencyId) {
        token = "Bearer " + token;
        return apiService.applyDiscountCoupon(token, discountCouponCode, currencyId);
    }


    /**
     * The coupon id goes into the path, and the currency goes out under the query key
     * "currencyId".
     */
    public static Call<GetAppliedDiscountsResponse> removeDiscountCoupon(String token, int discountCouponId, int currencyId) {
        token = "Bearer " + token;
        return apiService.removeDiscountCoupon(token, discountCouponId, currencyId);
    }

}
