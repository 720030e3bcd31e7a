/*
 * Plain holder of six text fields, each of which may be null.
 */
package com.talsadex.talsadex_food_waiter.viewModel

data class RucData(
    val nombre_o_razon_social: String?,
    val ruc: String?,
    val departamento: String?,
    val provincia: String?,
    val distrito: String?,
    val direccion: String?
)
