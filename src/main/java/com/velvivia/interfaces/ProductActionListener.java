/*
 * Callbacks for opening a product, or adding it to the cart or wish list.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Product;

public interface ProductActionListener {
    void ProductSelected(Product product);

    void ProductAddToCart(Product product);

    void ProductAddToWishList(Product product);
}
