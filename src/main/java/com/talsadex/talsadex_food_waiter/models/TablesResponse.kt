/*
 * Holds nullable tables and zones lists side by side.
 */
package com.talsadex.talsadex_food_waiter.models

data class TablesResponse(
    val tables: List<Tables>?,
    val zones: List<Zones>?
)
