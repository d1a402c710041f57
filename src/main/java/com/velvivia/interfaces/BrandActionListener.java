/*
 * Single callback fired when a manufacturer is picked from a list.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Manufacturer;

public interface BrandActionListener {

    void BrandSelected(Manufacturer item);
}
