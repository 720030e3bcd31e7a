/*
 * Holds a success flag and an optional message; it has the same shape as Hostnames.
 */
package com.talsadex.talsadex_food_waiter.models

data class SuccessResponses(
    val success: Boolean,
    val message: String?
)
