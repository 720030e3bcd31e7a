/*
 * Holds two composable button labels as stored lambdas, so each call site reuses the same instance
 * instead of building a new one. Both draw white labelLarge text; cancel is medium weight and
 * confirm is bold.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * The RowScope receiver matches the content slot type of Material3 buttons, so these values can be
 * passed there directly.
 */
object ComposableSingletonsAlertDialogCardsKt {
  // Content of the cancel button
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancelar",
      color = Color.White,
      fontWeight = FontWeight.Medium,
      style = MaterialTheme.typography.labelLarge,
    )
  }

  // Content of the confirm button
  internal val confirmButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = "Confirmar",
      color = Color.White,
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.labelLarge,
    )
  }
}
