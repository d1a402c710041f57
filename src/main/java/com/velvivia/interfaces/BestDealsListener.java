/*
 * Callbacks for opening a best-deals product or sending it to the cart.
 */
package com.velvivia.interfaces;

import com.velvivia.models.BestDealsProduct;

public interface BestDealsListener {

    void BestDealsProductSelected(BestDealsProduct product);

    void BestDealProductToCart(BestDealsProduct product);
}
