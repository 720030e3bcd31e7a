/*
 * Pairs a String id with a description; PersonTables lists these.
 */
package com.talsadex.talsadex_food_waiter.models

data class Department(
    val id: String,
    val description: String
)
