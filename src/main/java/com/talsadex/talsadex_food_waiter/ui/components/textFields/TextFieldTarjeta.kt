/*
 * Draws a Material 3 outlined text field styled as a white card with rounded corners, and keeps
 * its text in upper case. The caller owns the text: each edit goes through a remembered wrapper
 * that upper-cases it with Locale.ROOT before calling onValueChange, and the field shows whatever
 * value the caller passes back. The keyboard is also asked for capital letters.
 */
package com.talsadex.talsadex_food_waiter.ui.components.textFields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp

import java.util.Locale

/**
 * maxLines defaults to 1 when singleLine is true and to Int.MAX_VALUE (no cap) otherwise. A
 * lower-case value passed in is shown as given until the next edit, because only edits are
 * upper-cased.
 */
@Composable
fun TextFieldTarjeta(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    trailingIcon: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    readOnly: Boolean = false,
) {
    // These are the filled-field defaults, but OutlinedTextField draws its outline with the
    // indicator colors. For example, an unfocused field gets a primary border at 40% alpha and
    // becomes fully primary on focus.
    val colors = TextFieldDefaults.colors(
        // Fondo blanco tipo tarjeta
        unfocusedContainerColor = Color.White,
        focusedContainerColor = Color.White,
        disabledContainerColor = Color.White,

        // Texto principal del campo (cuando no está enfocado)
        unfocusedTextColor = Color.Black,
        // Texto cuando se enfoca → mantenemos negro para consistencia
        focusedTextColor = Color.Black,
        // Texto deshabilitado
        disabledTextColor = Color.Gray,

        // Borde cuando está enfocado (activo)
        focusedIndicatorColor = MaterialTheme.colorScheme.primary,
        focusedLabelColor = MaterialTheme.colorScheme.primary,

        // Borde cuando NO está enfocado (inactivo)
        unfocusedIndicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
        unfocusedLabelColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),

        // Borde cuando está deshabilitado
        disabledIndicatorColor = Color.Gray.copy(alpha = 0.3f),

        // Cursor → mismo color que el foco
        cursorColor = MaterialTheme.colorScheme.primary,
    )

    // El texto ingresado se convierte siempre a mayúsculas
    val upperCaseOnChange = remember(onValueChange) {
        { newValue: String ->
            onValueChange(
                newValue.uppercase(Locale.ROOT)
            )
        }
    }
    // The wrapper is rebuilt only when the onValueChange instance changes. Typing "abc1" sends
    // "ABC1", and Locale.ROOT keeps "i" as "I" on every device. The caller's modifier comes first,
    // so the full width and 6 dp of vertical padding always apply. The keyboardOptions copy keeps
    // the caller's keyboard type and IME action and only replaces capitalization.
    OutlinedTextField(
        value = value,
        onValueChange = upperCaseOnChange,
        modifier = modifier.fillMaxWidth().padding(vertical = 6.dp),
        readOnly = readOnly,
        label = { Text(label, color = MaterialTheme.colorScheme.primary) },
        placeholder = {
            if (placeholder.isNotEmpty()) {
                // With the default empty placeholder this lambda emits nothing, so no hint text
                // appears.
                Text(
                    placeholder,
                    color = Color.Gray.copy(alpha = 0.6f)
                )
            }
        },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        keyboardOptions = keyboardOptions.copy(capitalization = KeyboardCapitalization.Characters),
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        shape = RoundedCornerShape(12.dp),
        colors = colors,
    )
}
