/*
 * Renders a clickable rounded chip whose fill, text colour and font weight switch between two
 * fixed styles based on the selected flag, while the caller's onClick runs on tap.
 */
package com.talsadex.talsadex_food_waiter.ui.components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ZoneChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Fill and text colours are hardcoded rather than theme-derived, so only the border follows
    // the Material colour scheme.
    val bg = if (selected) Color(0xFF073F68) else Color(0xFFF8FAFC)
    val fg = if (selected) Color.White else Color(0xFF374151)
    val border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
    // The wrapper lambda is rebuilt only when a different onClick instance arrives, so
    // recompositions with the same instance reuse the cached lambda.
    val stableOnClick = remember(onClick) { { onClick() } }

    Surface(
        modifier = Modifier.clickable(onClick = stableOnClick),
        shape = RoundedCornerShape(12.dp),
        color = bg,
        border = border
    ) {
        // Padding sits on the Text inside the Surface, so the whole padded area is the tap target.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = fg,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium
        )
    }
}
