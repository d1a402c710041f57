/*
 * Single callback that receives the product image the user selected.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Product;

public interface ImageSelectedListener {
    void ProductImageSelected(Product.Images image);
}
