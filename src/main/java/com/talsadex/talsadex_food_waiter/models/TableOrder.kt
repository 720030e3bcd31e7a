/*
 * Links a table_id to a nullable usuario and a nullable orden_id.
 */
package com.talsadex.talsadex_food_waiter.models

data class TableOrder(
    val table_id: Int,
    val usuario: String?,
    val orden_id: Int?
)
