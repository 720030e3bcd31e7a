/*
 * Same shape as RePrinterOrdenCash: a nullable success flag plus data typed Any?.
 */
package com.talsadex.talsadex_food_waiter.models

data class RePrinterOrden(
    val success: Boolean?,
    val data: Any?
)
