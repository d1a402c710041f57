package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one wish list entry with its full product.
 */
public class WishListItem implements Serializable {
    /**
     * Null when the JSON has no product.
     */
    @SerializedName("product")
    private Product product;

    public Product getProduct() {
        return product;
    }
}
