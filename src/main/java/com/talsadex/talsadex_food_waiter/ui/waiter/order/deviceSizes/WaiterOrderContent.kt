/*
 * Renders the order screen for one table or one delivery order and connects its controls to the
 * view models it receives. Token, fqdn and waiter id are read from shared preferences and passed
 * to every network call. The sent orders for the table are filtered out of ordenesT, and the first
 * one supplies ordenId, which the reprint, pre-bill and cancel buttons need. Local lines come from
 * localOrden, and every edit goes back to waiterViewModel by list position. Each screen-size
 * variant supplies only the button contents, an optional product pane and an overlay.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talsadex.talsadex_food_waiter.models.LocalOrdenFood
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.ui.components.dialog.FormDeliveryDialog
import com.talsadex.talsadex_food_waiter.ui.components.dialog.ObservationDialog
import com.talsadex.talsadex_food_waiter.ui.components.dialog.OrdenDelete
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.header.ProfileHeader
import com.talsadex.talsadex_food_waiter.ui.components.message.MessagePosition
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageSnackbar
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageState
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageType
import com.talsadex.talsadex_food_waiter.viewModel.ObservationDeleteViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ObservationsFormViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ObservationsViewModel
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PreCuentaCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel
import kotlinx.coroutines.launch

/**
 * Contenidos de los botones de la orden; cada tamaño de pantalla entrega los suyos.
 */
internal class OrderButtonContents(
    val enviar: @Composable RowScope.() -> Unit,
    val enviarDelivery: @Composable RowScope.() -> Unit,
    val llevar: @Composable RowScope.() -> Unit,
    val limpiar: @Composable RowScope.() -> Unit,
    val reimprimirCaja: @Composable RowScope.() -> Unit,
    val reimprimirCocina: @Composable RowScope.() -> Unit,
    val precuenta: @Composable RowScope.() -> Unit,
    val listaVacia: @Composable LazyItemScope.() -> Unit,
    val mesas: (@Composable RowScope.() -> Unit)? = null
)

/**
 * Pantalla de la orden de una mesa: cabecera, productos (productsPane, a la izquierda en tablet),
 * líneas de la orden, órdenes ya enviadas, total y botones, con sus diálogos y mensajes.
 * overlay se dibuja encima de todo (botón del carrito y panel de productos en el celular).
 */
@Composable
internal fun WaiterOrderContent(
    onBack: () -> Unit,
    userName: String?,
    controller: NavController,
    waiterViewModel: WaiterViewModel,
    selectedTableId: String?,
    selectedTableNumber: String?,
    selectedTableDelivery: String?,
    selectedTableOrden: String?,
    onTableIdCleared: () -> Unit,
    localOrden: List<LocalOrdenFood>,
    ordenesT: List<OrdenT>?,
    ordenTViewModel: OrdenTViewModel,
    reprinterxOrdenCashViewModel: RePrinterOrdenCashViewModel,
    reprinterxOrdenViewModel: RePrinterOrdenViewModel,
    preCuentaCashViewModel: PreCuentaCashViewModel,
    messageState: MessageState,
    buttons: OrderButtonContents,
    productsPane: (@Composable RowScope.() -> Unit)? = null,
    overlay: @Composable BoxScope.() -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Preferences are read again on every recomposition. A missing token or fqdn becomes an empty
    // string: reloadOrdenes then skips the reload, but the send, print and cancel calls still
    // receive the empty value.
    val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    val token = sharedPreferences.getString("token", null) ?: ""
    val fqdn = getSavedFqdn(context) ?: ""
    // Login guarda el id del mozo tal como lo da Gson ("5.0").
    val mozoId = sharedPreferences.getString("id", null)?.toDoubleOrNull()?.toInt()
    // Only the exact string "1" selects delivery mode; null or any other value means table mode.
    // The flag picks the subtitle, the send path, the order filter, the cancel type and the
    // message texts.
    val isDelivery = selectedTableDelivery == "1"

    // viewModel() returns the instance held by the current ViewModelStoreOwner, so these three
    // persist across recompositions. They are used only to hand on to ObservationDialog.
    val observationsViewModel: ObservationsViewModel = viewModel()
    val observationsFormViewModel: ObservationsFormViewModel = viewModel()
    val observationDeleteViewModel: ObservationDeleteViewModel = viewModel()

    // Órdenes ya enviadas de esta mesa (en delivery, solo la abierta) y la orden a la que se agregan, imprimen o anulan.
    val tableOrdenes = ordenesT.orEmpty().filter {
        // The match compares strings. table_id 7 matches "7" but not "07", and a null
        // selectedTableId matches nothing. In delivery mode the order id must also equal
        // selectedTableOrden, so only that one order remains.
        it.table_id.toString() == selectedTableId && (!isDelivery || it.id.toString() == selectedTableOrden)
    }
    // The first sent order wins; selectedTableOrden is the fallback. Example: with no sent orders,
    // "12" gives 12 and "abc" gives null. A null ordenId disables reprint, pre-bill and cancel.
    val ordenId: Int? = tableOrdenes.firstOrNull()?.id ?: selectedTableOrden?.toIntOrNull()

    // isToCarry is the screen-wide to-go toggle. It lives only while this composable stays in
    // composition and is reset to false after each successful send.
    var isToCarry by remember { mutableStateOf(false) }
    // Holds the index of the line whose observation dialog is open; null means no dialog.
    var observationIndex by remember { mutableStateOf<Int?>(null) }
    var showOrdenDelete by remember { mutableStateOf(false) }
    var showDeliveryForm by remember { mutableStateOf(false) }
    // These two are kept as State objects rather than delegated properties because they are passed
    // as State to closeErrorDialogAndGoBack.
    val showErrorDialog = remember { mutableStateOf(false) }
    val errorDialogMessage = remember { mutableStateOf("") }
    // Each print button clears its own flag on click, which disables it. The State is then handed
    // to a helper launched in scope, so rapid taps cannot resend while the flag is false.
    val isRePrintButtonEnabled = remember { mutableStateOf(true) }
    val isRePrintCashButtonEnabled = remember { mutableStateOf(true) }
    val isPreCuentaButtonEnabled = remember { mutableStateOf(true) }
    // While the view model reports a send in progress, the send button is disabled, so a second
    // tap cannot call sendOrder again.
    val isSendingOrder by waiterViewModel.isSendingOrder
    val dividirOrdenes by waiterViewModel.dividirOrdenes

    // The selected table is cleared first, then onBack runs. This is shared by the header arrow,
    // the tables button, the error dialog path and a successful cancel.
    val goBack = {
        onTableIdCleared()
        onBack()
    }

    // Requests the table's sent orders again, but only when token, fqdn and table id are all
    // non-empty. It is called after a successful send or delivery so the sent-orders list can
    // include the new order.
    fun reloadOrdenes() {
        if (token.isNotEmpty() && fqdn.isNotEmpty() && !selectedTableId.isNullOrEmpty()) {
            ordenTViewModel.recordOrdenesT(token, fqdn, selectedTableId)
        }
    }

    // El diálogo de error se cierra solo y vuelve a las mesas.
    LaunchedEffect(showErrorDialog.value) {
        if (showErrorDialog.value) {
            closeErrorDialogAndGoBack(goBack, showErrorDialog, errorDialogMessage)
        }
    }

    // Children are drawn in order, so the overlay, the dialogs and the snackbar declared after the
    // content column appear above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The subtitle reads "Delivery" in delivery mode and otherwise, for example, "Mesa 4".
            ProfileHeader(
                title = userName ?: "",
                icon = Icons.Default.ArrowBack,
                onBack = goBack,
                subtitle = if (isDelivery) "Delivery" else "Mesa ${selectedTableNumber ?: ""}",
                onLogout = {
                    controller.navigate("loginScreen") {
                        popUpTo(0)
                    }
                }
            )
            // weight(1f) gives this row all the height left below the header. When productsPane is
            // given it sits on the left, and the order column takes the remaining width.
            Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                productsPane?.invoke(this)
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(8.dp)
                ) {
                    // The list takes the free height, so the switch row and the button row stay
                    // fixed below it while the lines scroll.
                    LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                        // The placeholder appears only when there are no local lines; sent orders
                        // are still listed after it.
                        if (localOrden.isEmpty()) {
                            item(content = buttons.listaVacia)
                        }
                        // Items carry no key, and each callback captures its position. All view
                        // model updates therefore target lines by index, and removing a line
                        // shifts the indexes of every line after it.
                        itemsIndexed(localOrden) { index, orden ->
                            OrderLineRow(
                                orden = orden,
                                finalPrice = waiterViewModel.getPriceFinal(orden),
                                onQuantityChange = { waiterViewModel.updateOrderItem(index, it) },
                                onRemove = { waiterViewModel.removeProduct(index) },
                                onParaLlevarChange = { waiterViewModel.updateParaLlevarItem(index, it) },
                                onObservation = { observationIndex = index }
                            )
                            dividerItem()
                        }
                        // The heading and the cards appear only if this table has sent orders.
                        if (tableOrdenes.isNotEmpty()) {
                            item {
                                Text(
                                    text = "Órdenes enviadas",
                                    color = Color(0xFF073F68),
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(vertical = 4.dp)
                                )
                            }
                            tableOrdenes.forEach { ordenT ->
                                item {
                                    SentOrdenCard(ordenT)
                                }
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The switch shows and writes the view model's dividirOrdenes flag
                        // directly. This screen keeps no copy of it.
                        Switch(
                            checked = dividirOrdenes,
                            onCheckedChange = { waiterViewModel.updateDividirOrdenes(it) }
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Dividir órdenes", modifier = Modifier.weight(1f))
                        // The total covers what getTotalAmount returns for tableOrdenes, formatted
                        // with two decimals. Example: 12.5 becomes "Total: S/ 12.50".
                        // String.format uses the default locale, so the decimal separator can be a
                        // comma.
                        Text(
                            text = "Total: S/ %.2f".format(waiterViewModel.getTotalAmount(tableOrdenes)),
                            color = Color(0xFF073F68),
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    }

                    // The buttons scroll sideways so all of them stay reachable on narrow screens.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // The tables button appears only when the screen variant supplies content
                        // for it.
                        buttons.mesas?.let { mesas ->
                            Button(onClick = goBack, content = mesas)
                        }
                        // In delivery mode the button only opens the delivery form. Otherwise it
                        // calls sendOrder directly.
                        Button(
                            onClick = {
                                if (isDelivery) {
                                    showDeliveryForm = true
                                } else {
                                    // Arguments are token, null, the to-go flag, the table id as
                                    // Int (null if not numeric), ordenId and mozoId. The callback
                                    // reports success together with an optional server message.
                                    waiterViewModel.sendOrder(
                                        token,
                                        null,
                                        isToCarry,
                                        selectedTableId?.toIntOrNull(),
                                        ordenId,
                                        mozoId
                                    ) { success, message ->
                                        if (success) {
                                            // Only the screen-wide toggle is reset here. Each
                                            // line's own to-go value is left as it is.
                                            isToCarry = false
                                            // The server's message is shown when present; an empty
                                            // or null message falls back to "Orden enviada".
                                            messageState.showMessage(
                                                if (message.isNullOrEmpty()) "Orden enviada" else message,
                                                MessageType.Success
                                            )
                                            reloadOrdenes()
                                        } else {
                                            // On failure the sending state is reset here so the
                                            // send button can be enabled again. The message
                                            // defaults to "Error al enviar la orden".
                                            waiterViewModel.resetSendingState()
                                            errorDialogMessage.value = message ?: "Error al enviar la orden"
                                            // Setting this to true shows the AlertDialog below and
                                            // starts the LaunchedEffect above.
                                            showErrorDialog.value = true
                                        }
                                    }
                                }
                            },
                            enabled = localOrden.isNotEmpty() && !isSendingOrder,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
                            content = if (isDelivery) buttons.enviarDelivery else buttons.enviar
                        )
                        // The button flips the toggle and applies the new value to every line.
                        // Example: from false, all lines become to-go; a second tap clears them
                        // all, overriding any checkbox set on a single line. The button turns
                        // orange while the toggle is active.
                        Button(
                            onClick = {
                                isToCarry = !isToCarry
                                waiterViewModel.updateAllParaLlevarItem(isToCarry)
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (isToCarry) Color(0xFFEF6C00) else Color(0xFF073F68)
                            ),
                            content = buttons.llevar
                        )
                        // No confirmation is asked before waiterViewModel.clearAll runs.
                        Button(
                            onClick = { waiterViewModel.clearAll() },
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC62828)),
                            content = buttons.limpiar
                        )
                        // The button is enabled only while ordenId is non-null, so
                        // ordenId.toString() here is always a numeric id. The flag is cleared
                        // before the request so the button turns off immediately.
                        Button(
                            onClick = {
                                isRePrintButtonEnabled.value = false
                                reprinterxOrdenViewModel.recordsRePrinterOrden(token, fqdn, ordenId.toString(), true)
                                messageState.showMessage("Reimprimiendo en cocina/barra", MessageType.Info)
                                scope.launch { enableRePrintButton(isRePrintButtonEnabled) }
                            },
                            enabled = isRePrintButtonEnabled.value && ordenId != null,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF073F68)),
                            content = buttons.reimprimirCocina
                        )
                        // Follows the same sequence as the kitchen reprint, but with its own flag
                        // and the cash view model.
                        Button(
                            onClick = {
                                isRePrintCashButtonEnabled.value = false
                                reprinterxOrdenCashViewModel.recordsRePrinterOrdenCash(token, fqdn, ordenId.toString(), true)
                                messageState.showMessage("Reimprimiendo en caja", MessageType.Info)
                                scope.launch { enableRePrintCashButton(isRePrintCashButtonEnabled) }
                            },
                            enabled = isRePrintCashButtonEnabled.value && ordenId != null,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF073F68)),
                            content = buttons.reimprimirCaja
                        )
                        // Follows the same sequence as the reprint buttons, using the pre-bill
                        // flag and preCuentaCashViewModel.
                        Button(
                            onClick = {
                                isPreCuentaButtonEnabled.value = false
                                preCuentaCashViewModel.recordsPreCuentaCash(token, fqdn, ordenId.toString(), true, true)
                                messageState.showMessage("Imprimiendo precuenta", MessageType.Info)
                                scope.launch { enablePreCuentaButton(isPreCuentaButtonEnabled) }
                            },
                            enabled = isPreCuentaButtonEnabled.value && ordenId != null,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF073F68)),
                            content = buttons.precuenta
                        )
                        // The button only opens the cancel dialog and needs an existing order id.
                        Button(
                            onClick = { showOrdenDelete = true },
                            enabled = ordenId != null,
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC62828))
                        ) {
                            // The button shows only an icon, so its contentDescription carries the
                            // label, which differs between delivery and table mode.
                            Icon(
                                imageVector = Icons.Default.Cancel,
                                contentDescription = if (isDelivery) "Anular pedido" else "Anular orden",
                                tint = Color.White
                            )
                        }
                    }
                }
            }
        }

        // The overlay is drawn above the order content but below the dialogs and the snackbar that
        // follow.
        overlay()

        // getOrNull shows nothing if the stored index no longer exists in localOrden. Saving
        // writes the observation by index and then closes the dialog.
        observationIndex?.let { index ->
            localOrden.getOrNull(index)?.let { orden ->
                ObservationDialog(
                    currentObservation = orden.observation ?: "",
                    onDismiss = { observationIndex = null },
                    onSave = { observation ->
                        waiterViewModel.updateObservation(index, observation)
                        observationIndex = null
                    },
                    observationsViewModel = observationsViewModel,
                    observationsFormViewModel = observationsFormViewModel,
                    observationsDeleteViewModel = observationDeleteViewModel,
                    token = token,
                    fqdn = fqdn,
                    itemId = orden.product.item.id,
                    modifier = Modifier.widthIn(max = 480.dp).padding(16.dp)
                )
            }
        }

        // dato is "2" in delivery mode and "1" otherwise. After a successful cancel the screen
        // shows a message and goes back to the tables.
        if (showOrdenDelete) {
            OrdenDelete(
                onDismiss = { showOrdenDelete = false },
                onOrderDeleted = {
                    messageState.showMessage(
                        if (isDelivery) "Pedido anulado" else "Orden anulada",
                        MessageType.Success
                    )
                    goBack()
                },
                token = token,
                fqdn = fqdn,
                ordenId = ordenId,
                dato = if (isDelivery) "2" else "1",
                modifier = Modifier.widthIn(max = 420.dp).padding(16.dp)
            )
        }

        // A successful delivery send mirrors the table send: it resets the toggle, shows a message
        // and reloads. Errors appear in the snackbar instead of the error dialog, so the screen
        // does not return to the tables.
        if (showDeliveryForm) {
            FormDeliveryDialog(
                onDismiss = { showDeliveryForm = false },
                modifier = Modifier.widthIn(max = 520.dp).padding(16.dp),
                waiterViewModel = waiterViewModel,
                tableid = selectedTableId,
                isToCarry = isToCarry,
                onSuccess = {
                    isToCarry = false
                    messageState.showMessage("Pedido enviado", MessageType.Success)
                    reloadOrdenes()
                },
                onError = { message -> messageState.showMessage(message, MessageType.Error) }
            )
        }

        // Both dismissing the dialog and tapping "Aceptar" set the flag to false, which also
        // cancels the pending LaunchedEffect.
        if (showErrorDialog.value) {
            AlertDialog(
                onDismissRequest = { showErrorDialog.value = false },
                title = { Text("Error") },
                text = { Text(errorDialogMessage.value) },
                confirmButton = {
                    TextButton(onClick = { showErrorDialog.value = false }) { Text("Aceptar") }
                }
            )
        }

        // The message's position chooses top or bottom alignment. The 72 dp bottom padding applies
        // in both cases.
        MessageSnackbar(
            message = messageState.currentMessage,
            onDismiss = { messageState.clearMessage() },
            modifier = Modifier
                .align(
                    if (messageState.currentMessage?.position == MessagePosition.Top) Alignment.TopCenter
                    else Alignment.BottomCenter
                )
                .padding(bottom = 72.dp)
        )
    }
}

/**
 * Shows one local line with its description, optional observation, to-go checkbox, quantity
 * stepper, line total and observation and remove buttons. It keeps no state and reports every
 * change through its callbacks.
 */
@Composable
private fun OrderLineRow(
    orden: LocalOrdenFood,
    finalPrice: Double,
    onQuantityChange: (Double) -> Unit,
    onRemove: () -> Unit,
    onParaLlevarChange: (Boolean) -> Unit,
    onObservation: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = orden.product.description,
                color = Color(0xFF073F68),
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp
            )
            orden.observation?.let {
                Text(text = it, color = Color.Gray, fontSize = 12.sp)
            }
            // toggleable on the whole row, with the Checkbox's own handler set to null, makes the
            // box and its label a single tap target.
            Row(
                modifier = Modifier.toggleable(value = orden.paraLlevar, onValueChange = onParaLlevarChange),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(checked = orden.paraLlevar, onCheckedChange = null)
                Text("Para llevar", fontSize = 12.sp)
            }
        }
        // Decrease subtracts 1 only while the quantity is above 1: 3 becomes 2, and 1 stays 1. A
        // line is removed only through the delete button.
        IconButton(onClick = { if (orden.quantity > 1) onQuantityChange(orden.quantity - 1) }) {
            Icon(Icons.Default.Remove, contentDescription = "Disminuir")
        }
        Text(
            text = formatQuantity(orden.quantity),
            fontWeight = FontWeight.Bold
        )
        // Increase has no upper limit.
        IconButton(onClick = { onQuantityChange(orden.quantity + 1) }) {
            Icon(Icons.Default.Add, contentDescription = "Aumentar")
        }
        // Worked example: a final price of 8.5 times a quantity of 2 shows "S/ 17.00".
        Text(
            text = "S/ %.2f".format(finalPrice * orden.quantity),
            modifier = Modifier.widthIn(min = 64.dp)
        )
        IconButton(onClick = onObservation) {
            Icon(Icons.Default.EditNote, contentDescription = "Observación", tint = Color(0xFF073F68))
        }
        IconButton(onClick = onRemove) {
            Icon(Icons.Default.Delete, contentDescription = "Quitar", tint = Color(0xFFC62828))
        }
    }
}

/**
 * A read-only card for one sent order, showing its id and one "quantity x S/ price" line per item.
 * Values are printed as they arrive, without number formatting.
 */
@Composable
private fun SentOrdenCard(ordenT: OrdenT) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .background(Color(0xFFEBF7FF), RoundedCornerShape(8.dp))
            .padding(8.dp)
    ) {
        Text("Orden #${ordenT.id}", fontWeight = FontWeight.Bold, color = Color(0xFF073F68))
        ordenT.orden_items.forEach { item ->
            Text(
                text = "${item.quantity} x S/ ${item.price}",
                fontSize = 12.sp,
                color = Color.DarkGray
            )
        }
    }
}

/**
 * Whole values drop the decimal part and fractional values keep it: 2.0 shows "2" and 1.5 shows
 * "1.5".
 */
private fun formatQuantity(quantity: Double): String =
    if (quantity % 1.0 == 0.0) quantity.toInt().toString() else quantity.toString()
