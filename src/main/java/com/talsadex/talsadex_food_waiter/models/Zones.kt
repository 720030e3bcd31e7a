/*
 * Pairs an Int id with a name.
 */
package com.talsadex.talsadex_food_waiter.models

data class Zones(
    val id: Int,
    val name: String
)
