package com.talsadex.talsadex_food_waiter.ui.components.floating

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

enum class FloatingMessageType { Success, Error, Info }

enum class FloatingMessagePosition { Top, Bottom, CenterFull }

// Estado del mensaje flotante que dibuja FloatingMessageHost.
class FloatingMessageState(val scope: CoroutineScope) {
    var visible by mutableStateOf(false)
    var type by mutableStateOf(FloatingMessageType.Info)
    var position by mutableStateOf(FloatingMessagePosition.Top)
    var message by mutableStateOf("")
    // Fracción del ancho; 0 deja el ancho por defecto del host.
    var size by mutableFloatStateOf(0f)
}

/** Da a todo el contenido un único mensaje flotante, dibujado encima de él. */
@Composable
fun FloatingMessageProvider(content: @Composable () -> Unit) {
    val state = rememberFloatingMessageState()
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        FloatingMessageHost(state = state)
    }
}
