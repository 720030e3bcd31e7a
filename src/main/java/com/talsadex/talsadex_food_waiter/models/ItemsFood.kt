/*
 * Wraps a Foods item with its own price, Double quantity, flags and status; SendOrdenRequest and
 * SendOrdenDelivery carry lists of it.
 */
package com.talsadex.talsadex_food_waiter.models

data class ItemsFood(
    val id: Int,
    val item: Foods,
    val observation: String?,
    val price: Double,
    val quantity: Double,
    val is_receipt: Boolean,
    val para_llevar: Boolean,
    val is_party: Boolean,
    val course: List<String>,
    val socio_ids: List<String>,
    val affectation_igv_type: Affectation_igv_types?,
    val all_commercial_treatment: All_commercial_treatment?,
    val status: Int
)
