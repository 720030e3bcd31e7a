package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState

// Cierra el diálogo de error y retrocede después de 1.5 segundos
suspend fun closeErrorDialogAndGoBack(onBack: () -> Unit, showErrorDialog: MutableState<Boolean>, errorDialogMessage: MutableState<String>) {
    kotlinx.coroutines.delay(1500)

    // Cerrar diálogo
    showErrorDialog.value = false
    errorDialogMessage.value = ""

    // Runs only after both states are reset. Cancelling during the delay skips all three steps.
    onBack()
}
