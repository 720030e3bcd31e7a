/*
 * Holds an id, a description and a department_id, all Strings; PersonTables lists these.
 */
package com.talsadex.talsadex_food_waiter.models

data class Province(
    val id: String,
    val description: String,
    val department_id: String
)
