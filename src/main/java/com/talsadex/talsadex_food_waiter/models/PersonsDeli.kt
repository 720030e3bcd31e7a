/*
 * Holds a person's id, name and number with a list of AddressCustomer.
 */
package com.talsadex.talsadex_food_waiter.models

data class PersonsDeli(
    val id: Int,
    val name: String,
    val number: String,
    val addressesCustomer: List<AddressCustomer>
)
