package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Reviews;

import java.util.ArrayList;

/**
 * Envelope whose "data" is a product's review list; it is null when the key is missing.
 */
public class ReviewListResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Reviews> reviews;

    /**
     * Returns the list this response holds, not a copy.
     */
    public ArrayList<Reviews> getReviews() {
        return reviews;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
