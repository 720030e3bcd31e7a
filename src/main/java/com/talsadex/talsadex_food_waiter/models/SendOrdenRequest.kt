/*
 * Carries an Orden with its ItemsFood lines and flags; id, waiter_id, orden_id, tota_facturacion
 * and icbper are nullable, and the rest are required.
 */
package com.talsadex.talsadex_food_waiter.models

data class SendOrdenRequest(
    val id: Int?,
    val printed: Boolean,
    val to_carry: Boolean,
    val anulate: Boolean,
    val customer_dni: String,
    val reference: String,
    val waiter_id: Int?,
    val orden: Orden,
    val orden_items: List<ItemsFood>,
    val orden_id: Int?,
    val paying: Boolean,
    val available: Boolean,
    val tota_facturacion: Double?,
    val icbper: Double?,
    val is_payed: Boolean
)
