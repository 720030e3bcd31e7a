/*
 * Holds a nullable table_id and hour with an Int status; SendOrdenRequest nests it.
 */
package com.talsadex.talsadex_food_waiter.models

data class Orden(
    val table_id: Int?,
    val status: Int,
    val hour: String?
)
