/*
 * Holds a person's id, name, number, telephone, address and document type id.
 */
package com.talsadex.talsadex_food_waiter.models

data class Persons(
    val id: Int,
    val name: String,
    val number: String,
    val telephone: String,
    val address: String,
    val identity_document_type_id: String
)
