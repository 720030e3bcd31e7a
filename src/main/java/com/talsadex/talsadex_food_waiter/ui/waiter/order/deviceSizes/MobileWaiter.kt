/*
 * Lays out a table's order on a phone by passing almost all of its inputs to WaiterOrderContent,
 * along with the phone's icon set for the order buttons and a phone-only overlay. The overlay
 * holds a draggable cart button and a cart panel that share one local flag. The button opens the
 * panel and hides while the panel is open, and closing the panel brings the button back. Products
 * are added through the panel, which gets the food, item and configuration view models that the
 * order content does not receive.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.talsadex.talsadex_food_waiter.models.LocalOrdenFood
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.ui.components.buttons.DraggableFloatingCartButton
import com.talsadex.talsadex_food_waiter.ui.components.message.rememberMessageState
import com.talsadex.talsadex_food_waiter.ui.waiter.WaiterCartPanel
import com.talsadex.talsadex_food_waiter.viewModel.ConfigurationViewModel
import com.talsadex.talsadex_food_waiter.viewModel.FoodsViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ItemTablesViewModel
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PreCuentaCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.SalesmanViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel

/**
 * Orden de una mesa en el celular: las líneas y los botones ocupan la pantalla y los productos se
 * agregan desde el panel que abre el botón flotante del carrito.
 */
@Composable
fun MobileWaiter(
    controller: NavController,
    userName: String?,
    onBack: () -> Unit,
    selectedTableId: String?,
    selectedTableNumber: String?,
    selectedTableDelivery: String?,
    selectedTableOrden: String?,
    onTableIdCleared: () -> Unit,
    itemTablesViewModel: ItemTablesViewModel,
    waiterViewModel: WaiterViewModel,
    localOrden: List<LocalOrdenFood>,
    configurationViewModel: ConfigurationViewModel,
    ordenesT: List<OrdenT>?,
    ordenTViewModel: OrdenTViewModel,
    salesmanViewModel: SalesmanViewModel,
    reprinterxOrdenCashViewModel: RePrinterOrdenCashViewModel,
    reprinterxOrdenViewModel: RePrinterOrdenViewModel,
    preCuentaCashViewModel: PreCuentaCashViewModel,
    foodsViewModel: FoodsViewModel
) {
    // The message state is created here and handed to WaiterOrderContent, so its messages last as
    // long as this composable.
    val messageState = rememberMessageState()
    // The panel flag uses remember, so the panel starts closed again after a configuration change.
    var isCartPanelVisible by remember { mutableStateOf(false) }

    WaiterOrderContent(
        onBack = onBack,
        userName = userName,
        controller = controller,
        waiterViewModel = waiterViewModel,
        selectedTableId = selectedTableId,
        selectedTableNumber = selectedTableNumber,
        selectedTableDelivery = selectedTableDelivery,
        selectedTableOrden = selectedTableOrden,
        onTableIdCleared = onTableIdCleared,
        localOrden = localOrden,
        ordenesT = ordenesT,
        ordenTViewModel = ordenTViewModel,
        reprinterxOrdenCashViewModel = reprinterxOrdenCashViewModel,
        reprinterxOrdenViewModel = reprinterxOrdenViewModel,
        preCuentaCashViewModel = preCuentaCashViewModel,
        messageState = messageState,
        buttons = OrderButtonContents(
            enviar = enviarIcon,
            enviarDelivery = enviarMobileIcon,
            llevar = llevarIcon,
            limpiar = limpiarOrdenIcon,
            reimprimirCaja = reimprimirCajaIcon,
            reimprimirCocina = reimprimirCocinaIcon,
            precuenta = imprimirPrecuentaIcon,
            listaVacia = listaVaciaItem,
            mesas = mesasIcon
        ),
        overlay = {
            DraggableFloatingCartButton(
                isVisible = !isCartPanelVisible,
                onCartClick = { isCartPanelVisible = true },
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
            )
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                // The overlay lambda runs in a Box scope, which is why align works on both the
                // button and this wrapper. The panel sits at the top-end corner and the button at
                // the centre of the end edge, 16dp in from it.
                WaiterCartPanel(
                    isVisible = isCartPanelVisible,
                    onClose = { isCartPanelVisible = false },
                    waiterViewModel = waiterViewModel,
                    foodsViewModel = foodsViewModel,
                    itemTablesViewModel = itemTablesViewModel,
                    configurationViewModel = configurationViewModel
                )
            }
        }
    )
}
