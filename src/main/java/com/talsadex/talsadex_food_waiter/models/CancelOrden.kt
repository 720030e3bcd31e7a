/*
 * Bundles an id with a pin and a reason, all three required.
 */
package com.talsadex.talsadex_food_waiter.models

data class CancelOrden(
    val id: Int,
    val pin: String,
    val reason: String
)
