/*
 * Holds an id, a description and a province_id, all Strings; PersonTables lists these.
 */
package com.talsadex.talsadex_food_waiter.models

data class District(
    val id: String,
    val description: String,
    val province_id: String
)
