package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Habilita el botón de pre-cuenta después de 2 segundos
suspend fun enablePreCuentaButton(isPreCuentaButtonEnabled: MutableState<Boolean>) {
    // Delay is cancellable, so if the caller's coroutine is cancelled, the button stays disabled.
    delay(2000)
    isPreCuentaButtonEnabled.value = true
}
