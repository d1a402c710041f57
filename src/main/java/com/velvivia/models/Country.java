/*
 * Holds a country's name, code, id and its list of State entries as parsed by Gson; getCountryCode
 * reads the country_code key.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Country implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("country_code")
    private String country_code;
    /**
     * Null, not an empty list, when the JSON omits states_provinces.
     */
    @SerializedName("states_provinces")
    private ArrayList<State> states;
    @SerializedName("id")
    private int id;

    public ArrayList<State> getStates() {
        return states;
    }

    public String getCountryCode() {
        return country_code;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
