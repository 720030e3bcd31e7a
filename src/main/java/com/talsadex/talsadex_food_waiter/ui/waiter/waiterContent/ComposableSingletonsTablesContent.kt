package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Contenido del botón que confirma la activación de la mesa
internal val confirmEnableButtonContent: @Composable RowScope.() -> Unit = {
    Text("Sí, activar")
}

// Contenido del botón de cancelar
internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
}

// Texto mostrado para una mesa deshabilitada
internal val disabledTableDialogTitle: @Composable () -> Unit = {
    Text("Mesa Deshabilitada")
}
