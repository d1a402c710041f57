package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.PaymentMethod;

import java.util.ArrayList;

/**
 * Envelope whose "data" is the payment methods for an address; it is null when the key is missing.
 */
public class PaymentMethodsResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<PaymentMethod> paymentMethods;

    /**
     * Returns the list this response holds itself, not a copy.
     */
    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
