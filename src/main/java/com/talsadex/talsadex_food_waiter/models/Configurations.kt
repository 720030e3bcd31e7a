/*
 * Holds the sales_stock flag that ProductListItem checks before showing stock.
 */
package com.talsadex.talsadex_food_waiter.models

data class Configurations(
    val sales_stock: Boolean
)
