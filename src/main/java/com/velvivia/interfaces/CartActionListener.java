/*
 * Callbacks for cart rows: raise or lower the quantity, delete the item, move it to the wish list,
 * or open it.
 */
package com.velvivia.interfaces;

import com.velvivia.models.CartItem;

public interface CartActionListener {
    void IncreaseCount(CartItem item);

    void DecreaseCount(CartItem item);

    void DeleteProduct(CartItem item);

    void MoveToWishList(CartItem item);

    void ProductSelected(CartItem item);
}
