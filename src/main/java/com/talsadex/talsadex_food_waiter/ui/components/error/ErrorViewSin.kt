/*
 * Fills the screen with a red error icon above a centred message and offers nothing to tap.
 */
package com.talsadex.talsadex_food_waiter.ui.components.error

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Mensaje de error a pantalla completa, sin botón de reintento.
 */
@Composable
fun ErrorViewSin(message: String?) {
    // fillMaxSize with vertical centring puts the message in the middle of whatever space the
    // parent gives, unlike the list-sized EmptyState.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription "Error" lets screen readers announce the icon.
        Icon(
            imageVector = Icons.Default.ErrorOutline,
            contentDescription = "Error",
            tint = Color(0xFFF44336),
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // A null message falls back to generic text, but an empty string is shown as is, which
        // leaves only the icon visible.
        Text(
            text = message ?: "Ocurrió un error",
            color = Color(0xFF374151),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
