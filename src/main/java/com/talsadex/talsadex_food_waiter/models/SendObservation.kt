/*
 * Like Observations, but carries an Int status where Observations has an id.
 */
package com.talsadex.talsadex_food_waiter.models

data class SendObservation(
    val status: Int,
    val description: String,
    val item_id: Int?
)
