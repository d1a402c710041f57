/*
 * Models a full product as Gson parses it: prices, stock, ratings, flags and delivery text, plus
 * nested lists of images, per-language info, attributes and related products. related_products
 * holds more Product objects, so the type is recursive and Java serialization walks every related
 * entry too. Manufacturer names and manufacturer ids arrive as two separate lists.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {
    @SerializedName("price")
    private float price;
    @SerializedName("old_price")
    private float old_price;
    @SerializedName("images")
    private ArrayList<Images> images;
    @SerializedName("localized_info")
    private ArrayList<ProductInfo> productInfo;
    /**
     * Each Attribute carries its own value list, so a product's choices are reached through
     * attributes and then through each attribute's values.
     */
    @SerializedName("attributes")
    private ArrayList<Attribute> attributes;
    @SerializedName("approved_rating_sum")
    private int approved_rating_sum;
    @SerializedName("manufacturer_ids")
    private ArrayList<Integer> manufacturer_ids;
    @SerializedName("id")
    private int id;
    @SerializedName("approved_total_reviews")
    private int approved_total_reviews;
    @SerializedName("is_free_shipping")
    private boolean is_free_shipping;
    @SerializedName("not_returnable")
    private boolean not_returnable;
    @SerializedName("stock_quantity")
    private int stock_quantity;
    /**
     * Each related entry is itself a Product with its own related_products, which is null wherever
     * the JSON omits the key.
     */
    @SerializedName("related_products")
    private ArrayList<Product> related_products;
    /**
     * The names and manufacturer_ids are separate lists read from separate keys, and nothing here
     * ties an index in one to the same index in the other.
     */
    @SerializedName("manufacturers")
    private ArrayList<String> manufacturers;
    /**
     * The delivery date stays as raw text and is not parsed as a date.
     */
    @SerializedName("delivery_date")
    private String delivery_date;

    public String getDelivery_date() {
        return delivery_date;
    }

    public ArrayList<Product> getRelated_products() {
        return related_products;
    }

    public boolean isNot_returnable() {
        return not_returnable;
    }

    /**
     * This boolean getter uses a get prefix, unlike isNot_returnable above it.
     */
    public boolean getIs_free_shipping() {
        return is_free_shipping;
    }

    public ArrayList<String> getManufacturers() {
        return manufacturers;
    }

    public ArrayList<Integer> getManufacturer_ids() {
        return manufacturer_ids;
    }

    public int getApproved_rating_sum() {
        return approved_rating_sum;
    }

    public int getApproved_total_reviews() {
        return approved_total_reviews;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public ArrayList<ProductInfo> getProductInfo() {
        return productInfo;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public float getOld_price() {
        return old_price;
    }

    public float getPrice() {
        return price;
    }

    public static class ProductInfo implements Serializable {
        @SerializedName("product_name")
        private String product_name;
        @SerializedName("language_id")
        private int language_id;
        @SerializedName("full_description")
        private String full_description;
        @SerializedName("short_description")
        private String short_description;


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

    /**
     * Unlike the image classes in the deal and best-seller models, this one maps attachment
     * alongside src.
     */
    public static class Images implements Serializable {
        @SerializedName("attachment")
        private String attachment;
        @SerializedName("src")
        private String src;

        public String getAttachment() {
            return attachment;
        }

        public String getSrc() {
            return src;
        }
    }

    public int getId() {
        return id;
    }
}
