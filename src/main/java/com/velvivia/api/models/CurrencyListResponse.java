/*
 * Holds the reply to a currency-list call, with Gson parsing the data array into Currency objects.
 * getCurrency returns null when the reply has no data key.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Currency;

import java.util.ArrayList;

public class CurrencyListResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Currency> currency;

    public ArrayList<Currency> getCurrency() {
        return currency;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
