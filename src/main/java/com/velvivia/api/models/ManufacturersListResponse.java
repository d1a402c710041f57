/*
 * Holds the reply to a manufacturer-list call, with Gson parsing the data array into Manufacturer
 * objects. getManufacturers returns null when the reply has no data key.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Manufacturer;

import java.util.ArrayList;

public class ManufacturersListResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private ArrayList<Manufacturer> manufacturers;

    public ArrayList<Manufacturer> getManufacturers() {
        return manufacturers;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
