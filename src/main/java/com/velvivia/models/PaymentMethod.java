/*
 * Describes one payment option with a display name, description, logo URL, fee and internal method
 * name, all read by Gson.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethod implements Serializable {
    /**
     * The fee is an int, so a JSON value with a fractional part fails to parse into it, and an
     * absent key gives 0.
     */
    @SerializedName("fee")
    private int fee;
    @SerializedName("logo_url")
    private String logo_url;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("payment_method_name")
    private String payment_method_name;


    public String getLogo_url() {
        return logo_url;
    }

    public int getFee() {
        return fee;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }
}
