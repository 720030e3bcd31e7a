/*
 * Holds a non-null list of Categories under categories.
 */
package com.talsadex.talsadex_food_waiter.models

data class ItemsTables(
    val categories: List<Categories>
)
