/*
 * Checks recipe stock before adding a food to the waiter's order and reports every outcome through
 * the message state. Invoke reads the saved token and fqdn, asks the stock view model about the
 * food's item id, then either adds the product with a success message or shows an error, and any
 * exception ends in a generic error.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import android.content.Context

import androidx.compose.runtime.State

import com.talsadex.talsadex_food_waiter.models.Configurations
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageState
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageType
import com.talsadex.talsadex_food_waiter.viewModel.RecetaStockViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel

internal class AddFoodStockCheck (
    private val context: Context,
    private val recetaStockViewModel: RecetaStockViewModel,
    private val food: Foods,
    private val waiterViewModel: WaiterViewModel,
    private val configurationsState: State<Configurations?>,
    private val messageState: MessageState
){
    suspend operator fun invoke() {
        try {
            val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            val token = sharedPrefs.getString("token", null)
            val fqdn = getSavedFqdn(context)
            // The request runs before the sales_stock setting is read, so it is sent even when
            // that setting turns the check off.
            val response = recetaStockViewModel.recetaStock(token.toString(), fqdn.toString(), food.item.id.toString())
            // A null configuration gives null == false, which is false, so the stock response then
            // decides whether the food is added.
            if (configurationsState.value?.sales_stock==false)
            {
                waiterViewModel.addProduct(food)
                messageState.showMessage("✓ ${food.item.description} agregado a la orden", MessageType.Success)
            }
            else {
                if (response?.success == true) {
                    waiterViewModel.addProduct(food)
                    messageState.showMessage("✓ ${food.item.description} agregado a la orden", MessageType.Success)
                } else {
                    // Uses the server's message, or this fixed text when the response or its
                    // message is null.
                    val errorMessage = response?.message ?: "No hay stock disponible para la receta"
                    messageState.showMessage(errorMessage, MessageType.Error)
                }
            }

        } catch (e: Exception) {
            // On any exception, including one from the stock request, the product is not added.
            messageState.showMessage("Error al verificar stock de receta",  MessageType.Error)
        }
    }
}
