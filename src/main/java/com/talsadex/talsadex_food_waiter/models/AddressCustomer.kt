/*
 * Customer address record with alias, reference, telephone and integer status.
 */
package com.talsadex.talsadex_food_waiter.models

data class AddressCustomer(
    val id :Int,
    val alias :String,
    val address :String,
    val reference :String,
    val telephone :String,
    val status :Int
)
