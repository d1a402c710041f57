/*
 * Callbacks for opening an order or reviewing one of its items.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Order;
import com.velvivia.models.OrderItem;

public interface OrderActionListener {
    void OrderSelected(Order item);

    void AddReview(OrderItem item);
}
