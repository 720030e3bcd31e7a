/*
 * Shows a fixed grey inbox icon above a fixed message, centred horizontally. It takes no
 * parameters, so the text cannot change from one caller to another.
 */
package com.talsadex.talsadex_food_waiter.ui.components.empty

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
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
 * Estado vacío de la lista de productos.
 */
@Composable
fun EmptyState() {
    // Uses fillMaxWidth only, not height, so inside a list it keeps its natural height instead of
    // filling the screen; Arrangement.Center therefore has no extra vertical space to use.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A decorative icon: its null contentDescription keeps it out of accessibility
        // announcements.
        Icon(
            imageVector = Icons.Default.Inbox,
            contentDescription = null,
            tint = Color.Gray,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The wording is fixed to products, so other lists need EmptyListMessage instead.
        Text(
            text = "No se encontraron productos",
            color = Color.Gray,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}
