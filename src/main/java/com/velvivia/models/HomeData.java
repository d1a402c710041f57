/*
 * Groups the lists of one combined payload: best sellers, offer products, banner image strings,
 * manufacturers and categories. Gson parses each into its own model type.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
    @SerializedName("best_sellers")
    private ArrayList<BestSellingProduct> bestSellingProduct;
    @SerializedName("offer_products")
    private ArrayList<BestDealsProduct> bestDealsProduct;
    @SerializedName("banner_images")
    private ArrayList<String> bannerImages;
    @SerializedName("manufacturers")
    private ArrayList<Manufacturer> manufacturers;
    /**
     * The field and its getter follow the JSON key categoreis letter for letter, and changing the
     * annotation spelling would stop the categories from being parsed.
     */
    @SerializedName("categoreis")
    private ArrayList<Category> categoreis;

    public ArrayList<Manufacturer> getManufacturers() {
        return manufacturers;
    }

    public ArrayList<Category> getCategoreis() {
        return categoreis;
    }

    public ArrayList<BestSellingProduct> getBestSellingProduct() {
        return bestSellingProduct;
    }

    public ArrayList<BestDealsProduct> getBestDealsProduct() {
        return bestDealsProduct;
    }

    public ArrayList<String> getBannerImages() {
        return bannerImages;
    }

}
