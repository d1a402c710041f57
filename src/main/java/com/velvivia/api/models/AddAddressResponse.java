/*
 * Maps the reply to an add-address call. Gson fills code and message and parses the JSON data
 * object into a single Address; keys missing from the reply leave null or 0.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Address;

public class AddAddressResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Address address;

    @SerializedName("code")
    private int code;

    public Address getAddress() {
        return address;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
