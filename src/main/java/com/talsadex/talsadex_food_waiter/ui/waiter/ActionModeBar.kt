/*
 * Draws a row of two equal-width buttons, one for each grid mode, and each reports clicks through
 * its own toggle callback. The bar keeps no state and only reflects isEditMode and isDeleteMode,
 * so whether both modes can be on at once is up to the caller. Both buttons use the private
 * ModeButton, which swaps the dark blue background for the mode's colour while that mode is
 * active.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Barra con los dos modos del grid de mesas: cambiar una orden de mesa y deshabilitar una mesa.
 * Cada botón alterna su modo; el botón del modo activo se pinta resaltado.
 */
@Composable
fun ActionModeBar(
    isEditMode: Boolean,
    isDeleteMode: Boolean,
    onEditModeToggle: () -> Unit,
    onDeleteModeToggle: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) on both buttons splits the row width equally after the 8dp gap, so the label
        // lengths do not change the button sizes.
        ModeButton(
            text = "Cambiar mesa",
            icon = Icons.Default.SwapHoriz,
            active = isEditMode,
            activeColor = Color(0xFFF59E0B),
            onClick = onEditModeToggle,
            modifier = Modifier.weight(1f)
        )
        ModeButton(
            text = "Deshabilitar mesa",
            icon = Icons.Default.Block,
            active = isDeleteMode,
            activeColor = Color(0xFFF44336),
            onClick = onDeleteModeToggle,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * Colour is the only sign of the active state, since the text and icon stay the same. The modifier
 * has no default, so each call must pass one; here it carries the row weight.
 */
@Composable
private fun ModeButton(
    text: String,
    icon: ImageVector,
    active: Boolean,
    activeColor: Color,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (active) activeColor else Color(0xFF073F68),
            contentColor = Color.White
        )
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(6.dp))
        Text(text)
    }
}
