package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a shipping option offered for an address, with its rate.
 */
public class ShippingOptions implements Serializable {
    @SerializedName("name")
    private String name;
    /**
     * Rate as sent; 0 when absent.
     */
    @SerializedName("rate")
    private float rate;

    public String getName() {
        return name;
    }

    public float getRate() {
        return rate;
    }
}
