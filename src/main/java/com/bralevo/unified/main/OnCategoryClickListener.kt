/*
 * Receives the category whose view was tapped, as wired in createCategoryView.
 */
package com.bralevo.unified.main

import com.bralevo.middle.model.Category

interface OnCategoryClickListener {
    fun onCategoryClicked(category: Category)
}
