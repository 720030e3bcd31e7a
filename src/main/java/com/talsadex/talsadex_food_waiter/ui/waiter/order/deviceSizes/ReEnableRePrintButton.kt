/*
 * Suspends for 2 seconds, then marks the reprint button enabled again.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun reEnableRePrintButton(
    isRePrintButtonEnabled: MutableState<Boolean>
) {
    delay(2000)
    isRePrintButtonEnabled.value = true
}
