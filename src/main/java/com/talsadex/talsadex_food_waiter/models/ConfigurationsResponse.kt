/*
 * Wraps a single nullable Configurations value under data.
 */
package com.talsadex.talsadex_food_waiter.models

data class ConfigurationsResponse(
    val data: Configurations?
)
