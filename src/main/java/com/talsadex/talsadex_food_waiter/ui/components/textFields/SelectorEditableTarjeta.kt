/*
 * Puts a single-line OutlinedTextField and a DropdownMenu in the same Box, so a value can be typed
 * or picked from a fixed list. The caller owns the value, and both typing and picking go through
 * onValueChange. The only local state is whether the menu is open: the trailing arrow toggles it,
 * and choosing an option or dismissing the menu closes it.
 */
package com.talsadex.talsadex_food_waiter.ui.components.textFields

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp

/**
 * Campo editable con opciones alternativas: se puede escribir libremente o elegir uno de los
 * valores de alternativeOptions desde el menú de la flecha. Lo elegido llega por onValueChange.
 * Un campo requerido lleva " *" en su etiqueta.
 */
@Composable
fun SelectorEditableTarjeta(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    leadingIcon: ImageVector? = null,
    isRequired: Boolean = false,
    alternativeOptions: List<String> = emptyList(),
) {
    // The open flag uses remember, not rememberSaveable, so the menu starts closed again after a
    // configuration change. The value itself is never stored here.
    var expanded by remember { mutableStateOf(false) }

    // Because the menu sits in the same Box as the field, the DropdownMenu is anchored to that Box
    // and opens against the field. The caller's modifier sizes the pair.
    Box(modifier = modifier) {
        // onValueChange is passed straight through, so typed text is neither filtered nor checked
        // against alternativeOptions.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            label = { Text(if (isRequired) "$label *" else label, color = MaterialTheme.colorScheme.primary) },
            placeholder = {
                if (placeholder.isNotEmpty()) {
                    // An empty placeholder leaves the slot blank instead of drawing an empty Text.
                    Text(placeholder, color = Color.Gray.copy(alpha = 0.6f))
                }
            },
            leadingIcon = leadingIcon?.let { icon ->
                { Icon(imageVector = icon, contentDescription = null, tint = Color(0xFF073F68)) }
            },
            trailingIcon = {
                IconButton(onClick = { expanded = !expanded }) {
                    // The arrow follows expanded and points up while the menu is open. Its
                    // description includes the label, so accessibility services can tell each
                    // field's button apart.
                    Icon(
                        imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                        contentDescription = "Opciones de $label"
                    )
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = TextFieldDefaults.colors(
                unfocusedContainerColor = Color.White,
                focusedContainerColor = Color.White,
                unfocusedTextColor = Color.Black,
                focusedTextColor = Color.Black,
                focusedIndicatorColor = MaterialTheme.colorScheme.primary,
                unfocusedIndicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                cursorColor = MaterialTheme.colorScheme.primary,
            ),
        )

        // If alternativeOptions is empty, the arrow still toggles expanded, but the menu has no
        // items to list.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.background(Color.White)
        ) {
            // Choosing an option replaces the whole value through onValueChange and then closes
            // the menu. Duplicate entries show up as separate items.
            alternativeOptions.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option, color = Color.Black) },
                    onClick = {
                        onValueChange(option)
                        expanded = false
                    }
                )
            }
        }
    }
}
