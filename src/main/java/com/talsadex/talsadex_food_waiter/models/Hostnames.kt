/*
 * Holds a success flag and an optional message string.
 */
package com.talsadex.talsadex_food_waiter.models

data class Hostnames(
    val success: Boolean,
    val message: String?
)
