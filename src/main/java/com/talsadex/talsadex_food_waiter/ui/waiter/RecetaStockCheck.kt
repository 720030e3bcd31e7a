/*
 * Decides whether a chosen food item may join the waiter's order. It needs a token and fqdn, skips
 * the recipe-stock request when stock is turned off in the configuration, and otherwise asks the
 * recipe-stock view model before adding the item. Every outcome ends in a snackbar message, not a
 * thrown exception.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

import com.talsadex.talsadex_food_waiter.models.Configurations
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.viewModel.RecetaStockViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel

import kotlinx.coroutines.CoroutineScope

suspend fun checkRecetaStock(
    token: String?,
    fqdn: String?,
    recetaStockViewModel: RecetaStockViewModel,
    selectedItem: Foods,
    waiterViewModel: WaiterViewModel,
    scope: CoroutineScope,
    currentSnackbarHost: SnackbarHostState,
    configurations: State<Configurations?>
) {
    // An empty string counts the same as null here, and nothing is added to the order.
    if (token.isNullOrEmpty() || fqdn.isNullOrEmpty()) {
        showSnackbarReplacing(scope, currentSnackbarHost, "Error: Token o FQDN no disponibles", dismissable = true)
        return
    }
    try {
        // Only an explicit false skips the stock rule, and the request with it; a null
        // configuration falls through to the result check.
        if (configurations.value?.sales_stock == false) {
            // Stock no es obligatorio, agregar automáticamente
            waiterViewModel.addProduct(selectedItem)
            showSnackbarReplacing(scope, currentSnackbarHost, "${selectedItem.description.take(30)} agregado ✓")
            return
        }
        val result = recetaStockViewModel.recetaStock(token, fqdn, selectedItem.item.id.toString())
        if (result?.success == true) {
            waiterViewModel.addProduct(selectedItem)
            showSnackbarReplacing(scope, currentSnackbarHost, "${selectedItem.description.take(30)} agregado ✓")
        } else {
            // A null result or a success that is not true leaves the order unchanged and shows the
            // returned message, or a default text when that is null.
            showSnackbarReplacing(scope, currentSnackbarHost, result?.message ?: "No hay stock disponible para la receta", dismissable = true)
        }
    } catch (e: Exception) {
        // Any Exception raised inside the try ends here with one generic message, and its details
        // are dropped.
        showSnackbarReplacing(scope, currentSnackbarHost, "Error al verificar stock de receta", dismissable = true)
    }
}
