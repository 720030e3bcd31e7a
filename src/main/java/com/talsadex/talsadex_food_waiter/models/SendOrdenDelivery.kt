/*
 * Bundles ItemsFood lines with an OrdenDelivery plus printed, para_llevar, observation and
 * total_table values.
 */
package com.talsadex.talsadex_food_waiter.models

data class SendOrdenDelivery(
    val printed: Boolean,
    val orden_items: List<ItemsFood>,
    val orden_delivery: OrdenDelivery,
    val para_llevar: Boolean,
    val observation: String,
    val total_table: Boolean
)
