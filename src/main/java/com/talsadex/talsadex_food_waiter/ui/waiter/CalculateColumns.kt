package com.talsadex.talsadex_food_waiter.ui.waiter

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Columnas del grid según el ancho de pantalla: celdas de al menos 160dp en tablet y 110dp en
 * teléfono, nunca menos de dos columnas.
 */
fun calculateColumns(screenWidth: Dp, isTablet: Boolean): GridCells {
    val minCellWidth = if (isTablet) 160.dp else 110.dp
    val columns = (screenWidth / minCellWidth).toInt().coerceAtLeast(2)
    return GridCells.Fixed(columns)
}
