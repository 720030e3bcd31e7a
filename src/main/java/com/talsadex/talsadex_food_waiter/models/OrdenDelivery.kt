/*
 * Groups customer_id, address, reference, telephone, table_id, status and to_carry, none of them
 * nullable.
 */
package com.talsadex.talsadex_food_waiter.models

data class OrdenDelivery(
    val customer_id: Int,
    val address: String,
    val reference: String,
    val status: Int,
    val table_id: Int,
    val telephone: String,
    val to_carry: Boolean
)
