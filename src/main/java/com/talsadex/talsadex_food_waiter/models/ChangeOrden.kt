/*
 * Pairs an orden_id with a table_id, both non-null Ints.
 */
package com.talsadex.talsadex_food_waiter.models

data class ChangeOrden(
    val orden_id: Int,
    val table_id: Int
)
