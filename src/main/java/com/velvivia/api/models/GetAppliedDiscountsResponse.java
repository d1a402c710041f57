/*
 * Holds the reply to an applied-discounts call, where data is a single Discounts object rather
 * than a list. code and message sit alongside it.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Discounts;

public class GetAppliedDiscountsResponse {


    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Discounts data;

    public String getMessage() {
        return message;
    }

    public Discounts getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
