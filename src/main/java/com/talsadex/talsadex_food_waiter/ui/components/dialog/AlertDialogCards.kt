/*
 * Wraps a Material3 AlertDialog on a white background and tints the icon, title and confirm button
 * with one caller-supplied colour. The button labels are not written here; they are taken from
 * confirmButtonLabel and cancelButtonLabel.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight

/**
 * Aviso con icono, título y mensaje en el color dado. El botón Confirmar llama onConfirm; con
 * showCancel también se muestra Cancelar, que llama onDismissRequest.
 */
@Composable
fun AlertDialogCards(
    modifier: Modifier,
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    onConfirm: () -> Unit,
    icon: ImageVector,
    showCancel: Boolean,
    color: Color
) {
    // A tap outside the dialog or a back press calls onDismissRequest, the same callback as
    // Cancelar, so callers cannot tell the two apart.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        icon = { Icon(imageVector = icon, contentDescription = null, tint = color) },
        title = { Text(title, color = color, fontWeight = FontWeight.Bold) },
        text = { Text(message) },
        containerColor = Color.White,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = color),
                content = ComposableSingletonsAlertDialogCardsKt.confirmButtonLabel
            )
        },
        dismissButton = if (showCancel) {
            {
                // Fixed gray fill, independent of color, so only the confirm button carries the
                // dialog's colour.
                Button(
                    onClick = onDismissRequest,
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Gray),
                    content = ComposableSingletonsAlertDialogCardsKt.cancelButtonLabel
                )
            }
        } else null
    )
}
