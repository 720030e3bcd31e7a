/*
 * Flat set of person fields, every one non-null, with the country, department, province, district
 * and document type ids held as Strings.
 */
package com.talsadex.talsadex_food_waiter.models

data class PersonForm(
    val id: Int,
    val fullName: String,
    val number: String,
    val direction: String,
    val countryId: String,
    val departmentId: String,
    val provinceId: String,
    val districtId: String,
    val typeNumberId: String,
    val telephone: String,
    val type: String
)
