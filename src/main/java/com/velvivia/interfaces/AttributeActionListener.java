/*
 * Callbacks for choosing a product attribute together with one of its values, or a value alone.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Attribute;
import com.velvivia.models.AttributeValues;

public interface AttributeActionListener {

    void AttributeSelected(Attribute attribute, AttributeValues values);

    void AttributeValueSelected(AttributeValues values);

}
