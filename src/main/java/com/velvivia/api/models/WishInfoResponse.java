package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.WishInfo;

import java.util.ArrayList;

/**
 * Envelope whose "data" lists wish list ids with their product ids; it is null when the key is missing.
 */
public class WishInfoResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<WishInfo> wishInfo;

    /**
     * Returns the list this response holds, not a copy.
     */
    public ArrayList<WishInfo> getWishInfo() {
        return wishInfo;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
