/*
 * Minimal record of two non-null strings: id and description.
 */
package com.talsadex.talsadex_food_waiter.models

data class All_commercial_treatment(
    val id :String,
    val description :String,
    )
