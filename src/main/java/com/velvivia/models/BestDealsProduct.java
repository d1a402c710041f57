/*
 * Models an entry of the offer_products list in HomeData, which Gson fills field by field through
 * the annotated keys. Sizes, stock and order limits are ints and prices are floats. Names and
 * image sources sit in nested static classes that are also Serializable, so the whole object graph
 * serializes together.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BestDealsProduct implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("sku")
    private String sku;
    /**
     * Only ids are carried here; matching them to Manufacturer objects, such as those in HomeData,
     * is left to the caller.
     */
    @SerializedName("manufacturer_ids")
    private ArrayList<Integer> manufacturer_ids;
    @SerializedName("height")
    private int height;
    /**
     * old_price and price are floats, so a value like 19.99 is stored as the nearest binary float;
     * a key missing from the JSON leaves 0.0.
     */
    @SerializedName("old_price")
    private float old_price;
    @SerializedName("length")
    private int length;
    @SerializedName("is_free_shipping")
    private boolean is_free_shipping;
    /**
     * Kept as one raw string exactly as sent; nothing here splits it into numbers.
     */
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
     * The minimum, the maximum and stock_quantity are read independently, and nothing here checks
     * how they relate to each other.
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
     * Raw sum of approved ratings. Together with approved_total_reviews it lets a caller form a
     * mean, for example 18 over 4 reviews gives 4.5, and that caller must handle a total of 0.
     */
    @SerializedName("approved_rating_sum")
    private int approved_rating_sum;

    public ArrayList<Integer> getManufacturer_ids() {
        return manufacturer_ids;
    }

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

    public String getName() {
        return name;
    }

    /**
     * Per-language product names, each paired with its language through language_id.
     */
    public static class Localized_info implements Serializable {
        @SerializedName("language_id")
        private int language_id;
        @SerializedName("product_name")
        private String product_name;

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
