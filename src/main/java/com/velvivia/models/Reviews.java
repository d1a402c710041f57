package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one product review; the date is kept as the text the server sends.
 */
public class Reviews implements Serializable {
    @SerializedName("customer_name")
    private String customer_name;
    @SerializedName("review_text")
    private String review_text;
    /**
     * A whole number; 0 when the JSON has no rating.
     */
    @SerializedName("rating")
    private int rating;
    @SerializedName("review_written_on")
    private String review_written_on;
    /**
     * The field name must match the server key exactly, spelling included.
     */
    @SerializedName("customer_avathar_url")
    private String customer_avathar_url;

    public String getCustomer_name() {
        return customer_name;
    }

    public String getReview_text() {
        return review_text;
    }

    public int getRating() {
        return rating;
    }

    public String getReview_written_on() {
        return review_written_on;
    }

    /**
     * Null when the reviewer has no picture.
     */
    public String getCustomer_avathar_url() {
        return customer_avathar_url;
    }
}
