/*
 * Single callback that submits a review text and rating for a product id.
 */
package com.velvivia.interfaces;

public interface ReviewActionListener {

    void addReview(int product_id, String review, float rating);
}
