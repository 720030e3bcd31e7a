package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Habilita el botón de reimpresión después de 2 segundos
suspend fun enableRePrintButton(isRePrintButtonEnabled: MutableState<Boolean>) {
    // Delay is cancellable, so if the caller's coroutine is cancelled, the button stays disabled.
    delay(2000)
    isRePrintButtonEnabled.value = true
}
