/*
 * Wraps a nullable list of Foods under data.
 */
package com.talsadex.talsadex_food_waiter.models

data class FoodsResponse(
    val data: List<Foods>?
)
