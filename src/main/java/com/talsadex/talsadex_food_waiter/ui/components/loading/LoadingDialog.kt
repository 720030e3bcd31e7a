/*
 * Shows a modal waiting dialog with a spinner and the caller's message, drawn only while isVisible
 * is true. The caller owns the flag and must set it back to false when the work ends, because the
 * user has no way to close the dialog.
 */
package com.talsadex.talsadex_food_waiter.ui.components.loading

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Diálogo de espera: mientras isVisible es true muestra un indicador y el mensaje; no se cierra
 * tocando fuera ni con atrás.
 */
@Composable
fun LoadingDialog(isVisible: Boolean, message: String) {
    // Returning early when hidden removes the Dialog from composition, and that is the only way it
    // closes.
    if (!isVisible) return
    // onDismissRequest does nothing and both dismiss properties are off, so the back button and
    // taps outside leave the dialog open.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Card(
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Row(
                modifier = Modifier.padding(24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner is fixed at 28dp instead of its default size, and the 16dp spacer
                // keeps it apart from the message in the row.
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = Color(0xFF073F68))
                Spacer(modifier = Modifier.width(16.dp))
                Text(message, color = Color(0xFF073F68))
            }
        }
    }
}
