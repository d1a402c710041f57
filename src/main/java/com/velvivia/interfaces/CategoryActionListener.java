/*
 * Single callback fired when a category is picked from a list.
 */
package com.velvivia.interfaces;

import com.velvivia.models.Category;

public interface CategoryActionListener {
    void CategorySelected(Category item);
}
