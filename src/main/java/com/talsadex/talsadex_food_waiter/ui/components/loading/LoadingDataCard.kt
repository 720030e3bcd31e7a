/*
 * Shows a white card with a 4dp shadow, centred in all the space its parent gives, with a spinner
 * above the text "Cargando datos...". It takes no parameters, so the caller shows it by composing
 * it and hides it by leaving it out.
 */
package com.talsadex.talsadex_food_waiter.ui.components.loading

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Tarjeta de carga que ocupa el lugar de una lista mientras llegan los datos.
 */
@Composable
fun LoadingDataCard() {
    // fillMaxSize together with Center alignment puts the card in the middle of the parent's space
    // instead of its top-left corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Card(
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // The 24dp padding sits inside the card, and spacedBy(12dp) puts a fixed gap between
            // the spinner and the text.
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(color = Color(0xFF073F68))
                Text("Cargando datos...", color = Color(0xFF374151))
            }
        }
    }
}
