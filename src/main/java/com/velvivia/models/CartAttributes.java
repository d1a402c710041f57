package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chosen attribute of a cart or order line: the attribute id and the chosen value id as text.
 */
public class CartAttributes implements Serializable {
    @SerializedName("id")
    private int id;
    /**
     * The chosen value id, sent as text.
     */
    @SerializedName("value")
    private String value;

    /**
     * Built by the app for requests; Gson writes the fields under the keys "id" and "value".
     */
    public CartAttributes(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
