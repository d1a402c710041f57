/*
 * Gson fills the id and code from the server's JSON; the id is what the app stores as the chosen
 * currency.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a currency the shop offers.
 */
public class Currency implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("currency_code")
    private String currency_code;

    public int getId() {
        return id;
    }

    public String getCurrency_code() {
        return currency_code;
    }
}
