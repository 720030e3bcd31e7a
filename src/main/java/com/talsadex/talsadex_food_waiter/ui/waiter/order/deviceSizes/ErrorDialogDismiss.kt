/*
 * After a 1.5 second pause, hides the error dialog, clears its message and only then calls onBack.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class ErrorDialogDismiss(
    private val onBack: () -> Unit,
    private val showErrorDialog: MutableState<Boolean>,
    private val errorDialogMessage: MutableState<String>

) {
    suspend operator fun invoke() {
        // Cancelling the calling coroutine during this wait skips the reset and onBack.
        delay(1500)
        showErrorDialog.value = false
        errorDialogMessage.value = ""
        onBack()
    }
}
