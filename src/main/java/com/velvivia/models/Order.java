/*
 * Models a placed order as Gson reads it. Money totals, tax and fees are floats, statuses and
 * method names are raw strings, and it holds two Address objects and a list of OrderItem lines.
 * Nothing here computes or checks a total; each amount is stored exactly as the sender gave it.
 * Recurring settings are three ints plus a flag, and every getter returns the parsed value
 * unchanged.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {
    @SerializedName("order_shipping_incl_tax")
    private float order_shipping_incl_tax;
    @SerializedName("is_recurring")
    private boolean is_recurring;
    @SerializedName("order_subtotal_incl_tax")
    private float order_subtotal_incl_tax;
    /**
     * Kept as a string rather than a boolean, so callers compare its text instead of testing it
     * directly.
     */
    @SerializedName("reward_points_were_added")
    private String reward_points_were_added;
    @SerializedName("payment_method_additional_fee_incl_tax")
    private float payment_method_additional_fee_incl_tax;
    @SerializedName("shipping_status")
    private String shipping_status;
    @SerializedName("billing_address")
    private Address billing_address;
    @SerializedName("refunded_amount")
    private float refunded_amount;
    @SerializedName("order_tax")
    private float order_tax;
    @SerializedName("payment_method_system_name")
    private String payment_method_system_name;
    /**
     * recurring_cycle_length, recurring_cycle_period and recurring_total_cycles are plain ints
     * that read as 0 when their keys are absent.
     */
    @SerializedName("recurring_cycle_length")
    private int recurring_cycle_length;
    @SerializedName("customer_ip")
    private String customer_ip;
    /**
     * The creation time is left as the raw text from the JSON; nothing here parses it or applies a
     * time zone.
     */
    @SerializedName("created_on_utc")
    private String created_on_utc;
    @SerializedName("shipping_address")
    private Address shipping_address;
    @SerializedName("order_items")
    private ArrayList<OrderItem> order_items;
    @SerializedName("id")
    private int id;
    @SerializedName("order_status")
    private String order_status;
    @SerializedName("shipping_method")
    private String shipping_method;
    @SerializedName("recurring_total_cycles")
    private int recurring_total_cycles;
    @SerializedName("order_discount")
    private float order_discount;
    /**
     * currency_rate and customer_currency_code are stored as sent, and no amount here is
     * multiplied by the rate. Any conversion, such as turning 10.00 into 15.00 at a rate of 1.5,
     * is up to the caller.
     */
    @SerializedName("currency_rate")
    private float currency_rate;
    @SerializedName("customer_id")
    private int customer_id;
    @SerializedName("order_sub_total_discount_incl_tax")
    private float order_sub_total_discount_incl_tax;
    @SerializedName("order_total")
    private float order_total;
    @SerializedName("payment_status")
    private String payment_status;
    @SerializedName("shipping_rate_computation_method_system_name")
    private String shipping_rate_computation_method_system_name;
    @SerializedName("customer_currency_code")
    private String customer_currency_code;
    /**
     * Tax rates arrive as one string, and nothing here splits or parses them.
     */
    @SerializedName("tax_rates")
    private String tax_rates;
    @SerializedName("recurring_cycle_period")
    private int recurring_cycle_period;
    @SerializedName("order_guid")
    private String order_guid;


    /**
     * Sets only the id. Gson ignores this constructor and fills fields by reflection, so an Order
     * built here has null strings, lists and addresses, zero amounts and a false is_recurring.
     */
    public Order(int id) {
        this.id = id;
    }

    /**
     * Unlike the other getters, this one has no get or is prefix in front of the field name.
     */
    public boolean is_recurring() {
        return is_recurring;
    }

    public int getRecurring_cycle_period() {
        return recurring_cycle_period;
    }

    public int getRecurring_cycle_length() {
        return recurring_cycle_length;
    }

    public int getRecurring_total_cycles() {
        return recurring_total_cycles;
    }

    public String getOrder_guid() {
        return order_guid;
    }

    public String getShipping_status() {
        return shipping_status;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    /**
     * Returns the parsed list itself, so any change a caller makes to it shows up in this Order.
     */
    public ArrayList<OrderItem> getOrder_items() {
        return order_items;
    }

    public Address getShipping_address() {
        return shipping_address;
    }

    public Address getBilling_address() {
        return billing_address;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public String getCreated_on_utc() {
        return created_on_utc;
    }

    public String getShipping_rate_computation_method_system_name() {
        return shipping_rate_computation_method_system_name;
    }

    public String getShipping_method() {
        return shipping_method;
    }

    public String getCustomer_ip() {
        return customer_ip;
    }

    public String getReward_points_were_added() {
        return reward_points_were_added;
    }

    public float getRefunded_amount() {
        return refunded_amount;
    }

    public float getOrder_total() {
        return order_total;
    }

    public float getOrder_discount() {
        return order_discount;
    }

    public float getOrder_tax() {
        return order_tax;
    }

    public String getTax_rates() {
        return tax_rates;
    }

    public float getPayment_method_additional_fee_incl_tax() {
        return payment_method_additional_fee_incl_tax;
    }

    public float getOrder_shipping_incl_tax() {
        return order_shipping_incl_tax;
    }

    public float getOrder_sub_total_discount_incl_tax() {
        return order_sub_total_discount_incl_tax;
    }

    public float getOrder_subtotal_incl_tax() {
        return order_subtotal_incl_tax;
    }

    public float getCurrency_rate() {
        return currency_rate;
    }

    public String getCustomer_currency_code() {
        return customer_currency_code;
    }

    public String getPayment_method_system_name() {
        return payment_method_system_name;
    }

    public int getId() {
        return id;
    }
}
