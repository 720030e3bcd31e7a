/*
 * Wraps a nullable persons list of PersonsDeli.
 */
package com.talsadex.talsadex_food_waiter.models

data class PersonsDelivery(
    val persons: List<PersonsDeli>?
)
