package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.Category;

import java.util.ArrayList;

/**
 * Envelope whose "data" is one page of categories; it is null when the key is missing.
 */
public class CategoryResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<Category> categories;

    /**
     * Returns the list this response holds, not a copy.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
