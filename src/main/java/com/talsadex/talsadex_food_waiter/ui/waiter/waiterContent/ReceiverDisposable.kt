/*
 * Disposal step for a DisposableEffect that unregisters the given TablesReloadReceiver from its
 * context when the effect leaves.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

class ReceiverDisposable(
    private val context: Context,
    private val receiver: TablesReloadReceiver
) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
