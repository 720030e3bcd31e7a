/*
 * Two seconds later, sets the cash reprint button enabled.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun reEnableRePrintCashButton(
    isRePrintCashButtonEnabled: MutableState<Boolean>
) {
    // Cancellation here skips the reset.
    delay(2000)
    isRePrintCashButtonEnabled.value = true
}
