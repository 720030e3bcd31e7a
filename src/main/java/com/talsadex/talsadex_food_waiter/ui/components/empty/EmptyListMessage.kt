/*
 * Centres a single grey-blue line of text in all the space its parent allows.
 */
package com.talsadex.talsadex_food_waiter.ui.components.empty

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Mensaje para una lista vacía; text nombra lo que falta ("mesas", "órdenes de delivery").
 */
@Composable
fun EmptyListMessage(text: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        // The message is "No hay " plus text, so callers pass a plural noun; for example,
        // "productos" gives "No hay productos".
        Text(
            text = "No hay $text",
            color = Color(0xFF374151),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
