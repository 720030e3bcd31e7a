/*
 * Pairs an Int id with a name; ItemsTables and CategoriesResponse list these.
 */
package com.talsadex.talsadex_food_waiter.models

data class Categories(
    val id: Int,
    val name: String
)
