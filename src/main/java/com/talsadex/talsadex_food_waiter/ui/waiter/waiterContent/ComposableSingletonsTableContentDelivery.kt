package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Icono para crear una nueva orden delivery
internal val newDeliveryOrderIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, "Nueva orden delivery")
}
