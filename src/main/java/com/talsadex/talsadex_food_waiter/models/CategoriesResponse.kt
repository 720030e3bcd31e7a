/*
 * Wraps a nullable data list of Categories, so callers must handle null.
 */
package com.talsadex.talsadex_food_waiter.models

data class CategoriesResponse(
    val data: List<Categories>?
)
