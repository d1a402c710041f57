package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Product;

/**
 * Envelope whose "data" is one full product; it is null when the key is missing.
 */
public class ProductDetailsResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    /**
     * Null when the "message" key is missing.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Product product;

    public Product getProduct() {
        return product;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
