/*
 * Wraps content in MaterialTheme with the default light colour scheme, so there is no dark
 * variant, and every theme colour read below it comes from that scheme.
 */
package com.talsadex.talsadex_food_waiter.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun SdrimsacfoodwaiterTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}
