package com.talsadex.talsadex_food_waiter.ui.waiter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Indica qué se espera en el modo activo. orderToMoveId es -1 mientras no se eligió la orden
 * a mover. Sin modo activo no muestra nada.
 */
@Composable
fun ModeInfoBanner(
    isEditMode: Boolean,
    isDeleteMode: Boolean,
    orderToMoveId: Int
) {
    val (text, color) = when {
        isEditMode && orderToMoveId == -1 ->
            "Modo cambio: selecciona una mesa OCUPADA" to Color(0xFFF59E0B)
        isEditMode ->
            "Modo cambio: ahora selecciona una mesa LIBRE" to Color(0xFF43A047)
        isDeleteMode ->
            "Modo deshabilitar: selecciona una mesa LIBRE" to Color(0xFFF44336)
        else -> return
    }

    Text(
        text = text,
        color = Color.White,
        fontSize = 13.sp,
        modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
