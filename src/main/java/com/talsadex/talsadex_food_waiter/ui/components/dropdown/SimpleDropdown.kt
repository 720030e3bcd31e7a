package com.talsadex.talsadex_food_waiter.ui.components.dropdown

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Selector por valor: selected es el itemValue del elemento elegido (p. ej. el id "PE") y
 * onSelected recibe el itemValue del elemento que se toque.
 */
@Composable
fun <T> SimpleDropdown(
  items: List<T>,
  selected: String,
  label: String,
  itemLabel: (T) -> String,
  itemValue: (T) -> String,
  onSelected: (String) -> Unit,
  icon: ImageVector? = null,
  enabled: Boolean = true,
  modifier: Modifier = Modifier
) {
  DropdownSelector(
    label = label,
    items = items,
    selected = items.firstOrNull { itemValue(it) == selected },
    onSelected = { onSelected(itemValue(it)) },
    itemLabel = itemLabel,
    icon = icon,
    enabled = enabled,
    modifier = modifier
  )
}
