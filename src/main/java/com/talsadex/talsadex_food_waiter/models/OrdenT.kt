/*
 * Order items keep price and quantity as Strings; DeliveryOrderGridCard parses them.
 */
package com.talsadex.talsadex_food_waiter.models

data class OrdenT(
    val id: Int,
    val table_id: Int,
    val orden_items: List<OrdenTItem>
)

data class OrdenTItem(
    val price: String,
    val quantity: String
)
