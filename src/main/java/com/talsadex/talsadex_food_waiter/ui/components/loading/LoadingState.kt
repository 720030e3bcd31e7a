/*
 * Shows a centred spinner in a full-width box with 32dp padding on every side. Only the width is
 * filled, so the height is the spinner plus its padding, and the box can sit inside a list or
 * column.
 */
package com.talsadex.talsadex_food_waiter.ui.components.loading

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Carga inicial de una lista paginada.
 */
@Composable
fun LoadingState() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = Color(0xFF073F68))
    }
}
