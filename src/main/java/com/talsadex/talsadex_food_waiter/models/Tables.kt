/*
 * The enabled flag and status_table id decide the colour in TableCard; is_delivery is held as a
 * String, not a Boolean.
 */
package com.talsadex.talsadex_food_waiter.models

data class Tables(
    val id: Int,
    val number: String,
    val zone_id: Int,
    val status_table: StatusTable,
    val is_delivery: String,
    val enabled: Boolean
)

data class StatusTable(
    val id: Int
)
