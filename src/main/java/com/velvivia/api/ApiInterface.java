/*
 * Declares the shop API's endpoints as annotated methods, and Retrofit creates their
 * implementation when ApiClient calls create. Paths are relative to the base URL set in ApiClient.
 * Request data travels in three ways: a Gson-serialized JsonObject body with a declared JSON
 * Content-Type, form-encoded @Field values, or query and path parameters. Endpoints that need a
 * signed-in customer take the full Authorization header value as a parameter and use it unchanged,
 * so the caller must already have added the "Bearer " prefix.
 */
package com.velvivia.api;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Both this and the currency list are keyed by the lowercase "languageid" query parameter.
     */
    @GET("countries")
    Call<CountryListResponse> getCountryList(@Query("languageid") int languageId);

    @GET("currencies")
    Call<CurrencyListResponse> getCurrencyList(@Query("languageid") int languageId);

    /**
     * Takes no parameters and no Authorization header.
     */
    @GET("customers/GetHomePage")
    Call<HomeDataResponse> getHomePageData();

    /**
     * Paging is controlled entirely by the page and limit query values the caller passes.
     */
    @GET("products/categories")
    Call<CategoryResponse> getCategoryList(@Query("page") int page, @Query("limit") int limit);

    /**
     * The JsonObject body is serialized by the Gson converter configured in ApiClient, and the
     * Content-Type header is declared explicitly.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/login")
    Call<LoginResponse> login(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("customers/register")
    Call<LoginResponse> register(@Body JsonObject jsonObject);

    @FormUrlEncoded
    @POST("customers/sendpasswordrecovery")
    Call<CommonResponse> forgotPassword(@Field("email") String email);

    /**
     * The Authorization value is sent exactly as passed; nothing here adds a scheme.
     */
    @GET("customers/getprofile")
    Call<UserProfileResponse> getUserProfile(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("customers/updateprofile")
    Call<CommonResponse> updateUserProfile(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The profile image is sent as a single form field string, not as a multipart file.
     */
    @FormUrlEncoded
    @POST("customers/UpdateProfileImage")
    Call<CommonResponse> updateUserProfileImage(@Header("Authorization") String token, @Field("profileImage") String profileImage);

    /**
     * The "products" path is shared by four methods: GET with categoryid here, POST with a JSON
     * body, and GET with and without productname.
     */
    @GET("products")
    Call<ProductListResponse> getCategoryProductList(@Query("page") int page, @Query("limit") int limit, @Query("categoryid") int categoryId);

    @Headers("Content-Type: application/json")
    @POST("products")
    Call<ProductListResponse> searchProductByCategory(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("products/bestsellers")
    Call<ProductListResponse> getDealsProductList(@Body JsonObject jsonObject);

    /**
     * {product_id} is filled from the int argument and URL-encoded by Retrofit.
     */
    @GET("products/{product_id}")
    Call<ProductDetailsResponse> getProductDetails(@Path("product_id") int productId);

    @GET("wishlist/info")
    Call<WishInfoResponse> getWishInfoList(@Header("Authorization") String token);

    /**
     * Paged like the other lists: page and limit go in as query parameters.
     */
    @GET("wishlist")
    Call<WishListResponse> getWishList(@Header("Authorization") String token, @Query("page") int page, @Query("limit") int limit);

    @Headers("Content-Type: application/json")
    @POST("wishlist")
    Call<CommonResponse> addToWishList(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * Removal is a POST to a "delete/{id}" path with no body parameter, not an HTTP DELETE. The
     * cart and address deletes follow the same pattern.
     */
    @POST("wishlist/delete/{id}")
    Call<CommonResponse> removeWishListItem(@Header("Authorization") String token, @Path("id") int id);

    @GET("shoppingcarts")
    Call<CartListResponse> getCartList(@Header("Authorization") String token, @Query("page") int page, @Query("limit") int limit);

    @Headers("Content-Type: application/json")
    @POST("shoppingcarts")
    Call<CommonResponse> addToCart(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The cart item id is taken from the path, and only the new quantity is sent as a form field.
     */
    @FormUrlEncoded
    @POST("shoppingcarts/{id}")
    Call<CommonResponse> updateCartItem(@Header("Authorization") String token, @Path("id") int id, @Field("quantity") int quantity);

    @POST("shoppingcarts/delete/{id}")
    Call<CommonResponse> deleteCartItem(@Header("Authorization") String token, @Path("id") int id);

    @GET("manufacturers")
    Call<ManufacturersListResponse> getManufacturersList(@Query("page") int page, @Query("limit") int limit);

    /**
     * A GET to this path lists addresses, while a POST to the same path with a JSON body adds one.
     */
    @GET("customers/addresses")
    Call<AddressListResponse> getMyAddressList(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("customers/addresses")
    Call<AddAddressResponse> addNewAddress(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The address being updated is named in the path, and its new fields travel in the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/addresses/{id}")
    Call<AddAddressResponse> updateAddress(@Header("Authorization") String token, @Path("id") int id, @Body JsonObject jsonObject);

    @POST("customers/addresses/delete/{id}")
    Call<CommonResponse> deleteAddress(@Header("Authorization") String token, @Path("id") int id);

    /**
     * Both passwords are sent as form fields in the request body.
     */
    @FormUrlEncoded
    @POST("customers/changepassword")
    Call<CommonResponse> changePassword(@Header("Authorization") String token, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    @Headers("Content-Type: application/json")
    @POST("contactus")
    Call<CommonResponse> sendContactUs(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("orders")
    Call<CheckoutResponse> performCheckout(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * A GET to "orders" lists orders, while performCheckout POSTs to the same path.
     */
    @GET("orders")
    Call<OrderListResponse> getOrderList(@Header("Authorization") String token);

    @GET("products")
    Call<ProductsResponse> getProductList(@Query("page") int page, @Query("limit") int limit);

    @GET("products")
    Call<ProductsResponse> searchProduct(@Query("page") int page, @Query("limit") int limit, @Query("productname") String productName);

    /**
     * Unlike most query keys here, this one is camelCase: "shippingAddressId".
     */
    @GET("customers/checkout/shippingoptions")
    Call<ShippingOptionsResponse> getShippingOptions(@Header("Authorization") String token, @Query("shippingAddressId") int shippingAddressId);

    /**
     * Sends the camelCase "languageId" key, while getCountryList and getCurrencyList send
     * "languageid".
     */
    @GET("customers/checkout/paymentmethods")
    Call<PaymentMethodsResponse> getPaymentMethods(@Header("Authorization") String token, @Query("billingAddressId") int billingAddressId, @Query("languageId") int languageId);

    /**
     * Reads reviews with GET and adds one with POST on the same "products/review/{id}" path, where
     * the id is the product id.
     */
    @GET("products/review/{id}")
    Call<ReviewListResponse> getReviewsList(@Header("Authorization") String token, @Path("id") int productId);

    @Headers("Content-Type: application/json")
    @POST("products/review/{id}")
    Call<CommonResponse> addReview(@Header("Authorization") String token, @Path("id") int productId, @Body JsonObject jsonObject);

    /**
     * Posts the JSON body to "orders/confirm" under the customer's Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("orders/confirm")
    Call<CommonResponse> confirmOrder(@Header("Authorization") String token, @Body JsonObject jsonObject);

    /**
     * The path begins with the singular "customer/", unlike the "customers/" paths above, and the
     * currency goes in the "currencyid" query parameter.
     */
    @GET("customer/promotions/discounts")
    Call<GetAppliedDiscountsResponse> getAppliedDiscounts(@Header("Authorization") String token, @Query("currencyid") int currencyId);

    /**
     * A POST whose only data is two query parameters, the coupon code and currencyid; no body is
     * declared.
     */
    @POST("customer/promotions/discounts")
    Call<GetAppliedDiscountsResponse> applyDiscountCoupon(@Header("Authorization") String token, @Query("discountCouponCode") String discountCouponCode, @Query("currencyid") int currencyId);

    /**
     * The coupon id fills the path placeholder, and the currency is sent under the query key
     * "currencyId" rather than "currencyid".
     */
    @POST("customer/promotions/discounts/remove/{discountCouponId}")
    Call<GetAppliedDiscountsResponse> removeDiscountCoupon(@Header("Authorization") String token, @Path("discountCouponId") int discountCouponId, @Query("currencyId") int currencyId);


}
