/*
 * Holds the reply to a cart-list call, with Gson parsing the data array into CartItem objects. If
 * the reply omits a key, its field keeps the default of null or 0.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.CartItem;

import java.util.ArrayList;

public class CartListResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<CartItem> cartItem;

    @SerializedName("code")
    private int code;

    public ArrayList<CartItem> getCartItem() {
        return cartItem;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
