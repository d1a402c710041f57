/*
 * Holds the reply to an address-list call, with Gson parsing the data array into Address objects.
 * getAddresses returns null when the reply has no data key.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Address;

import java.util.ArrayList;

public class AddressListResponse {
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Address> addresses;

    @SerializedName("code")
    private int code;

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
