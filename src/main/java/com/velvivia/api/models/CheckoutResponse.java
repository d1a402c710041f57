package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Order;

/**
 * Envelope whose "data" is the order just placed; it is null when the key is missing.
 */
public class CheckoutResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    /**
     * Null when the "message" key is missing.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Order order;

    public Order getOrder() {
        return order;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
