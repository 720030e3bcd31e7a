/*
 * A fixed set of message kinds; each object carries one constant ARGB color, set once at
 * declaration.
 */
package com.talsadex.talsadex_food_waiter.ui.components.message

import androidx.compose.ui.graphics.Color

sealed class MessageType(val color: Color) {
    object Success: MessageType(Color(0xFF4CAF50))
    object Error: MessageType(Color(0xFFF44336))
    object Warning: MessageType(Color(0xFFFF9800))
    object Info: MessageType(Color(0xFF2196F3))
    object Neutral: MessageType(Color(0xFF323232))
}
