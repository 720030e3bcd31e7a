/*
 * Wraps a single nullable Companies value under data.
 */
package com.talsadex.talsadex_food_waiter.models

data class CompaniesResponse(
    val data: Companies?
)
