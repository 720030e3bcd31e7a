/*
 * Pairs a String id with a description; PersonTables lists these.
 */
package com.talsadex.talsadex_food_waiter.models

data class Country(
    val id: String,
    val description: String
)
