/*
 * Same shape as RePrinterOrden: a nullable success flag plus data typed Any?.
 */
package com.talsadex.talsadex_food_waiter.models

data class RePrinterOrdenCash(
    val success: Boolean?,
    val data: Any?
)
