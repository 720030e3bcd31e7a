package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Cierra el diálogo de error y retrocede después de 1.5 segundos
suspend fun closeErrorDialogAndGoBack(onBack: () -> Unit, showErrorDialog: MutableState<Boolean>, errorDialogMessage: MutableState<String>) {
    delay(1500)

    // Cerrar diálogo
    showErrorDialog.value = false
    errorDialogMessage.value = ""

    // Runs only after both states are reset. Cancelling during the delay skips all three steps.
    onBack()
}
