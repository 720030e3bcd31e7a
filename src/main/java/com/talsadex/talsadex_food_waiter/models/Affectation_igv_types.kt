/*
 * Record pairing string id and description with integer active value.
 */
package com.talsadex.talsadex_food_waiter.models

data class Affectation_igv_types(
    val id :String,
    val active :Int,
    val description :String,
)
