/*
 * Draws a modal PIN-pad dialog that cancels an order or a "pedido" through one of two view models,
 * chosen by the `dato` flag. `OrdenDelete` holds the typed PIN and the note as remembered state
 * and lays out the header, note field, PIN dots and keypad. Every key is a `PinButton`, which
 * animates colour, scale and elevation from its own press state and reports taps through
 * `onPinButtonClick`. Digit keys append to the PIN up to four characters and the delete key
 * removes the last one. The confirm key checks the PIN against the value stored in shared
 * preferences and only then calls the cancel API, which hands a success flag back to the dialog's
 * callbacks.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import android.content.Context
import android.util.Log
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsadex.talsadex_food_waiter.viewModel.CancelOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.CancelPedidoViewModel

/**
 * Shows the cancel dialog over a dimmed full-screen backdrop. `token`, `ordenId`, the PIN and the
 * note are passed on to the cancel call, and `fqdn` goes to the view model's
 * `initializeApiService`. `onDismiss` is wired to the close button and runs again after a
 * successful cancel, together with `onOrderDeleted`. The caller places the dialog with `modifier`,
 * and nothing here checks `ordenId` until the confirm key is pressed.
 */
@Composable
fun OrdenDelete(
    onDismiss: () -> Unit,
    onOrderDeleted: () -> Unit,
    token: String,
    fqdn: String,
    ordenId: Int?,
    dato: String,
    modifier: Modifier = Modifier
) {
    // Estado para el PIN que ingresa el usuario
    val pin = remember { mutableStateOf("") }

    // Estado para manejar el campo de nota
    val note = remember { mutableStateOf("") }
    // The context is read here during composition because the confirm handler later runs outside
    // composition, where `LocalContext` can't be read, and it needs the context to open shared
    // preferences.
    val context = LocalContext.current

    // Only "2" selects the pedido title, so any other value, including an unexpected one, shows
    // the orden title. The confirm path acts only on "1" or "2".
    val title = if (dato == "2") "Eliminar Pedido" else "Eliminar Orden"

    // This sits in the composable body, so it logs again on every recomposition, for example each
    // time a PIN digit changes the state.
    Log.d("OrdenDelete", "Mostrando diálogo de eliminación para dato: $dato y ordenId: $ordenId")

    // Fondo transparente que atenúa la interfaz subyacente
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f)), // Fondo con opacidad para atenuar el contenido debajo
        contentAlignment = Alignment.Center
    ) {
        // The caller's `modifier` goes on the card rather than on the backdrop, so the caller
        // decides the dialog's width while the backdrop always fills the screen.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 16.dp
            )
        ) {
            // Vertical scrolling keeps the keypad and confirm key reachable when the screen is
            // shorter than the dialog, for example in landscape.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Cabecera del diálogo con título y botón de cierre
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The header text is the value chosen from `dato` above.
                    Text(
                        text = title,
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // Closing only calls `onDismiss`. The typed PIN and note stay in `remember`
                    // state, which survives only while the dialog is in composition.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .size(32.dp)
                            .background(Color(0xFFF5F5F5), CircleShape)
                    ) {
                        // Uses the same Close icon as the delete key, and only the content
                        // description tells the two apart.
                        Icon(imageVector = Icons.Default.Close, contentDescription = "Cerrar")
                    }
                }

                // Gap between the header row and the card below.
                Spacer(modifier = Modifier.height(16.dp))

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFFEBF7FF)
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 2.dp
                    )
                ) {
                }

                // Gap between the card above and the note field.
                Spacer(modifier = Modifier.height(16.dp))

                // Campo para nota/observación
                OutlinedTextField(
                    value = note.value,
                    onValueChange = { note.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    placeholder = { Text("Ingrese una nota") },
                    maxLines = 2,
                    shape = RoundedCornerShape(8.dp)
                )

                // Gap between the note field and the PIN dots.
                Spacer(modifier = Modifier.height(24.dp))

                // Indicador de PIN
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Prompt shown above the PIN dots.
                    Text(
                        text = "Ingrese su PIN de seguridad",
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )

                    // The dots read only `pin.value.length`, so the digits themselves never appear
                    // on screen.
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Mostrar 4 círculos para PIN
                        repeat(4) { index ->
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .clip(CircleShape)
                                    .background(
                                        if (index < pin.value.length)
                                            MaterialTheme.colorScheme.primary
                                        else
                                            Color.Transparent
                                    )
                                    .border(
                                        width = 1.5.dp,
                                        color = MaterialTheme.colorScheme.primary,
                                        shape = CircleShape
                                    )
                            )
                            // A spacer goes only after the first three dots, giving 4 circles and
                            // 3 gaps, so the row is 4×16 + 3×16 = 112 dp wide.
                            if (index < 3) {
                                Spacer(modifier = Modifier.size(16.dp))
                            }
                        }
                    }
                }

                // Gap between the PIN dots and the keypad.
                Spacer(modifier = Modifier.height(24.dp))

                // Teclado numérico
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Top keypad row with digits 1 to 3.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        (1..3).forEach { number ->
                            PinButton(
                                number = number.toString(),
                                onPinButtonClick = {
                                    if (pin.value.length < 4) {
                                        // Appending is capped at four characters. For example,
                                        // "123" plus a tap on 7 gives "1237", and further digit
                                        // taps change nothing.
                                        pin.value += number.toString()
                                    }
                                }
                            )
                        }
                    }

                    // Second keypad row with digits 4 to 6.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        (4..6).forEach { number ->
                            PinButton(
                                number = number.toString(),
                                onPinButtonClick = {
                                    if (pin.value.length < 4) {
                                        // Same four-character cap as the first row.
                                        pin.value += number.toString()
                                    }
                                }
                            )
                        }
                    }

                    // Third keypad row with digits 7 to 9.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        (7..9).forEach { number ->
                            PinButton(
                                number = number.toString(),
                                onPinButtonClick = {
                                    if (pin.value.length < 4) {
                                        // Same four-character cap as the other digit rows.
                                        pin.value += number.toString()
                                    }
                                }
                            )
                        }
                    }

                    // Bottom keypad row: delete, zero and confirm. Only the confirm key passes
                    // `isEnabled`.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Botón de borrar con estilo destacado
                        PinButton(
                            icon = Icons.Default.Close,
                            onPinButtonClick = {
                                if (pin.value.isNotEmpty()) {
                                    // Removes the last digit, so "1237" becomes "123". The empty
                                    // check makes a tap on an empty PIN do nothing.
                                    pin.value = pin.value.dropLast(1)
                                }
                            },
                            isDeleteButton = true
                        )

                        // Botón 0
                        PinButton(
                            number = "0",
                            onPinButtonClick = {
                                if (pin.value.length < 4) {
                                    // The zero key uses the same four-digit cap as the other
                                    // digits.
                                    pin.value += "0"
                                }
                            }
                        )

                        // Botón de confirmar con estilo destacado
                        PinButton(
                            icon = Icons.Default.Check,
                            onPinButtonClick = {
                                if (pin.value.length == 4) {
                                    // Reads the PIN stored under "pin" in the "app_prefs"
                                    // preferences file. With no stored value this is null, and the
                                    // comparison below is false.
                                    val savedPin = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                                        .getString("pin", null)

                                    // Plain string equality, so a four-digit entry matches only
                                    // the exact stored string.
                                    if (pin.value == savedPin) {
                                        // Logged before the note and `ordenId` checks, so it
                                        // appears even when nothing is sent.
                                        Log.d("OrdenDelete", "PIN correcto, procediendo a eliminar orden")
                                        // Both a non-null `ordenId` and a note with at least one
                                        // non-whitespace character are required. Otherwise a
                                        // correct PIN leads to no call and no message.
                                        if (ordenId != null && note.value.isNotBlank()) {
                                            // "1" goes through the orden cancel path.
                                            if (dato == "1") {
                                                // A new view model instance is built on each
                                                // successful confirm tap rather than kept across
                                                // recompositions.
                                                val deleteOrdenViewModel = CancelOrdenViewModel().apply {
                                                    // `initializeApiService` is called before
                                                    // `cancelOrden` so the service is set up for the
                                                    // given `fqdn`.
                                                    initializeApiService(fqdn)
                                                }

                                                // The result comes back through the lambda as a
                                                // Boolean. The PIN is sent along with the note.
                                                deleteOrdenViewModel.cancelOrden(token, ordenId, pin.value, note.value) { success ->
                                                    if (success) {
                                                        // Logged when the orden cancel reports success.
                                                        Log.d("OrdenDelete", "Orden eliminada exitosamente")
                                                        // On success the dialog is dismissed first and
                                                        // `onOrderDeleted` runs second, the reverse of the
                                                        // pedido branch.
                                                        onDismiss()
                                                        // Runs after `onDismiss` in this branch.
                                                        onOrderDeleted()
                                                    } else {
                                                        // On failure the dialog stays open with the PIN
                                                        // still filled in, so the user can tap confirm
                                                        // again.
                                                        Log.e("OrdenDelete", "Error al eliminar la orden")
                                                    }
                                                }
                                            } else if (dato == "2") {
                                                // "2" goes through the pedido cancel path, which
                                                // uses the same arguments as the orden path.
                                                val deletePedidoViewModel = CancelPedidoViewModel().apply {
                                                    // `initializeApiService` is called before
                                                    // `cancelPedido`, as in the orden path.
                                                    initializeApiService(fqdn)
                                                }

                                                // Same callback contract as `cancelOrden`: a success
                                                // flag passed to the lambda.
                                                deletePedidoViewModel.cancelPedido(token, ordenId, pin.value, note.value) { success ->
                                                    if (success) {
                                                        // Logged when the pedido cancel reports success.
                                                        Log.d("OrdenDelete", "Pedido eliminado exitosamente")
                                                        // In this branch `onOrderDeleted` runs before
                                                        // `onDismiss`.
                                                        onOrderDeleted()
                                                        // Dismisses the dialog after `onOrderDeleted` has
                                                        // run.
                                                        onDismiss()
                                                    } else {
                                                        // As in the orden branch, a failure leaves the
                                                        // dialog open.
                                                        Log.e("OrdenDelete", "Error al eliminar el pedido")
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A wrong PIN only logs here. The entered digits stay, so
                                        // the user must delete them before trying again.
                                        Log.d("OrdenDelete", "PIN incorrecto, no se puede eliminar la orden")
                                    }
                                }
                            },
                            isConfirmButton = true,
                            isEnabled = pin.value.length == 4
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one round keypad key. It shows `number` if given, otherwise `icon`. The colour comes from
 * the role flags and the key's own press state. `isEnabled` both greys the key and blocks clicks.
 */
@Composable
fun PinButton(
    number: String? = null,
    icon: ImageVector? = null,
    onPinButtonClick: () -> Unit,
    isDeleteButton: Boolean = false,
    isConfirmButton: Boolean = false,
    isEnabled: Boolean = true
) {
    // Each key keeps its own interaction source, so pressing one key animates only that key.
    val interactionSource = remember { MutableInteractionSource() }
    // This single press flag drives the colour, scale, elevation and flash effect below.
    val isPressed by interactionSource.collectIsPressedAsState()

    // Definir los colores según el tipo de botón
    val buttonColor = when {
        // Branches are checked in order, so a disabled key is grey whatever its role. For example,
        // confirm with three digits entered stays grey.
        !isEnabled -> Color(0xFFCCCCCC)
        // The delete key shows its role colour, which changes when pressed.
        isDeleteButton -> if (isPressed) Color(0xFFD32F2F) else Color(0xFFFF5252)
        // The confirm key shows its role colour, which changes when pressed.
        isConfirmButton -> if (isPressed) Color(0xFF388E3C) else Color(0xFF4CAF50)
        // Plain digit keys change from the theme primary colour only while pressed.
        isPressed -> Color(0xFF002244)
        else -> MaterialTheme.colorScheme.primary
    }

    // Animación de color
    val animatedButtonColor = animateColorAsState(
        targetValue = buttonColor,
        label = "buttonColor"
    )

    // Animación de escala
    val scale = animateFloatAsState(
        targetValue = if (isPressed) 0.85f else 1.0f,
        animationSpec = spring(
            dampingRatio = 0.6f,
            stiffness = 800f
        ),
        label = "buttonScale"
    )

    // Animación de elevación
    val elevation = animateDpAsState(
        targetValue = if (isPressed) 2.dp else 6.dp,
        label = "buttonElevation"
    )

    // Scaling is drawn without changing layout, so at 0.85 the 64 dp key looks about 54.4 dp while
    // its row spacing stays the same.
    Card(
        modifier = Modifier
            .size(64.dp)
            .scale(scale.value),
        shape = CircleShape,
        colors = CardDefaults.cardColors(
            containerColor = animatedButtonColor.value
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = elevation.value
        )
    ) {
        // `indication = null` turns off the default ripple, leaving the radial flash below as the
        // only touch feedback. Because the clickable sits inside the card, the tap area is the
        // card's 64 dp circle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = isEnabled,
                    onClick = onPinButtonClick
                ),
            contentAlignment = Alignment.Center
        ) {
            // Efecto de destello
            if (isPressed) {
                // Drawn only while pressed. The gradient radius of 50 is in pixels, not dp, so the
                // flash's size on screen depends on the device's density.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.radialGradient(
                                colors = listOf(
                                    Color.White.copy(alpha = 0.3f),
                                    Color.Transparent
                                ),
                                radius = 50f
                            ),
                            shape = CircleShape
                        )
                )
            }

            // When both `number` and `icon` are given, the number wins. When neither is given, the
            // key shows only its colour.
            if (number != null) {
                // The digit is drawn in white on the coloured key.
                Text(
                    text = number,
                    fontSize = 20.sp,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            } else if (icon != null) {
                // Any icon key that isn't marked as delete gets the "Confirmar" description,
                // whatever its icon.
                Icon(
                    imageVector = icon,
                    contentDescription = if (isDeleteButton) "Borrar" else "Confirmar",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }
    }
}
