/*
 * Holds app-wide state for the process. onCreate stores the Application instance in a static field
 * and getInstance hands it out, so every screen shares one copy of the screen size, login checks,
 * the logged-in user, the cart count and the cached server lists (categories, countries,
 * currencies, manufacturers and wish entries). Setters replace whole lists, and the lookup methods
 * scan them linearly, returning null, 0 or an empty list while a list is unset. setLocation
 * reverse-geocodes a location into country and city names, which getUserCountry then matches
 * against the cached countries. The fields live in memory only; this class does not save them.
 */
package com.velvivia;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.velvivia.api.ApiClient;
import com.velvivia.api.models.CartListResponse;
import com.velvivia.db.AppSettings;
import com.velvivia.db.PrefKeys;
import com.velvivia.models.Category;
import com.velvivia.models.Country;
import com.velvivia.models.Currency;
import com.velvivia.models.Manufacturer;
import com.velvivia.models.User;
import com.velvivia.models.WishInfo;
import com.velvivia.models.WishListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppController extends Application {
    public static final String TAG = "Velvivia -> " + AppController.class.getSimpleName();
    private int deviceWidth;
    private int deviceHeight;
    private DisplayMetrics displayMetrics;
    private static AppController appController;
    private User user;
    /**
     * Maps product id to wish entry id. setWishInfo and removeFromWishList rebuild it from
     * wishInfo, and it is null until the first setWishInfo call.
     */
    private HashMap<Integer, Integer> wishList;
    private ArrayList<WishInfo> wishInfo;
    /**
     * Starts as a single space rather than null. Only a successful reverse geocode overwrites it,
     * and that can set it to null when the address has no country name.
     */
    private String userCountryName = " ";
    private String userCity =" ";
    /**
     * Set only as a side effect of a successful getUserCountry match.
     */
    private  Country userCountry;
    private Location location;
    /**
     * Checkout hand-off: a flag and the finished order's id, set and read through the accessors at
     * the end of the class.
     */
    String completedOrderId;
    private int cartCount = 0;
    /**
     * setCartCount runs this synchronously on whatever thread sets the count. Only one listener is
     * kept, so each setCartCountListener call replaces the previous one.
     */
    private Runnable cartCountListener;
    boolean completeCheckout = false;
    //API data
    private ArrayList<Category> categories;
    private ArrayList<Currency>currencies;
    private ArrayList<Country> countries;
    private ArrayList<WishListItem> favourites;
    private ArrayList<Manufacturer> manufacturers;

    /**
     * Returns the instance stored by onCreate and null before onCreate runs, so it cannot be used
     * from earlier hooks such as attachBaseContext.
     */
    public static synchronized AppController getInstance() {
        return appController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the display metrics are read, so getInstance already works for anything
        // triggered from this point on.
        appController = this;
        findDeviceWidthAndHeight();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate, so classes in secondary dex files can be loaded from
        // then on.
        MultiDex.install(base);
    }

    /**
     * Reads the pixel size from the resource display metrics. If the metrics are null, the old
     * values stay, which are 0 the first time.
     */
    private void findDeviceWidthAndHeight() {
        displayMetrics = getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            deviceWidth = displayMetrics.widthPixels;
            deviceHeight = displayMetrics.heightPixels;
            Log.d(TAG, "Screen Resolution: " + deviceWidth + "x" + deviceHeight);
        }
    }

    public int getDeviceWidth() {
        // A width of 0 means the read failed or has not happened yet, so it reads again; a device
        // that keeps reporting 0 triggers a read on every call.
        if (deviceWidth == 0)
            findDeviceWidthAndHeight();
        return deviceWidth;
    }

    public int getDeviceHeight() {
        if (deviceHeight == 0)
            findDeviceWidthAndHeight();
        return deviceHeight;
    }

    /**
     * Counts as logged in only when the stored login flag is true and the stored token is non-null
     * and not blank. A flag left true with a token of only spaces still gives false.
     */
    public boolean checkLoginStatus(Context context) {
        boolean loginStatus = false;
        String token = AppSettings.getInstance(context).getStringValue(PrefKeys.UserToken);
        if (AppSettings.getInstance(context).getBooleanValue(PrefKeys.loginStatus) && token != null && token.trim().length()>0) {
            loginStatus = true;
        }
        return loginStatus;
    }

    public String getAndroidId() {
        // ANDROID_ID can be null, so callers always get a string, which is empty in that case.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceID == null) {
            deviceID = "";
        }
        return deviceID;
    }
    //***********currency***********
    public Currency getCurrency(int currencyId){
        // Linear scan by id that returns the first match, or null when the list is unset or holds
        // no such id.
        if(currencies!=null){
            for(Currency currency:currencies){
                if(currency.getId() == currencyId){
                    return currency;
                }
            }
        }
        return null;
    }
    public ArrayList<Currency> getCurrencies(){
        return this.currencies;
    }
    public void setCurrencies(ArrayList<Currency> currencies){
        this.currencies = currencies;
    }
    //***********Countries***********
    public ArrayList<Country> getCountries(){
        return this.countries;
    }
    public void setCountries(ArrayList<Country> countries){
        this.countries =countries;
    }
    public Country getCountry(int countryId){
        // Same scan as getCurrency, run over countries. AddressListAdapter relies on it to name a
        // row's country and state.
        if(countries!=null){
            for(Country country: countries){
                if(country.getId() == countryId){
                    return country;
                }
            }
        }
        return  null;
    }
    //***********Location***********
    public Location getLocation() {
        return location;
    }
    public void setLocation(Location location) {
        this.location = location;
        // Only a non-null location triggers a lookup, so setting null clears the location but
        // keeps the last country and city names.
        if(this.location!=null){
            updateCountryAndCity(this.location);
        }
    }
    public void updateCountryAndCity(Location location){

        if(location!=null){
            // Geocoder.getFromLocation blocks until it resolves, so the caller's thread waits for
            // the whole lookup.
            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks for at most one address and takes its locality and country name.
                addresses = gcd.getFromLocation( location.getLatitude(),location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0 ){
                    Address address = addresses.get(0);
                    String cityName = address.getLocality();
                    String countryName = address.getCountryName();
                    userCountryName = countryName;
                    userCity = cityName;
                }
            } catch (IOException e) {
                // On an I/O failure the previous names are kept and only a stack trace is printed.
                e.printStackTrace();
            }
        }
    }
    public String getUserCountryName() {
        return userCountryName;
    }
    public Country getUserCountry(){
        // Both names are lower-cased in the default locale, so "france" matches "France". With the
        // initial single-space name nothing matches and the result is null.
        if(countries!=null && userCountryName!=null) {
            for (Country country : countries) {
                if (country.getName().toLowerCase().equals(userCountryName.toLowerCase())) {
                    userCountry = country;
                    return userCountry;
                }
            }
        }
        return null;
    }
    public String getUserCity() {
        return userCity;
    }

    //***********Category***********
    public void setCategories(ArrayList<Category> categories){
        this.categories = categories;
    }
    public ArrayList<Category> getCategories(){
        return this.categories;
    }
    /**
     * Top-level categories are those whose parent id is 0 or negative. The result is a new list,
     * empty when categories are unset.
     */
    public ArrayList<Category> getMainCategories(){
        ArrayList<Category> mainCategory = new ArrayList<>();
        if(this.categories!=null && this.categories.size()>0){
            for(Category category: this.categories){
                if(category.getParent_category_id()<=0){
                    mainCategory.add(category);
                }
            }
        }
        return mainCategory;
    }
    /**
     * Returns the parent's children in list order. Passing 0 returns only categories whose parent
     * is exactly 0, whereas getMainCategories also takes negative parents.
     */
    public ArrayList<Category> getSubCategories(int parentCategory){
        ArrayList<Category> subCategory = new ArrayList<>();
        if(this.categories!=null && this.categories.size()>0){
            for(Category category: this.categories){
                if(category.getParent_category_id()==parentCategory){
                    subCategory.add(category);
                }
            }
        }
        return subCategory;
    }
    /**
     * Finds the category with this id and returns every category that shares its parent, itself
     * included. With categories 5 (parent 0) and 12 and 13 (both parent 5), passing 12 gives [12,
     * 13]; an unknown id gives an empty list.
     */
    public ArrayList<Category> getParentCategories(int siblingCategoryId){
        ArrayList<Category> parentCategory = new ArrayList<>();
        if(this.categories!=null && this.categories.size()>0){
            for(Category category: this.categories){
                if(category.getId()==siblingCategoryId){
                    parentCategory = getSubCategories(category.getParent_category_id());
                }
            }
        }
        return parentCategory;
    }

    /**
     * Returns the parent id of the given category, so with 12 under 5, passing 12 gives 5. It
     * returns 0 both for an unknown id and for a category whose parent is 0.
     */
    public int getGrandParentCatgoryID(int parentCategoryId){
        if(this.categories!=null && this.categories.size()>0){
            for(Category category: this.categories){
                if(category.getId()==parentCategoryId){
                   return category.getParent_category_id();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the category with that id, or null.
     */
    public Category getCategory(int categoryId){
        if(this.categories!=null && this.categories.size()>0){
            for(Category category: this.categories){
                if(category.getId()==categoryId){
                    return category;
                }
            }
        }
        return  null;
    }
    //***********User Info***********
    public User getLoggedInUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public int getCartCount() {
        return cartCount;
    }
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
        // The home screen redraws its cart badge as soon as the count changes.
        if (cartCountListener != null)
            cartCountListener.run();
    }
    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public void setCartCountListener(Runnable cartCountListener) {
        this.cartCountListener = cartCountListener;
    }
    /** Sets the count from the cart as the server holds it, read again after an add. */
    public void getCartListFromServer(String userToken) {
        // Calls the cart list endpoint with the arguments 1 and 50, then sets the count to the
        // size of the item list in that single response.
        ApiClient.getCartList(userToken, 1, 50).enqueue(new Callback<CartListResponse>() {
            @Override
            public void onResponse(Call<CartListResponse> call, Response<CartListResponse> response) {
                // Only a response with a body whose code is 0 updates the count. A null item list
                // counts as an empty cart, and any other code leaves the count unchanged.
                if (response != null && response.body() != null && response.body().getCode() == 0) {
                    setCartCount(response.body().getCartItem() != null ? response.body().getCartItem().size() : 0);
                }
            }

            @Override
            public void onFailure(Call<CartListResponse> call, Throwable t) {
                // A failed call only logs, so the previous count stays.
                Log.d(TAG, "getCartListFromServer : onFailure : " + t.getMessage());
            }
        });
    }

    /**
     * Kept separately from wishInfo and wishList; setting one does not update the others.
     */
    public ArrayList<WishListItem> getFavourites() {
        return favourites;
    }
    public void setFavourites(ArrayList<WishListItem> favourites) {
        this.favourites = favourites;
    }
    //****WishInfo*****
    public void setWishInfo(ArrayList<WishInfo> wishInfo) {
        // Keeps the list and rebuilds the product-to-entry map from it. When two entries share a
        // product id the later one wins, and a null list leaves an empty map rather than null.
        this.wishInfo = wishInfo;
        this.wishList = new HashMap<>();
        if(wishInfo!=null) {
            for (WishInfo wishInfoItem : wishInfo) {
                this.wishList.put(wishInfoItem.getProduct_id(), wishInfoItem.getId());
            }
        }
    }
    public HashMap<Integer, Integer> getWishList() {
        return wishList;
    }
    /**
     * Removes entries with this wish entry id from wishInfo, then rebuilds wishList from what
     * remains so the two stay in step. Without an earlier setWishInfo it just leaves an empty map.
     */
    public void removeFromWishList(int wishItemId){
        if(this.wishInfo!=null){
            for(int i=0; i< this.wishInfo.size(); i++){
                if(this.wishInfo.get(i).getId()==wishItemId){
                    this.wishInfo.remove(i);
                }
            }
        }
        this.wishList = new HashMap<>();
        if(this.wishInfo!=null) {
            for (WishInfo wishInfoItem : this.wishInfo) {
                this.wishList.put(wishInfoItem.getProduct_id(), wishInfoItem.getId());
            }
        }
    }
    /**
     * Returns false until setWishInfo has built the map.
     */
    public boolean isFavouriteProduct(int productID){
        if(wishList!=null && wishList.containsKey(productID)){
            return true;
        }
        return false;
    }
    /**
     * Returns the product's wish entry id, or 0 when the product is not in the map or the map is
     * unset.
     */
    public int getWishListId(int productID){
        if(wishList!=null && wishList.containsKey(productID)){
            return wishList.get(productID);
        }
        return 0;
    }
    //Manufacturers
    public ArrayList<Manufacturer> getManufacturers() {
        return manufacturers;
    }
    public void setManufacturers(ArrayList<Manufacturer> manufacturers) {
        this.manufacturers = manufacturers;
    }

    public  boolean isCompleteCheckout() {
        return completeCheckout;
    }
    public  void setCompleteCheckout(boolean complete) {
        this.completeCheckout =complete;
    }
    public void setCompletedOrderId(String orderID){
        completedOrderId = orderID;
    }
    public String getCompletedOrderId(){
        return  completedOrderId;
    }
}
