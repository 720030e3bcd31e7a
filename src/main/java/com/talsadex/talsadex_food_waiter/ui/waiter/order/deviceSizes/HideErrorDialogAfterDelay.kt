/*
 * After 1.5 seconds, hides the error dialog, clears its message and calls onBack.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideErrorDialogAfterDelay(
    showErrorDialog: MutableState<Boolean>,
    errorDialogMessage: MutableState<String>,
    onBack: () -> Unit
) {
    delay(1500)
    showErrorDialog.value = false
    errorDialogMessage.value = ""
    // Called last, after both dialog states are reset.
    onBack()
}
