/*
 * Shows a transient status banner driven by a FloatingMessageState, which supplies the message,
 * type, position, size and a mutable visible flag. rememberFloatingMessageState creates that state
 * once per composition and hands it a coroutine scope. FloatingMessageHost picks colours, icon,
 * padding and slide or fade animations from the state's type and position. It then shows either a
 * dismissible rounded banner sized to the device or the full-width CenterFullFloatingMessage
 * strip.
 */
package com.talsadex.talsadex_food_waiter.ui.components.floating

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talsadex.talsadex_food_waiter.ui.components.orientation.DeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.components.orientation.rememberDeviceConfiguration

@Composable
fun rememberFloatingMessageState(): FloatingMessageState {
    // rememberCoroutineScope keeps the same scope across recompositions and cancels it when this
    // call leaves the composition.
    val scope = rememberCoroutineScope()
    // remember has no keys, so the state and its captured scope are built once and survive
    // recomposition.
    return remember { FloatingMessageState(scope) }
}

@Composable
fun FloatingMessageHost(
    state: FloatingMessageState,
    modifier: Modifier = Modifier,
    topPadding: Dp = 12.dp,
    bottomPadding: Dp = 12.dp,
    visibleOverride: Boolean? = null
) {
    // A non-null override wins over state.visible. For example, passing false keeps the banner
    // hidden even while state.visible is true, and the close icon cannot hide it while true is
    // passed.
    val isVisible = visibleOverride ?: state.visible
    // Each branch gives background, foreground and icon in that order. Info reuses the CheckCircle
    // icon.
    val (bg, fg, icon) = when (state.type) {
        FloatingMessageType.Success -> Triple(Color(0xFFDFF6E5), Color(0xFF1B5E20), Icons.Filled.CheckCircle)
        FloatingMessageType.Error -> Triple(Color(0xFFFFE1E1), Color(0xFFB71C1C), Icons.Filled.Error)
        FloatingMessageType.Info -> Triple(Color(0xFFE3F2FD), Color(0xFF0D47A1), Icons.Filled.CheckCircle)
    }
    // The top or bottom padding is added to the caller's modifier. CenterFull gets no extra
    // padding.
    val posModifier = when (state.position) {
        FloatingMessagePosition.Top -> modifier.padding(top = topPadding)
        FloatingMessagePosition.Bottom -> modifier.padding(bottom = bottomPadding)
        FloatingMessagePosition.CenterFull -> modifier
    }
    val enter = when (state.position) {
        // An offset of -it starts the content one full height above its resting place, so Top
        // slides down into view. Bottom uses +it and rises from below.
        FloatingMessagePosition.Top -> slideInVertically(initialOffsetY = { -it }) + fadeIn()
        FloatingMessagePosition.Bottom -> slideInVertically(initialOffsetY = { it }) + fadeIn()
        FloatingMessagePosition.CenterFull -> fadeIn()
    }
    val exit = when (state.position) {
        FloatingMessagePosition.Top -> slideOutVertically(targetOffsetY = { -it }) + fadeOut()
        FloatingMessagePosition.Bottom -> slideOutVertically(targetOffsetY = { it }) + fadeOut()
        FloatingMessagePosition.CenterFull -> fadeOut()
    }

    AnimatedVisibility(
        visible = isVisible,
        modifier = posModifier,
        enter = enter,
        exit = exit
    ) {
        // The centre variant ignores state.size and the device configuration, and has no close
        // icon.
        if (state.position == FloatingMessagePosition.CenterFull) {
            CenterFullFloatingMessage(message = state.message, type = state.type)
        } else {
            // Device-aware width: mobile 94%, tablet landscape 45%, otherwise the state's size (or 70%).
            val config = rememberDeviceConfiguration()
            // Mobile and tablet landscape ignore state.size. In any other configuration, a size of
            // 0.5 gives half the width, while 0 or a negative size falls back to 0.70.
            val fraction = when (config) {
                DeviceConfiguration.Mobile -> 0.94f
                DeviceConfiguration.TabletLandscape -> 0.45f
                else -> if (state.size > 0f) state.size else 0.70f
            }

            // Modifier order matters. The 16dp margin is taken inside the fractional width before
            // clipping and painting, so the colour sits inside that margin, and the 14dp and 10dp
            // padding then spaces the content within the coloured area.
            val container = Modifier
                .fillMaxWidth(fraction)
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(bg)
                .padding(horizontal = 14.dp, vertical = 10.dp)

            Row(
                modifier = container,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(imageVector = icon, contentDescription = null, tint = fg)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the text only the width left after both icons and spacers, so a
                // long message cannot push the close icon off the row.
                Text(
                    text = state.message,
                    color = fg,
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(6.dp))
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = fg,
                    modifier = Modifier.size(28.dp).clickable { state.visible = false }
                )
            }
        }
    }
}

@Composable
fun CenterFullFloatingMessage(
    message: String,
    type: FloatingMessageType
) {
    // For Success and Error, the host's background and foreground colours swap roles here, giving
    // a dark strip with light text. Info uses its own background.
    val (bgBase, fg, icon) = when (type) {
        FloatingMessageType.Success -> Triple(Color(0xFF1B5E20), Color(0xFFDFF6E5), Icons.Filled.CheckCircle)
        FloatingMessageType.Error -> Triple(Color(0xFFB71C1C), Color(0xFFFFE1E1), Icons.Filled.Error)
        FloatingMessageType.Info -> Triple(Color(0xFF073F68), Color(0xFFE3F2FD), Icons.Filled.CheckCircle)
    }
    val alpha = 0.88f
    // The 0.88 alpha lets the content behind the strip show through slightly.
    val bg = bgBase.copy(alpha = alpha)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(bg)
            .padding(horizontal = 16.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(imageVector = icon, contentDescription = null, tint = fg, modifier = Modifier.size(28.dp))
            Spacer(Modifier.width(10.dp))
            // Long messages are centred and cut to two lines, ending in an ellipsis.
            Text(
                text = message,
                color = fg,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
