/*
 * Builds a read-only Material3 exposed dropdown: an outlined text field shows the current
 * selection and anchors a menu that lists every item. The open state lives in a local remembered
 * flag, while the caller owns the selection and must pass the chosen item back as selected for the
 * field text and highlight to change. Items are compared with ==, so data classes match by value.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dropdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Selector de objetos: muestra itemLabel del elemento seleccionado (vacío si es null) y entrega el
 * elemento elegido por onSelected. Deshabilitado, no se abre.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> DropdownSelector(
  label: String,
  items: List<T>,
  selected: T?,
  onSelected: (T) -> Unit,
  itemLabel: (T) -> String,
  icon: ImageVector? = null,
  enabled: Boolean = true,
  modifier: Modifier = Modifier
) {
  // Remembered per call site; it survives recomposition but not leaving the composition, so the
  // menu starts closed when it comes back.
  var expanded by remember { mutableStateOf(false) }
  // The menu height is capped at 40% of the screen height; for example, an 800.dp screen gives
  // 320.dp before the list must scroll.
  val alturaMaxima = LocalConfiguration.current.screenHeightDp.dp * 0.4f

  // Toggling is blocked while disabled, so a disabled field never opens, even when tapped.
  ExposedDropdownMenuBox(
    expanded = expanded,
    onExpandedChange = { if (enabled) expanded = !expanded },
    modifier = modifier.fillMaxWidth()
  ) {
    // readOnly with an empty onValueChange means nothing can be typed; the value changes only
    // through selected, and menuAnchor ties the menu's position to this field.
    OutlinedTextField(
      value = selected?.let(itemLabel) ?: "",
      onValueChange = { },
      modifier = Modifier
        .menuAnchor()
        .fillMaxWidth(),
      enabled = enabled,
      readOnly = true,
      label = { Text(label) },
      leadingIcon = icon?.let { iconImg ->
        { Icon(imageVector = iconImg, contentDescription = label) }
      },
      trailingIcon = {
        Icon(
          imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
          contentDescription = "Expandir"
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
        focusedTextColor = Color.Black,
        unfocusedTextColor = Color.Black,
        focusedLabelColor = MaterialTheme.colorScheme.primary,
        unfocusedLabelColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
        focusedLeadingIconColor = MaterialTheme.colorScheme.primary,
        unfocusedLeadingIconColor = MaterialTheme.colorScheme.primary
      )
    )

    // exposedDropdownSize matches the menu width to the field; an outside tap closes the menu
    // through onDismissRequest without selecting anything.
    ExposedDropdownMenu(
      expanded = expanded,
      onDismissRequest = { expanded = false },
      modifier = Modifier
        .exposedDropdownSize()
        .heightIn(max = alturaMaxima)
        .background(Color.White)
    ) {
      // Every item is listed, including the selected one; when selected is null, no item is bold.
      items.forEach { item ->
        val isSelected = item == selected
        // Selecting reports the item first and then closes the menu; picking the item that is
        // already selected still calls onSelected.
        DropdownMenuItem(
          text = {
            Text(
              text = itemLabel(item),
              fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
              color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Black
            )
          },
          onClick = {
            onSelected(item)
            expanded = false
          }
        )
      }
    }
  }
}
