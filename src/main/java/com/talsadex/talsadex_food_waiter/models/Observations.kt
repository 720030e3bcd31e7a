/*
 * Holds an id and a description with an optional item_id.
 */
package com.talsadex.talsadex_food_waiter.models

data class Observations(
    val id: Int,
    val description: String,
    val item_id: Int?
)
