/*
 * Maps the login reply. Gson reads code and message and parses the data object into the nested
 * Data class, which carries the account's profile fields, a token and two counts. Integer fields
 * missing from the reply read as 0 and strings as null, so a missing token shows up as null from
 * getToken.
 */
package com.velvivia.api.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }


    /**
     * The class is static so Gson can create it without an enclosing LoginResponse instance. Each
     * field is matched to the JSON key named in its annotation, not to the Java field name.
     */
    public static class Data {
        @SerializedName("email")
        private String email;

        @SerializedName("city")
        private String city;

        /**
         * country_id, currency_id and language_id are plain ints, so a missing or null value in
         * the reply reads as 0 and cannot be told apart from an id of 0.
         */
        @SerializedName("country_id")
        private int country_id;

        @SerializedName("currency_id")
        private int currency_id;

        @SerializedName("first_name")
        private String first_name;

        @SerializedName("language_id")
        private int language_id;

        @SerializedName("last_name")
        private String last_name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("phone_country_code")
        private String phone_country_code;

        @SerializedName("token")
        private String token;

        /**
         * wishlist_count and cart_count are read as ints as well, so an absent count reads as 0.
         */
        @SerializedName("wishlist_count")
        private int wishlist_count;

        @SerializedName("cart_count")
        private int cart_count;

        public String getPhone_country_code() {
            return phone_country_code;
        }

        public String getCity() {
            return city;
        }

        public int getCountry_id() {
            return country_id;
        }

        public int getCurrency_id() {
            return currency_id;
        }

        public int getLanguage_id() {
            return language_id;
        }

        public int getWishlist_count() {
            return wishlist_count;
        }

        public int getCart_count() {
            return cart_count;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getToken() {
            return token;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getFirst_name() {
            return first_name;
        }
    }
}
