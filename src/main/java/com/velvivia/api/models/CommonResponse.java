package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope for calls that answer only a code and a message.
 */
public class CommonResponse {

    /**
     * A missing "code" key leaves this at 0, the same value as an explicit 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
