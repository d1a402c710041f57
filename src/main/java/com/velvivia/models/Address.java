/*
 * Carries one address as Gson fills it from the server's JSON keys. There are no setters, so
 * values arrive only through deserialization and are read back through the getters.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a saved customer address; country and state are ids looked up in the country list.
 */
public class Address implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone_country_code")
    private String phone_country_code;
    @SerializedName("phone_number")
    private String phone_number;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    /**
     * An int, so an absent country_id reads as 0, not null; a missing id and id 0 look the same to
     * callers.
     */
    @SerializedName("country_id")
    private int country_id;
    @SerializedName("state_province_id")
    private int state_province_id;
    @SerializedName("city")
    private String city;
    @SerializedName("zip_postal_code")
    private String zip_postal_code;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone_country_code() {
        return phone_country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public int getCountry_id() {
        return country_id;
    }

    public int getState_province_id() {
        return state_province_id;
    }

    public String getCity() {
        return city;
    }

    public String getZip_postal_code() {
        return zip_postal_code;
    }
}
