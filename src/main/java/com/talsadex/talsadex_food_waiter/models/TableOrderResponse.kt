/*
 * Wraps a nullable list of TableOrder under data.
 */
package com.talsadex.talsadex_food_waiter.models

data class TableOrderResponse(
    val data: List<TableOrder>?
)
