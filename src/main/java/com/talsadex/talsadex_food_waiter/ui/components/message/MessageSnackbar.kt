/*
 * Shows an AppMessage as an animated, coloured banner that is dismissed after its own duration or
 * when its close button is tapped. MessageSnackbar keeps the last non-null message in remembered
 * state so the exit animation can still draw it. It takes the slide direction from the message
 * position and the layout from the device configuration, while MessageContent draws the icon, text
 * and close button inside the banner. The banner only hides when the caller passes null, so
 * onDismiss must clear the message.
 */
package com.talsadex.talsadex_food_waiter.ui.components.message

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talsadex.talsadex_food_waiter.ui.components.orientation.DeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.components.orientation.rememberDeviceConfiguration
import kotlinx.coroutines.delay

/**
 * Componente que muestra un mensaje tipo Snackbar con animaciones
 */
@Composable
fun MessageSnackbar(
    message: AppMessage?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Chooses between the phone layout and the tablet layout further down.
    val configuration = rememberDeviceConfiguration()

    // Each message stays visible for its own duration, then is dismissed.
    LaunchedEffect(message) {
        // The effect is keyed on the message, so a new message cancels the pending delay and
        // restarts the timer. A null message cancels it, so onDismiss is not called again after
        // the caller clears it. A message equal to the previous one keeps the running timer.
        if (message != null) {
            delay(message.duration)
            // Runs only if the delay finished without the message changing or being cleared.
            onDismiss()
        }
    }
    
    // The last message stays here after it is cleared, so the exit animation still has its
    // content and slides out the way it came in.
    val shown = remember { mutableStateOf(message) }
    // Only non-null values are stored, so clearing the message never erases what the exit
    // animation draws.
    if (message != null) shown.value = message

    // The enter transition uses the incoming message's position. For Top, the offset lambda
    // returns minus the full height, so the banner starts one height above its slot and slides
    // down. For Bottom it starts one height below and slides up.
    AnimatedVisibility(
        visible = message != null,
        modifier = modifier,
        enter = when (message?.position) {
            MessagePosition.Top -> slideInVertically { -it } + fadeIn()
            MessagePosition.Bottom -> slideInVertically { it } + fadeIn()
            else -> slideInVertically { it } + fadeIn() // Por defecto desde abajo
        },
        exit = when (shown.value?.position) {
            // The exit direction mirrors the enter direction of the last message shown.
            MessagePosition.Top -> slideOutVertically { -it } + fadeOut()
            MessagePosition.Bottom -> slideOutVertically { it } + fadeOut()
            else -> slideOutVertically { it } + fadeOut() // Por defecto hacia abajo
        }
    ) {
        // During the exit message is already null, so the last message shown is drawn.
        shown.value?.let { msg ->
            when (configuration) {
                // fillMaxWidth(0.9f) is applied before padding, and both come before the surface
                // background. In a 400dp parent the slot is 360dp wide, and 10dp is inset on each
                // side, leaving 340dp of coloured surface.
                DeviceConfiguration.Mobile -> {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .padding(horizontal = 10.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = msg.type.color,
                        tonalElevation = 0.dp,
                        shadowElevation = 8.dp
                    ) {
                        MessageContent(msg, onDismiss)
                    }
                }
                // Both tablet orientations share one layout. The width is clamped to 300 to 400dp,
                // with 16dp of padding on the start, top and bottom and none on the end.
                DeviceConfiguration.TabletPortrait, DeviceConfiguration.TabletLandscape -> {
                    Surface(
                        modifier = Modifier
                            .widthIn(min = 300.dp, max = 400.dp)
                            .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = msg.type.color,
                        tonalElevation = 0.dp,
                        shadowElevation = 8.dp
                    ) {
                        MessageContent(msg, onDismiss)
                    }
                }
            }
        }

    }
}

@Composable
private fun MessageContent(
    message: AppMessage,
    onDismiss: () -> Unit
) {
    // The outer row pushes the message block and the close button to opposite ends. The inner
    // row's weight(1f) gives the text all the width the 24dp button leaves, so long text wraps
    // instead of pushing the button out.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row (
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any type other than Success, Error or Warning falls to the Info icon. Every icon is
            // white, since the surface behind it takes the type's colour.
            when (message.type) {
                is MessageType.Success -> {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "Éxito",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                is MessageType.Error -> {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Error",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                is MessageType.Warning -> {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = "Advertencia",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                else -> {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "Información",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White

                    )
                }
            }
            Spacer(modifier = Modifier.width(8.dp))

            // No line limit is set, so a long message grows the banner's height.
            Text(
                text = message.message,
                color = Color.White,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp
            )
        }


        // Tapping close calls the same onDismiss as the timer. The 24dp button holds a 16dp icon.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier.size(24.dp),
            content = {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Cerrar",
                    tint = Color.White,
                    modifier = Modifier.size(16.dp)
                )
            }
        )
    }
}

/**
 * Crea y recuerda un MessageState
 */
@Composable
fun rememberMessageState(): MessageState {
    // remember without keys keeps one MessageState per call site across recompositions. It is lost
    // when that call leaves the composition.
    return remember { MessageState() }
}
