/*
 * Shows a floating cart button that slides and fades in from the right when isVisible becomes
 * true, and that the user can drag up and down. Two remembered states drive it: offsetY in pixels,
 * moved by drag events and clamped to fixed bounds, and isDragging, set for the length of a drag.
 * The pixel offset is turned back into dp to position the button, and isDragging blocks clicks and
 * switches the colours and elevation.
 */
package com.talsadex.talsadex_food_waiter.ui.components.buttons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DraggableFloatingCartButton(
    isVisible: Boolean,
    onCartClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Vertical offset in pixels, starting at 0; remember keeps it across recompositions but not
    // across a configuration change.
    var offsetY by remember { mutableStateOf(0f) }
    var isDragging by remember { mutableStateOf(false) }
    
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val screenHeightDp = configuration.screenHeightDp.dp
    val buttonSizeDp = 56.dp
    val halfScreenHeight = screenHeightDp / 2
    val halfButtonSize = buttonSizeDp / 2
    
    // Convertir a píxeles para las restricciones
    val borderWidth = with(density) { 1.sp.toDp() }
    // The range is symmetric around 0 and keeps a 16dp margin. For example, on an 800dp screen:
    // 400 - 28 - 16 = 356dp, which is 712px at density 2, so minOffsetY is -712px.
    val maxOffsetY = with(density) { (halfScreenHeight - halfButtonSize - 16.dp).toPx() }
    val minOffsetY = with(density) { (-halfScreenHeight + halfButtonSize + 16.dp).toPx() }

    // offset(y = ...) takes Dp, so the pixel state is converted back on every recomposition.
    val offsetYDp = with(density) { offsetY.toDp() }

    // Offset and drag handling sit on the AnimatedVisibility, so they move the whole animated
    // content. The pointerInput(Unit) key keeps the gesture coroutine running across
    // recompositions. The enter and exit slides use the content's own full width, so it moves in
    // from and out to the right over 300ms.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier
            .offset(y = offsetYDp)
            .pointerInput(Unit) {
                // Only dragAmount.y is used, and horizontal movement is ignored. For example,
                // offsetY = 700 plus a drag of 30 gives 730, which is clamped to 712.
                detectDragGestures(
                    onDragStart = { isDragging = true },
                    onDragEnd = { isDragging = false },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        val newOffsetY = offsetY + dragAmount.y
                        offsetY = newOffsetY.coerceIn(minOffsetY, maxOffsetY)
                    }
                )
            },
        enter = slideInHorizontally(
            animationSpec = tween(300, easing = EaseInOut),
            initialOffsetX = { it }
        ) + fadeIn(animationSpec = tween(300, easing = EaseInOut)),
        exit = slideOutHorizontally(
            animationSpec = tween(300, easing = EaseInOut),
            targetOffsetX = { it }
        ) + fadeOut(animationSpec = tween(300, easing = EaseInOut))
    ) {
        // While dragging, a fixed colour replaces the theme primary on both the background and the
        // container, and the default elevation rises from 8dp to 12dp.
        FloatingActionButton(
            onClick = { 
                if (!isDragging) {
                    // The callback fires only when no drag is in progress.
                    onCartClick()
                }
            },
            modifier = Modifier
                .size(buttonSizeDp)
                .border(
                    BorderStroke(borderWidth, Color.White),
                    shape = RoundedCornerShape(12.dp)
                )
                .background(
                    color = if (isDragging) Color(0xFF002244) else MaterialTheme.colorScheme.primary,
                    shape = CircleShape
                ),
            containerColor = if (isDragging) Color(0xFF002244) else MaterialTheme.colorScheme.primary,
            elevation = FloatingActionButtonDefaults.elevation(
                defaultElevation = if (isDragging) 12.dp else 8.dp,
                pressedElevation = 12.dp
            )
        ) {
            Icon(
                imageVector = Icons.Default.ShoppingCart,
                contentDescription = "Carrito de compras",
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }
    }
}
