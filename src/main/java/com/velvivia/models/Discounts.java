/*
 * Pairs a total discount amount with a list of coupon entries, each giving a discount id and its
 * code. Both are read by Gson from the annotated keys.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Discounts implements Serializable {
    /**
     * A float total kept as sent; it is not recomputed from the coupon list, which may be null
     * when the key is absent.
     */
    @SerializedName("discount_amount")
    private float discount_amount;
    @SerializedName("discounts")
    private ArrayList<Coupon> discounts;

    public float getDiscount_amount() {
        return discount_amount;
    }

    public ArrayList<Coupon> getDiscounts() {
        return discounts;
    }

    public static class Coupon implements Serializable {
        @SerializedName("discount_id")
        private int discount_id;
        @SerializedName("coupon_code")
        private String coupon_code;

        public String getCoupon_code() {
            return coupon_code;
        }

        public int getDiscount_id() {
            return discount_id;
        }
    }
}
