/*
 * Holds a logo and a trade_name, either of which may be null.
 */
package com.talsadex.talsadex_food_waiter.models

data class Companies(
    val logo: String?,
    val trade_name: String?
)
