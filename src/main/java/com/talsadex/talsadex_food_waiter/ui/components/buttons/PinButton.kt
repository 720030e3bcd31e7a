/*
 * Renders one round keypad key as a Material3 Button whose colours and click action come entirely
 * from the caller.
 */
package com.talsadex.talsadex_food_waiter.ui.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Tecla redonda del teclado de PIN: muestra el número o, si se da iconRes, el ícono. En tablets
 * modernas (pantalla alta) la tecla es más grande.
 */
@Composable
fun PinButton(
    number: String? = null,
    iconRes: Int? = null,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit,
    isModernTablet: Boolean = false
) {
    // 80.dp on modern tablets and 60.dp otherwise; the label font size below follows the same
    // flag.
    val buttonSize = if (isModernTablet) 80.dp else 60.dp
    // Zero content padding leaves the whole circle for the label, so default button padding does
    // not squeeze a 24.sp digit inside a 60.dp key.
    Button(
        onClick = onClick,
        modifier = Modifier.size(buttonSize),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = textColor),
        contentPadding = PaddingValues(0.dp)
    ) {
        // iconRes wins when both are given, and number is then ignored.
        if (iconRes != null) {
            // The icon stays 28.dp on both key sizes; with a null contentDescription, screen
            // readers announce nothing for it.
            Icon(painter = painterResource(id = iconRes), contentDescription = null, modifier = Modifier.size(28.dp))
        } else {
            // A null number shows an empty label through orEmpty.
            Text(
                text = number.orEmpty(),
                fontSize = if (isModernTablet) 28.sp else 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
