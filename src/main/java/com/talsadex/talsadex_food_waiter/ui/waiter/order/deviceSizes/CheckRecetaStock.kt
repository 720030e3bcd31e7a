/*
 * Checks recipe stock for a food item before adding it to the waiter's order, and reports the
 * outcome through the shared message state. It reads saved credentials and makes the stock request
 * first. The current configuration then decides whether that answer matters.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import android.content.Context

import androidx.compose.runtime.State

import com.talsadex.talsadex_food_waiter.models.Configurations
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.models.SuccessResponses
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageState
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageType
import com.talsadex.talsadex_food_waiter.viewModel.RecetaStockViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel

suspend fun checkRecetaStock(context: Context,recetaStockViewModel: RecetaStockViewModel,food:Foods,waiterViewModel: WaiterViewModel,configurationState:State<Configurations?>,messageState: MessageState){
    try {
        val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("token", null)
        val fqdn = getSavedFqdn(context)
        // The stock request is made even when sales_stock is off. Its result is only consulted in
        // the else-if branch.
        val response:SuccessResponses? =recetaStockViewModel.recetaStock(token.toString(),fqdn.toString(),
            food.item.id.toString()
        )
        try {
            val config = configurationState.value
            // A null configuration falls through to the stock check, so stock is validated unless
            // sales_stock is explicitly false.
            if (config != null && !config.sales_stock){
                // SI SALES_STOCK está deshabilitado, agregar el producto sin validar stock
                waiterViewModel.addProduct(food)
                messageState.showMessage("✓ ${food.item.description} agregado a la orden", MessageType.Success)
            } else if (response!=null && response.success){
                // Si la respuesta es exitoso agrega a la orden
                waiterViewModel.addProduct(food)
                messageState.showMessage("✓ ${food.item.description} agregado a la orden", MessageType.Success)
            } else {
                // A null response and one with success false both land here. The server's message
                // is shown when present, otherwise a fixed text.
                messageState.showMessage(response?.message ?: "No hay stock disponible para la receta", MessageType.Error)
            }
        } catch (e: Exception) {
            messageState.showMessage("Error al verificar stock de receta", MessageType.Error)
        }
    } catch (e: Exception) {
        // Catches failures from reading preferences or from the stock request, and shows the same
        // error text as the inner catch.
        messageState.showMessage("Error al verificar stock de receta", MessageType.Error)
    }
}
