package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.WishListItem;

import java.util.ArrayList;

/**
 * Envelope whose "data" is one page of wish list entries; it is null when the key is missing.
 */
public class WishListResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<WishListItem> wishListItems;

    /**
     * Returns the list this response holds itself, not a copy.
     */
    public ArrayList<WishListItem> getWishListItems() {
        return wishListItems;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
