/*
 * Suspends for 2000 milliseconds, then sets the shared reprint flag to true; cancelling the
 * coroutine first leaves it unchanged.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class ReprintButtonEnabler (
    private val isRePrintButtonEnabled: MutableState<Boolean>
){
    suspend operator fun invoke() {
        delay(2000)
        isRePrintButtonEnabled.value = true
    }
}
