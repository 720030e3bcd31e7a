/*
 * Suspends for 2 seconds, then sets the pre-cuenta button state back to enabled.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun reEnablePreCuentaButton(
    isPreCuentaButtonEnabled: MutableState<Boolean>
) {
    delay(2000)
    isPreCuentaButtonEnabled.value = true
}
