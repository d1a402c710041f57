/*
 * Represents one order line with its quantity, selected attributes, product id and nested Product,
 * as parsed by Gson.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItem implements Serializable {
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("product_attributes")
    private ArrayList<CartAttributes> product_attributes;
    @SerializedName("product")
    private Product product;
    @SerializedName("id")
    private int id;
    @SerializedName("product_id")
    private int product_id;

    /**
     * Sets only the id; Gson fills the fields by reflection instead of calling this, and unlike
     * CartItem there is no quantity setter.
     */
    public OrderItem(int id) {
        this.id = id;
    }

    public Product getProduct() {
        return product;
    }

    public ArrayList<CartAttributes> getProduct_attributes() {
        return product_attributes;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getId() {
        return id;
    }

}
