/*
 * Wraps the home payload: Gson parses data into a HomeData object next to the status code. Unlike
 * the other replies here, it has no message field and is marked Serializable.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;
import com.velvivia.models.HomeData;

import java.io.Serializable;

public class HomeDataResponse implements Serializable {


    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
