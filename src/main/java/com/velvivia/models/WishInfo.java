package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Links a wish list entry id to the product it holds.
 */
public class WishInfo implements Serializable {
    /**
     * The wish list entry's own id, which is different from product_id.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("product_id")
    private int product_id;

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }
}
