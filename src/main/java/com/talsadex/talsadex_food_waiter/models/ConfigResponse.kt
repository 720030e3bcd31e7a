/*
 * Carries a single socket string, which may be null.
 */
package com.talsadex.talsadex_food_waiter.models

data class ConfigResponse(
    val socket: String?
)
