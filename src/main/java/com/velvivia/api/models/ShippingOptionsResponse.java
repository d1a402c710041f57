package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.ShippingOptions;

import java.util.ArrayList;

/**
 * Envelope whose "data" is the shipping options for an address; it is null when the key is missing.
 */
public class ShippingOptionsResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<ShippingOptions> shippingOptions;

    /**
     * Returns the list this response holds itself, not a copy of it.
     */
    public ArrayList<ShippingOptions> getShippingOptions() {
        return shippingOptions;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
