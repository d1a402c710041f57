package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Order;

import java.util.ArrayList;

/**
 * Envelope whose "data" is the customer's order list; it is null when the key is missing.
 */
public class OrderListResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Order> orders;

    /**
     * Returns the list this response holds, not a copy.
     */
    public ArrayList<Order> getOrders() {
        return orders;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
