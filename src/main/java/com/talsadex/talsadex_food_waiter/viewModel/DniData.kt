/*
 * Plain holder of five text fields, none of them nullable.
 */
package com.talsadex.talsadex_food_waiter.viewModel

data class DniData(
    val nombre_completo: String,
    val departamento: String,
    val provincia: String,
    val distrito: String,
    val direccion: String
)
