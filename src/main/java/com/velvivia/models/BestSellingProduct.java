/*
 * Models an entry of the best_sellers list in HomeData, which Gson fills from the annotated JSON
 * keys. Its fields match BestDealsProduct except that it adds short and full descriptions and
 * lacks manufacturer ids. The descriptions appear both at top level and per language inside
 * Localized_info. Its nested Localized_info and Images are separate classes from the same-named
 * ones in BestDealsProduct, so one cannot stand in for the other.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BestSellingProduct implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("sku")
    private String sku;
    /**
     * The top-level descriptions come from their own keys and are not derived from the localized
     * list, so the two sources are independent and either can be null.
     */
    @SerializedName("short_description")
    private String short_description;
    @SerializedName("full_description")
    private String full_description;
    @SerializedName("height")
    private int height;
    /**
     * Floats from the JSON. An absent key gives 0.0, so a zero old_price cannot be told apart from
     * a missing one.
     */
    @SerializedName("old_price")
    private float old_price;
    @SerializedName("length")
    private int length;
    @SerializedName("is_free_shipping")
    private boolean is_free_shipping;
    @SerializedName("allowed_quantities")
    private String allowed_quantities;
    @SerializedName("stock_quantity")
    private int stock_quantity;
    @SerializedName("localized_info")
    private ArrayList<Localized_info> localized_info;
    @SerializedName("width")
    private int width;
    @SerializedName("weight")
    private int weight;
    @SerializedName("id")
    private int id;
    /**
     * The order limits and stock_quantity are separate ints read as sent, and no relation among
     * them is enforced here.
     */
    @SerializedName("order_minimum_quantity")
    private int order_minimum_quantity;
    @SerializedName("price")
    private float price;
    @SerializedName("approved_total_reviews")
    private int approved_total_reviews;
    @SerializedName("order_maximum_quantity")
    private int order_maximum_quantity;
    @SerializedName("images")
    private ArrayList<Images> images;
    /**
     * Sum of approved ratings, paired with approved_total_reviews. A sum of 18 over 4 reviews
     * gives a mean of 4.5 if a caller divides, and a total of 0 must be guarded by that caller.
     */
    @SerializedName("approved_rating_sum")
    private int approved_rating_sum;


    public ArrayList<Localized_info> getLocalized_info() {
        return localized_info;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getLength() {
        return length;
    }

    public int getWeight() {
        return weight;
    }

    public float getOld_price() {
        return old_price;
    }

    public float getPrice() {
        return price;
    }

    public boolean isIs_free_shipping() {
        return is_free_shipping;
    }

    public String getAllowed_quantities() {
        return allowed_quantities;
    }

    public int getOrder_maximum_quantity() {
        return order_maximum_quantity;
    }

    public int getOrder_minimum_quantity() {
        return order_minimum_quantity;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public int getApproved_total_reviews() {
        return approved_total_reviews;
    }

    public int getApproved_rating_sum() {
        return approved_rating_sum;
    }

    public String getSku() {
        return sku;
    }

    public String getFull_description() {
        return full_description;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getName() {
        return name;
    }

    /**
     * Per-language copy of the name and descriptions, keyed by language_id and mapped with the
     * same JSON key names as the top-level fields.
     */
    public static class Localized_info implements Serializable {
        @SerializedName("language_id")
        private int language_id;
        @SerializedName("product_name")
        private String product_name;
        @SerializedName("short_description")
        private String short_description;

        @SerializedName("full_description")
        private String full_description;


        public String getFull_description() {
            return full_description;
        }

        public String getShort_description() {
            return short_description;
        }

        public String getProduct_name() {
            return product_name;
        }
        public int getLanguage_id() {
            return language_id;
        }
    }

    public static class Images implements Serializable {
        @SerializedName("src")
        private String src;

        public String getSrc() {
            return src;
        }
    }

    public int getId() {
        return id;
    }
}
