/*
 * Draws one line of text with the basicMarquee modifier and passes colour, weight and size
 * straight through. maxLines = 1 stops wrapping, so text wider than its space overflows sideways
 * and the marquee scrolls it.
 */
package com.talsadex.talsadex_food_waiter.ui.components.textFields

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * Texto de una sola línea que se desplaza solo cuando no cabe en su ancho.
 */
@Composable
fun AutoScrollingTextSimple(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    fontSize: TextUnit = TextUnit.Unspecified
) {
    // basicMarquee is chained after the caller's modifier, so any width limit the caller sets
    // decides whether the text overflows and scrolls.
    Text(
        text = text,
        modifier = modifier.basicMarquee(),
        color = color,
        fontWeight = fontWeight,
        fontSize = fontSize,
        maxLines = 1
    )
}
