/*
 * Bundles the Country, Department, Province, District and IdentityDocumentType lists in one value.
 */
package com.talsadex.talsadex_food_waiter.models

data class PersonTables(
    val countries: List<Country>,
    val departments: List<Department>,
    val provinces: List<Province>,
    val districts: List<District>,
    val identity_document_types: List<IdentityDocumentType>
)
