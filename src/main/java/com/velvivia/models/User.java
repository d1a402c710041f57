/*
 * Holds profile fields as Gson reads them from the server's JSON keys. They are exposed only
 * through getters, so values come from deserialization alone.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the logged-in customer's profile.
 */
public class User implements Serializable {
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("phone_country_code")
    private String phone_country_code;
    /**
     * country_id and currency_id are ints, so keys absent from the JSON read as 0, not null.
     */
    @SerializedName("country_id")
    private int country_id;
    @SerializedName("currency_id")
    private int currency_id;
    @SerializedName("profile_image_url")
    private String profile_image_url;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public int getCountry_id() {
        return country_id;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    /**
     * Null or empty when no picture was uploaded.
     */
    public String getProfile_image_url() {
        return profile_image_url;
    }
}
