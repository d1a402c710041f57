package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Product;

import java.util.ArrayList;

/**
 * Envelope whose "data" is one page of the plain product listing; it is null when the key is missing.
 */
public class ProductsResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Product> products;

    /**
     * Returns the list this response holds, not a copy.
     */
    public ArrayList<Product> getProducts() {
        return products;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
