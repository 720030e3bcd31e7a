/*
 * Keeps the fixed visual pieces of a form with phone, address, alias and reference fields and a
 * client search, as composable lambdas created once and reused by every caller. Two are gray hint
 * texts; the rest are Material icons whose Spanish content descriptions give screen readers a
 * label. Every icon except the close one uses the same dark tint.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * None of these lambdas take a receiver, which fits parameterless Material3 slots such as a text
 * field's leadingIcon, trailingIcon, placeholder or supportingText.
 */
object ComposableSingletonsFormDeliveryDialogKt {
  internal val noResultsText: @Composable () -> Unit = {
    Text(
      text = "No se encontraron resultados",
      color = Color.Gray,
    )
  }

  internal val phoneIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Phone,
      contentDescription = "Teléfono",
      tint = Color(0xFF073F68),
    )
  }

  /**
   * This is the only icon here tinted white instead of the shared tint.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Cerrar",
      tint = Color.White,
    )
  }

  internal val referenceIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Info,
      contentDescription = "Referencia",
      tint = Color(0xFF073F68),
    )
  }

  internal val aliasIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.LocationOn,
      contentDescription = "Alias",
      tint = Color(0xFF073F68),
    )
  }

  /**
   * The three in this message is only text, and nothing in this object checks input length. If the
   * real minimum changes, this wording must be updated by hand.
   */
  internal val minLengthHint: @Composable () -> Unit = {
    Text(
      text = "Ingresa al menos 3 caracteres",
      color = Color.Gray,
    )
  }

  internal val addressIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Home,
      contentDescription = "Dirección",
      tint = Color(0xFF073F68),
    )
  }

  internal val addClientIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = "Agregar nuevo cliente",
      modifier = Modifier.size(24.dp),
      tint = Color(0xFF073F68),
    )
  }

  /**
   * This uses the same close glyph as closeIcon, but at 18dp instead of 24dp and at 60% opacity of
   * the shared tint. That makes it read as a lighter, secondary action than the full-strength
   * icons.
   */
  internal val clearSearchIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "Limpiar búsqueda",
      modifier = Modifier.size(18.dp),
      tint = Color(0xFF073F68).copy(alpha = 0.6f),
    )
  }
}
