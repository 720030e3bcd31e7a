/*
 * Pairs a nullable success flag with data typed Any?, so callers must cast it.
 */
package com.talsadex.talsadex_food_waiter.models

data class PreCuentaCash(
    val success: Boolean?,
    val data: Any?
)
