/*
 * Holds only data typed Any?, which may be null.
 */
package com.talsadex.talsadex_food_waiter.models

data class Salesman(
    val data: Any?
)
