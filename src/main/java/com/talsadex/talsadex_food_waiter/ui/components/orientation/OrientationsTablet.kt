package com.talsadex.talsadex_food_waiter.ui.components.orientation

import android.content.Context
import android.content.res.Configuration

/**
 * Verifica si el context corresponde a un dispositivo de tipo tablet
 * basado en el valor del ancho más pequeño en dp
 */
fun isTablet(context: Context): Boolean {
    val configuration = context.resources.configuration
    // A device with a smallest width of 411dp is not a tablet here, even when its landscape width
    // reaches 800dp.
    val smallestScreenWidth = configuration.smallestScreenWidthDp

    // Consideramos que es una tablet si el ancho más pequeño es mayor o igual a 600dp
    // Se usa el ancho más pequeño porque no cambia al rotar el dispositivo
    return smallestScreenWidth >= 600
}

/**
 * Verifica si la configuración actual corresponde a una orientación horizontal
 */

fun isLandscape(context: Context): Boolean {
    val configuration = context.resources.configuration
    // Only landscape gives true. Portrait and undefined orientation both give false.
    return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
