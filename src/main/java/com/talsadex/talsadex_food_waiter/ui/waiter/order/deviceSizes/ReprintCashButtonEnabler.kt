/*
 * Suspends for 2000 milliseconds, then sets the shared reprint cash flag to true; nothing here
 * sets it false.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class ReprintCashButtonEnabler (
    private val isRePrintCashButtonEnabled : MutableState<Boolean>
){
    suspend operator fun invoke() {
        delay(2000)
        isRePrintCashButtonEnabled.value = true
    }
}
