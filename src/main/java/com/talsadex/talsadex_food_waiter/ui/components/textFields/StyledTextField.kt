/*
 * Provides two stateless single-line outlined fields that share one white colour set tied to the
 * theme's primary colour. Both show the caller's value and pass every keystroke to onValueChange,
 * so the text and any validation live with the caller; isError only switches the error styling.
 * The counter variant adds a length line under the field and takes its leading icon as a
 * composable slot instead of an ImageVector.
 */
package com.talsadex.talsadex_food_waiter.ui.components.textFields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Campo de texto del formulario de persona: el llamador guarda el estado y recibe el texto tal
 * como se escribe.
 */
@Composable
fun StyledTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isError: Boolean = false,
) {
    // fillMaxWidth is appended to the caller's modifier, so the field always takes the full width
    // it is offered.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        leadingIcon = leadingIcon?.let { icon ->
            { Icon(imageVector = icon, contentDescription = null) }
        },
        keyboardOptions = keyboardOptions,
        isError = isError,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = styledTextFieldColors(),
    )
}

/**
 * Igual que StyledTextField, con un contador "longitud/maxLength" debajo. El límite lo aplica el
 * llamador en onValueChange.
 */
@Composable
fun StyledTextFieldWithCounter(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    maxLength: Int,
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isError: Boolean = false,
) {
    // The counter counts characters with value.length, so with maxLength 20 and the text "Mesa 1"
    // it reads 6/20. A 25-character text reads 25/20, because nothing here trims it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        leadingIcon = leadingIcon,
        supportingText = { Text("${value.length}/$maxLength") },
        keyboardOptions = keyboardOptions,
        isError = isError,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = styledTextFieldColors(),
    )
}

/**
 * The colours read MaterialTheme.colorScheme.primary, so this has to be called during composition
 * inside a theme. The unfocused indicator is primary at 40% alpha and the unfocused label is
 * primary at 70%.
 */
@Composable
private fun styledTextFieldColors() = TextFieldDefaults.colors(
    unfocusedContainerColor = Color.White,
    focusedContainerColor = Color.White,
    disabledContainerColor = Color.White,
    unfocusedTextColor = Color.Black,
    focusedTextColor = Color.Black,
    focusedIndicatorColor = MaterialTheme.colorScheme.primary,
    focusedLabelColor = MaterialTheme.colorScheme.primary,
    unfocusedIndicatorColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
    unfocusedLabelColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
    cursorColor = MaterialTheme.colorScheme.primary,
)
