/*
 * Holds the reply to a country-list call, with Gson parsing the data array into Country objects.
 * code and message come from the keys of the same name.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Country;

import java.util.ArrayList;

public class CountryListResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
