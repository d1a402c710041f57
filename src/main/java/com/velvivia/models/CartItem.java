/*
 * Represents one cart line as Gson parses it: the quantity, the chosen attributes, the product id
 * and, when the JSON sends it, the full nested Product.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CartItem implements Serializable {
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("product_attributes")
    private ArrayList<CartAttributes> productAttributes;
    @SerializedName("product_id")
    private int product_id;
    @SerializedName("product")
    private Product product;
    @SerializedName("id")
    private int id;

    public Product getProduct() {
        return product;
    }

    public ArrayList<CartAttributes> getProductAttributes() {
        return productAttributes;
    }

    /**
     * This is the only setter in these models. It changes this object alone and applies no bound,
     * so 0 or a negative value is stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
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
