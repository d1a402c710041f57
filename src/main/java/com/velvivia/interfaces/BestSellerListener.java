/*
 * Callbacks for opening a best-selling product or sending it to the cart.
 */
package com.velvivia.interfaces;

import com.velvivia.models.BestSellingProduct;

public interface BestSellerListener {

    void BestSellingProductSelected(BestSellingProduct product);

    void BestSellingProductToCart(BestSellingProduct product);
}
