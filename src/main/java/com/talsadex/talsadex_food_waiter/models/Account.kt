/*
 * Holds an account's string id and its description text.
 */
package com.talsadex.talsadex_food_waiter.models

data class Account(
    val id :String,
    val description: String
)
