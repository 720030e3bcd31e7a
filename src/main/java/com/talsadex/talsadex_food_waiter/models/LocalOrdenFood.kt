/*
 * Holds a Foods product with a quantity and a paraLlevar flag; observation defaults to null.
 */
package com.talsadex.talsadex_food_waiter.models

data class LocalOrdenFood(
    val product: Foods,
    val quantity: Double,
    val paraLlevar: Boolean,
    val observation: String? = null
)
