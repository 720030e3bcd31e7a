/*
 * A read-only dropdown field for picking one string from a list: an outlined text field shows the
 * current value and anchors a Material 3 exposed menu listing the options. The caller owns the
 * selected value and gets each pick through onValorSeleccionado. The composable itself only keeps
 * whether the menu is open, closing it after a pick or a dismiss. When disabled, the field is
 * dimmed and greyed and taps no longer open the menu. The menu height is capped to part of the
 * screen, options are split by dividers, and the current one is bolded, tinted and checked.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * valorSeleccionado is shown as given and need not appear in opciones; an option counts as
 * selected only on exact string equality with it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectorTarjeta(
  label: String,
  valorSeleccionado: String,
  opciones: List<String>,
  icono: ImageVector? = null,
  onValorSeleccionado: (String) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true
) {
  // Only the open or closed state lives here; the shown value is re-read from the caller on every
  // recomposition.
  var expanded by remember { mutableStateOf(false) }
  val config = LocalConfiguration.current
  // Caps the menu at 40% of the screen height, so an 800dp tall screen gives a 320dp limit; it is
  // read from the current configuration, so it follows a rotation.
  val alturaMaxima = config.screenHeightDp.dp * 0.4f

  // The Boolean the box requests is ignored and the state is flipped instead. While disabled the
  // flip is skipped, so the menu cannot open. Keying remember on enabled rebuilds the lambda when
  // that flag changes.
  val onExpandedChange: (Boolean) -> Unit = remember(enabled) {
    { _: Boolean ->
      if (enabled) expanded = !expanded
    }
  }

  ExposedDropdownMenuBox(
    expanded = expanded,
    onExpandedChange = onExpandedChange,
    modifier = modifier.fillMaxWidth()
  ) {

    // With an empty onValueChange and readOnly, the text changes only when the caller passes a new
    // valorSeleccionado. menuAnchor ties the menu's position and width to this field.
    OutlinedTextField(
      value = valorSeleccionado,
      onValueChange = { },
      modifier = Modifier
        .menuAnchor()
        .fillMaxWidth()
        .alpha(if (enabled) 1f else 0.75f),
      enabled = enabled,
      readOnly = true,
      label = {
        Text(
          label,
          color = if (enabled) MaterialTheme.colorScheme.primary else Color(0xFF8A8A8A)
        )
      },
      leadingIcon = icono?.let { iconImg ->
        {
          // Built only when icono is non-null, otherwise leadingIcon is null and the field has no
          // leading slot. The label doubles as the icon's content description.
          Icon(
            imageVector = iconImg,
            contentDescription = label,
            tint = if (enabled) MaterialTheme.colorScheme.primary else Color(0xFF9E9E9E)
          )
        }
      },
      trailingIcon = {
        Icon(
          imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
          contentDescription = "Expandir",
          tint = if (enabled) MaterialTheme.colorScheme.primary.copy(alpha = 0.6f) else Color(
            0xFFB0B0B0
          )
        )
      },
      singleLine = true,
      shape = RoundedCornerShape(12.dp),
      colors = TextFieldDefaults.colors(
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
        disabledContainerColor = Color(0xFFF1F3F5),
        focusedIndicatorColor = MaterialTheme.colorScheme.primary,
        unfocusedIndicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
        disabledIndicatorColor = Color(0xFFB0B0B0),
        cursorColor = MaterialTheme.colorScheme.primary,
        focusedTextColor = Color.Black,
        unfocusedTextColor = Color.Black,
        disabledTextColor = Color(0xFF7A7A7A),
        focusedLabelColor = MaterialTheme.colorScheme.primary,
        unfocusedLabelColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
        disabledLabelColor = Color(0xFF8A8A8A),
        disabledLeadingIconColor = Color(0xFF9E9E9E),
        disabledTrailingIconColor = Color(0xFF9E9E9E)
      )
    )

    // exposedDropdownSize makes the menu as wide as the anchor field. A dismiss closes it without
    // calling onValorSeleccionado.
    ExposedDropdownMenu(
      expanded = expanded,
      onDismissRequest = { expanded = false },
      modifier = Modifier
        .exposedDropdownSize()
        .heightIn(max = alturaMaxima)
        .background(Color.White)
        .clip(RoundedCornerShape(14.dp))
    ) {


      // An empty list still shows one disabled, blank row, so the open menu is not empty space and
      // nothing can be chosen.
      if (opciones.isEmpty()) {

        DropdownMenuItem(
          text = { },
          onClick = { },
          enabled = false,
          modifier = Modifier.fillMaxWidth(),
          colors = MenuDefaults.itemColors(
            disabledTextColor = Color.Gray
          ),
          contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
        )

      } else {

        // The index serves only to decide where dividers go.
        opciones.forEachIndexed { i, opcion ->

          val isSelected = opcion == valorSeleccionado

          // A click reports the option to the caller first and then closes the menu. If opciones
          // holds duplicates, every copy equal to the value is marked as selected.
          DropdownMenuItem(
            text = {
              Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
              ) {
                // weight(1f) takes the remaining width, which pushes the check icon to the right
                // edge.
                Text(
                  text = opcion,
                  style = MaterialTheme.typography.bodyLarge,
                  fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
                  color = MaterialTheme.colorScheme.primary,
                  modifier = Modifier.weight(1f)
                )

                if (isSelected) {
                  Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Seleccionado",
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(18.dp)
                  )
                }
              }
            },
            onClick = {
              onValorSeleccionado(opcion)
              expanded = false
            },

            // Efecto de selección
            modifier = Modifier
              .fillMaxWidth()
              .background(
                if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                else Color.Transparent
              ),

            colors = MenuDefaults.itemColors(
              textColor = Color.Black,
              leadingIconColor = MaterialTheme.colorScheme.primary,
              trailingIconColor = MaterialTheme.colorScheme.primary,
              disabledTextColor = Color.Gray,
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
          )

          // Dividers go only between rows: with three options, lastIndex is 2, so dividers follow
          // indexes 0 and 1 and none follows the last row.
          if (i < opciones.lastIndex) {
            HorizontalDivider(
              modifier = Modifier.padding(horizontal = 12.dp),
              thickness = 1.dp,
              color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
            )
          }
        }
      }
    }
  }
}
