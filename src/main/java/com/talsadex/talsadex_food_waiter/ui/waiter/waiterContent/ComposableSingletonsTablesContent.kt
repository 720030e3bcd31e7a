package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Contenido del botón que confirma la activación de la mesa
internal val lambda1653006899: @Composable RowScope.() -> Unit = {
    Text("Sí, activar")
}

// Contenido del botón de cancelar
internal val lambda1865712843: @Composable RowScope.() -> Unit = {
    Text("Cancelar")
}

// Texto mostrado para una mesa deshabilitada
internal val lambda14872505: @Composable () -> Unit = {
    Text("Mesa Deshabilitada")
}
