/*
 * Shows the waiter's table screen: a mode bar for moving orders or disabling tables, a zone filter
 * row, a mode banner and a pull-to-refresh grid of the area's tables. TablesContent creates the
 * screen state as remembered holders and reads it through delegates, while the zone chips and grid
 * cells get the holders themselves and change them through the accessor functions at the end of
 * the file. Pull-to-refresh and a successful table enable both reload through reloadData, and a
 * receiver for the order-paid broadcast stays registered while the screen is composed. The enable
 * dialog shows only when the dialog flag and the table to enable are both set.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.talsadex.talsadex_food_waiter.models.TableOrder
import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.models.Zones
import com.talsadex.talsadex_food_waiter.services.PusherForegroundService
import com.talsadex.talsadex_food_waiter.ui.components.buttons.ZoneChip
import com.talsadex.talsadex_food_waiter.ui.components.empty.EmptyListMessage
import com.talsadex.talsadex_food_waiter.ui.components.error.ErrorViewSin
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingDataCard
import com.talsadex.talsadex_food_waiter.ui.waiter.ActionModeBar
import com.talsadex.talsadex_food_waiter.ui.waiter.ModeInfoBanner
import com.talsadex.talsadex_food_waiter.ui.waiter.calculateColumns
import com.talsadex.talsadex_food_waiter.viewModel.ChangeOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.DisabledTableViewModel
import com.talsadex.talsadex_food_waiter.viewModel.EnabledTableViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel
import kotlinx.coroutines.delay

@Composable
fun TablesContent(
    isLoading: Boolean,
    error: String?,
    tablesArea: List<Tables>,
    zones: List<Zones>,
    tableOrder: List<TableOrder>,
    screenWidth: Dp,
    isTablet: Boolean,
    onTableSelected: (String, String, String, String, String?) -> Unit,


    tablesViewModel: TableViewModel,
    tableOrderViewModel: TableOrderViewModel
) {
    // The context reads shared preferences, registers the broadcast receiver and shows toasts, so
    // it must be the composition's current context.
    val context = LocalContext.current
    // The holders are handed to the grid cells and zone chips; the delegates read them here.
    val selectedZoneState = remember { mutableStateOf<Zones?>(null) }
    // Each holder is paired with a delegate so this function reads plain values while the same
    // holder objects are passed on, and writes from either side trigger recomposition.
    var selectedZone by selectedZoneState
    val isChangeTableMode = remember { mutableStateOf(false) }
    var isEditMode by isChangeTableMode
    val isDisableTableMode = remember { mutableStateOf(false) }
    var isDeleteMode by isDisableTableMode
    // The id of the order picked to move. A value of -1 means no order is selected.
    val selectedOrderId = remember { mutableIntStateOf(-1) }
    var orderToMoveId by selectedOrderId

    // Estados para diálogo de mesa deshabilitada
    val showEnableDialog = remember { mutableStateOf(false) }
    var showDisabledDialog by showEnableDialog
    val tableToEnable = remember { mutableStateOf<Tables?>(null) }
    var selectedDisabledTable by tableToEnable

    // Estados para pull-to-refresh
    var isRefreshing by remember { mutableStateOf(false) }

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so these survive
    // recomposition and keep their state between taps.
    val changeOrdenViewModel: ChangeOrdenViewModel = viewModel()
    val disabledTableViewModel: DisabledTableViewModel = viewModel()
    val enabledTableViewModel: EnabledTableViewModel = viewModel()

    // The receiver is registered once, when the composable enters composition, and unregistered by
    // ReceiverDisposable. Without that pairing it would outlive the screen and keep reloading.
    DisposableEffect(Unit) {
        val orderPaidReceiver = TablesReloadReceiver(context, tablesViewModel, tableOrderViewModel)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver, and
        // the filter admits only ACTION_ORDER_PAID.
        ContextCompat.registerReceiver(
            context,
            orderPaidReceiver,
            IntentFilter(PusherForegroundService.ACTION_ORDER_PAID),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // The effect is keyed on Unit, so one receiver is registered for the whole time the screen
        // is composed, and this same instance is the one handed to the disposal.
        ReceiverDisposable(context, orderPaidReceiver)
    }

    // The effect restarts whenever the flag changes. Setting it back to false relaunches it, but
    // the guard makes that run do nothing.
    LaunchedEffect(isRefreshing) {
        if (isRefreshing) {
            // reloadData only starts the loads and gives no completion signal, so the flag is
            // cleared after a fixed one-second delay and not when the data arrives.
            reloadData(context, tablesViewModel, tableOrderViewModel)
            delay(1000)
            isRefreshing = false
        }
    }

    // This local function takes its collaborators as parameters, which shadow the outer values of
    // the same names. It needs both the token and the fqdn and stops with an authentication toast
    // if either is missing or empty.
    fun enableTable(
        context: Context,
        enabledTableViewModel: EnabledTableViewModel,
        tablesViewModel: TableViewModel,
        tableOrderViewModel: TableOrderViewModel,
        table: Tables
    ) {
        val sharedPref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val token = sharedPref.getString("token", "")
        val subdomain = sharedPref.getString("fqdn", "")

        if (!token.isNullOrEmpty() && !subdomain.isNullOrEmpty()) {
            // The API service is set up from the stored subdomain before every call, so a changed
            // fqdn takes effect on the next enable.
            enabledTableViewModel.initializeApiService(subdomain)
            enabledTableViewModel.enablledTable(token, table.id) { success ->
                if (success) {
                    Log.d("ActivarMesa", "Mesa ${table.id} activada exitosamente")
                    Toast.makeText(
                        context,
                        "Mesa activada exitosamente",
                        Toast.LENGTH_SHORT
                    ).show()
                    // A successful enable reloads tables and orders so the grid shows the table as
                    // active. A failure only logs and shows a toast, and the current data stays as
                    // it is.
                    reloadData(context, tablesViewModel, tableOrderViewModel)
                } else {
                    Log.e("ActivarMesa", "Error al activar la mesa")
                    Toast.makeText(
                        context,
                        "Error al activar la mesa",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            Log.e("ActivarMesa", "Token o FQDN no disponibles")
            Toast.makeText(
                context,
                "Error de autenticación",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Diálogo para mesa deshabilitada
    if (showDisabledDialog && selectedDisabledTable != null) {
        // Confirm and dismiss both clear the flag and the table, so the dialog closes whatever the
        // outcome. On confirm, the table is read inside the let before it is cleared, so the
        // enable call still gets it.
        AlertDialog(
            onDismissRequest = {
                showDisabledDialog = false
                selectedDisabledTable = null
            },
            title = disabledTableDialogTitle,
            text = {
                Text("La mesa ${selectedDisabledTable?.number} está deshabilitada. ¿Deseas activarla?")
            },
            confirmButton = {
                Button(
                    onClick = {
                        selectedDisabledTable?.let { table ->
                            enableTable(
                                context,
                                enabledTableViewModel,
                                tablesViewModel,
                                tableOrderViewModel,
                                table
                            )
                        }
                        showDisabledDialog = false
                        selectedDisabledTable = null
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF4CAF50)
                    ),
                    content = confirmEnableButtonContent
                )
            },
            dismissButton = {
                Button(
                    onClick = {
                        showDisabledDialog = false
                        selectedDisabledTable = null
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFF44336)
                    ),
                    content = cancelButtonContent
                )
            }
        )
    }

    // The column stacks the mode bar, zone row, banner and grid. The grid box takes the remaining
    // height through weight(1f).
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Barra de modos
        ActionModeBar(
            isEditMode = isEditMode,
            isDeleteMode = isDeleteMode,
            onEditModeToggle = {
                isEditMode = !isEditMode
                if (isEditMode) isDeleteMode = false
                if (!isEditMode) orderToMoveId = -1
            },
            onDeleteModeToggle = {
                isDeleteMode = !isDeleteMode
                if (isDeleteMode) {
                    // Entering delete mode turns off move mode and clears the picked order, so the
                    // two modes never act together. Leaving delete mode leaves move mode as it
                    // was.
                    isEditMode = false
                    // Example: with move mode on and order 42 picked, a delete toggle sets delete
                    // mode on, move mode off and the picked id back to -1.
                    orderToMoveId = -1
                }
            }
        )

        // Selector de zona
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed "TODAS" chip takes the first slot, and the zone chips follow it in the
            // order of the zones list.
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                item {
                    ZoneChip(
                        text = "TODAS",
                        selected = selectedZone == null,
                        onClick = { selectedZone = null }
                    )
                }
                // The chip content gets the zone holder itself, so a tap on a zone writes the
                // selection that the grid filter below reads.
                val zoneItemContent = ZoneItemContent(zones, selectedZoneState)
                items(zones.size) { index ->
                    zoneItemContent(this, index)
                }
            }
        }

        // Banner informativo de modo activo
        ModeInfoBanner(
            isEditMode = isEditMode,
            isDeleteMode = isDeleteMode,
            orderToMoveId = orderToMoveId
        )

        // Grid de mesas con Pull to Refresh
        Box(modifier = Modifier.weight(1f)) {
            // The state is rebuilt from the flag on every recomposition, so the indicator follows
            // isRefreshing, including the reset after the delay.
            val swipeRefreshState = rememberSwipeRefreshState(isRefreshing)

            SwipeRefresh(
                state = swipeRefreshState,
                onRefresh = {
                    isRefreshing = true
                },
                modifier = Modifier.fillMaxSize()
            ) {
                // The branches are checked in order, so loading takes priority over an error, and
                // the tables show only when neither applies.
                when {
                    isLoading -> {
                        LoadingDataCard()
                    }
                    error != null -> {
                        ErrorViewSin(message = error)
                    }
                    else -> {
                        // With no zone selected every table is shown. With a zone of id 3
                        // selected, only tables whose zone_id is 3 remain.
                        val filteredTables = if (selectedZone == null) {
                            tablesArea
                        } else {
                            tablesArea.filter { it.zone_id == selectedZone?.id }
                        }

                        if (tablesArea.isEmpty()) {
                            EmptyListMessage("mesas")
                        } else {
                            // The column layout comes from the screen width and the tablet flag,
                            // which are passed in and not measured here.
                            val columns = calculateColumns(screenWidth, isTablet)

                            LazyVerticalGrid(
                                columns = columns,
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(4.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // Cells are addressed by index into filteredTables, so the item
                                // count below must use the same filtered list. The mode and
                                // selection holders are passed so that a tap can change screen
                                // state.
                                val tableGridItemContent = TableGridItemContent(
                                    filteredTables,
                                    zones,
                                    tableOrder,
                                    context,
                                    changeOrdenViewModel,
                                    tablesViewModel,
                                    tableOrderViewModel,
                                    disabledTableViewModel,
                                    onTableSelected,
                                    tableToEnable,
                                    showEnableDialog,
                                    isChangeTableMode,
                                    selectedOrderId,
                                    isDisableTableMode
                                )
                                items(filteredTables.size) { index ->
                                    tableGridItemContent(this, index)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the usuario of the first order in the list whose table_id matches, or an empty string
 * when no order has that table.
 */
fun getWaiterForTable(tableOrder: List<TableOrder>, tableId: Int): String {
    val order = tableOrder.firstOrNull { it.table_id == tableId }
    return order?.usuario ?: ""
}

/**
 * Returns the orden_id of the first matching order, or null when the table has none. If a table
 * has several orders, the one earliest in the list wins.
 */
fun getOrderIdForTable(tableOrder: List<TableOrder>, tableId: Int): Int? {
    val order = tableOrder.firstOrNull { it.table_id == tableId }
    return order?.orden_id
}

fun reloadData(
    context: Context,
    tablesViewModel: TableViewModel,
    tableOrderViewModel: TableOrderViewModel
) {
    // Token, fqdn and area id must all be present and non-empty. If any one is missing, nothing is
    // loaded and no error is reported.
    val sharedPref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    val token = sharedPref.getString("token", null)
    val fqdn = sharedPref.getString("fqdn", null)
    val areaId = sharedPref.getString("areaId", null)

    if (!token.isNullOrEmpty() && !fqdn.isNullOrEmpty() && !areaId.isNullOrEmpty()) {
        // Tables are loaded for the stored area, while table orders are requested with only the
        // token and fqdn.
        tablesViewModel.recordTables(token, fqdn, areaId)
        tableOrderViewModel.recordTableOrder(token, fqdn)
    }
}

/**
 * Builds the tap handler of one grid cell from the cell's table and the screen's state holders.
 */
internal fun tableClickHandler(
    table: Tables,
    context: Context,
    changeOrdenViewModel: ChangeOrdenViewModel,
    disabledTableViewModel: DisabledTableViewModel,
    onTableSelected: (String, String, String, String, String) -> Unit,
    tableToEnable: MutableState<Tables?>,
    showEnableDialog: MutableState<Boolean>,
    isChangeTableMode: MutableState<Boolean>,
    selectedOrderId: MutableIntState,
    tableOrder: List<TableOrder>,
    tablesViewModel: TableViewModel,
    tableOrderViewModel: TableOrderViewModel,
    isDisableTableMode: MutableState<Boolean>
): TableSelectAction = TableSelectAction(
    table,
    context,
    changeOrdenViewModel,
    disabledTableViewModel,
    onTableSelected,
    tableToEnable,
    showEnableDialog,
    isChangeTableMode,
    selectedOrderId,
    tableOrder,
    tablesViewModel,
    tableOrderViewModel,
    isDisableTableMode
)

// Accessors of the screen's state holders, shared by the cells, chips and result handlers.
internal fun setTableToEnable(tableToEnable: MutableState<Tables?>, table: Tables?) {
    tableToEnable.value = table
}

internal fun setShowEnableDialog(showEnableDialog: MutableState<Boolean>, show: Boolean) {
    showEnableDialog.value = show
}

/**
 * Returns the move mode at call time, so a handler sees the latest value and not the one from when
 * it was built.
 */
internal fun changeTableMode(isChangeTableMode: MutableState<Boolean>): Boolean =
    isChangeTableMode.value

internal fun setChangeTableMode(isChangeTableMode: MutableState<Boolean>, enabled: Boolean) {
    isChangeTableMode.value = enabled
}

/**
 * Returns -1 while no order has been picked to move.
 */
internal fun getSelectedOrderId(selectedOrderId: MutableIntState): Int = selectedOrderId.intValue

internal fun setSelectedOrderId(selectedOrderId: MutableIntState, orderId: Int) {
    selectedOrderId.intValue = orderId
}

/**
 * Returns the current disable mode. It is set from the mode bar's delete toggle through the shared
 * holder.
 */
internal fun disableTableMode(isDisableTableMode: MutableState<Boolean>): Boolean =
    isDisableTableMode.value

internal fun setDisableTableMode(isDisableTableMode: MutableState<Boolean>, enabled: Boolean) {
    isDisableTableMode.value = enabled
}

/**
 * Setting null selects the "TODAS" chip and removes the zone filter from the grid.
 */
internal fun setSelectedZone(selectedZone: MutableState<Zones?>, zone: Zones?) {
    selectedZone.value = zone
}
