/*
 * Keeps one composable lambda that draws a white close icon, held in a singleton object so every
 * caller shares the same lambda instance.
 */
package com.talsadex.talsadex_food_waiter.ui.components.message

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Icono de cierre reutilizado por el snackbar de mensajes
internal object ComposableSingletonsMessageSnackbarKt {
    /**
     * "Cerrar" is the icon's accessibility content description.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Cerrar", tint = Color.White)
    }
}
