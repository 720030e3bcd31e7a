/*
 * Carries a single Int id and nothing else.
 */
package com.talsadex.talsadex_food_waiter.models

data class DisabledAndEnabledTable(
    val id: Int
)
