/*
 * Wraps a nullable list of OrdenT under data.
 */
package com.talsadex.talsadex_food_waiter.models

data class OrdenTResponse(
    val data: List<OrdenT>?
)
