package com.talsadex.talsadex_food_waiter.ui.components.floating

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

enum class FloatingMessageType { Success, Error, Info }

enum class FloatingMessagePosition { Top, Bottom, CenterFull }

/**
 * Estado del mensaje flotante que dibuja FloatingMessageHost. show() lo muestra y lo oculta
 * pasado durationMillis, en el scope de la composición que lo creó.
 */
class FloatingMessageState(private val scope: CoroutineScope) {
    var visible by mutableStateOf(false)
        private set
    var type by mutableStateOf(FloatingMessageType.Info)
        private set
    var position by mutableStateOf(FloatingMessagePosition.Top)
        private set
    var message by mutableStateOf("")
        private set
    // Fracción del ancho; 0 deja el ancho por defecto del host.
    var size by mutableFloatStateOf(0f)
        private set

    private var hideJob: Job? = null

    fun show(
        message: String,
        type: FloatingMessageType = FloatingMessageType.Info,
        position: FloatingMessagePosition = FloatingMessagePosition.Top,
        size: Float = 0f,
        durationMillis: Long = 2500L
    ) {
        this.message = message
        this.type = type
        this.position = position
        this.size = size
        visible = true
        hideJob?.cancel()
        hideJob = scope.launch {
            delay(durationMillis)
            visible = false
        }
    }
}

val LocalFloatingMessageState = staticCompositionLocalOf<FloatingMessageState> {
    error("FloatingMessageProvider no está en la composición")
}

/** Da a todo el contenido un único mensaje flotante, dibujado encima de él. */
@Composable
fun FloatingMessageProvider(content: @Composable () -> Unit) {
    val state = rememberFloatingMessageState()
    CompositionLocalProvider(LocalFloatingMessageState provides state) {
        Box(modifier = Modifier.fillMaxSize()) {
            content()
            FloatingMessageHost(
                state = state,
                modifier = Modifier.align(
                    when (state.position) {
                        FloatingMessagePosition.Top -> Alignment.TopCenter
                        FloatingMessagePosition.Bottom -> Alignment.BottomCenter
                        FloatingMessagePosition.CenterFull -> Alignment.Center
                    }
                )
            )
        }
    }
}
