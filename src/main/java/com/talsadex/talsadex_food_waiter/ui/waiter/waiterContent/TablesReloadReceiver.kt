/*
 * Listens for broadcasts with the PusherForegroundService.ACTION_ORDER_PAID action. For each one
 * it logs the event name and data extras, then calls reloadData with the stored context and view
 * models. Null intents and intents with any other action are ignored.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.talsadex.talsadex_food_waiter.services.PusherForegroundService
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

class TablesReloadReceiver(
    private val context: Context,
    private val tablesViewModel: TableViewModel,
    private val tableOrderViewModel: TableOrderViewModel
) : BroadcastReceiver() {
    /**
     * reloadData gets the context given at construction, not ctx.
     */
    override fun onReceive(ctx: Context?, intent: Intent?) {
        // Validación básica
        if (intent == null) return
        if (intent.action != PusherForegroundService.ACTION_ORDER_PAID) return

        Log.d(
            "TablesContent",
            "Socket recibido: ${intent.getStringExtra(PusherForegroundService.EXTRA_EVENT_NAME)} / ${intent.getStringExtra(PusherForegroundService.EXTRA_EVENT_DATA)}"
        )

        reloadData(context, tablesViewModel, tableOrderViewModel)
    }
}
