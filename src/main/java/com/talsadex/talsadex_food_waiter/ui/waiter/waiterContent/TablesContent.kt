package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
    val context = LocalContext.current
    var selectedZone by remember { mutableStateOf<Zones?>(null) }
    var isEditMode by remember { mutableStateOf(false) }
    var isDeleteMode by remember { mutableStateOf(false) }
    // A value of -1 means no table is selected.
    var selectedTableIndex by remember { mutableIntStateOf(-1) }

    // Estados para diálogo de mesa deshabilitada
    var showDisabledDialog by remember { mutableStateOf(false) }
    var selectedDisabledTable by remember { mutableStateOf<Tables?>(null) }

    // Estados para pull-to-refresh
    var isRefreshing by remember { mutableStateOf(false) }

    val changeOrdenViewModel: ChangeOrdenViewModel = viewModel()
    val disabledTableViewModel: DisabledTableViewModel = viewModel()
    val enabledTableViewModel: EnabledTableViewModel = viewModel()

    // If several orders share a table id, the first one wins. A table with no order yields "".
    fun getWaiterForTable(tableOrder: List<TableOrder>, tableId: Int): String {
        val order = tableOrder.firstOrNull { it.table_id == tableId }
        return order?.usuario ?: ""
    }

    // Returns null when the table has no order, and callers turn that into "".
    fun getOrderIdForTable(tableOrder: List<TableOrder>, tableId: Int): Int? {
        val order = tableOrder.firstOrNull { it.table_id == tableId }
        return order?.orden_id
    }

    fun reloadData(
        context: Context,
        tablesViewModel: TableViewModel,
        tableOrderViewModel: TableOrderViewModel
    ) {
        val sharedPref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val token = sharedPref.getString("token", null)
        val fqdn = sharedPref.getString("fqdn", null)
        val areaId = sharedPref.getString("areaId", null)

        // If token, fqdn or areaId is missing or empty, nothing is reloaded and no error is shown.
        if (!token.isNullOrEmpty() && !fqdn.isNullOrEmpty() && !areaId.isNullOrEmpty()) {
            tablesViewModel.recordTables(token, fqdn, areaId)
            tableOrderViewModel.recordTableOrder(token, fqdn)
        }
    }

    // The receiver is registered once, when the composable enters composition, and unregistered in
    // onDispose. Without that pairing it would outlive the screen and keep reloading.
    DisposableEffect(Unit) {
        var orderPaidReceiver: BroadcastReceiver? = null
        orderPaidReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val statusOserver = intent.getStringExtra("order_paid")
                // A reload happens only when the intent carries the "order_paid" extra. Its value
                // is never checked.
                if (statusOserver != null) {
                    reloadData(context, tablesViewModel, tableOrderViewModel)
                }
            }
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(
            context,
            orderPaidReceiver,
            IntentFilter("com.talsadex.talsadex_food_waiter.ORDER_PAID"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        onDispose {
            orderPaidReceiver?.let {
                context.unregisterReceiver(it)
            }
        }
    }

    // The effect is keyed on isRefreshing, so setting it back to false restarts it as a no-op. The
    // 1000 ms delay keeps the spinner visible for at least one second, even though the reload
    // calls return before their data arrives.
    LaunchedEffect(isRefreshing) {
        if (isRefreshing) {
            reloadData(context, tablesViewModel, tableOrderViewModel)
            delay(1000)
            isRefreshing = false
        }
    }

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

        // The defaults are "", so isNullOrEmpty rejects a missing key and an empty stored value
        // the same way.
        if (!token.isNullOrEmpty() && !subdomain.isNullOrEmpty()) {
            // The API service is rebuilt from the stored subdomain before every enable call.
            enabledTableViewModel.initializeApiService(subdomain)
            enabledTableViewModel.enablledTable(token, table.id) { success ->
                if (success) {
                    Log.d("ActivarMesa", "Mesa ${table.id} activada exitosamente")
                    Toast.makeText(
                        context,
                        "Mesa activada exitosamente",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The grid is refreshed only after a confirmed success. A failure leaves the
                    // current data on screen.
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
        // Every button and the dismiss path clear both showDisabledDialog and
        // selectedDisabledTable, so the dialog cannot reopen with a stale table.
        AlertDialog(
            onDismissRequest = {
                showDisabledDialog = false
                selectedDisabledTable = null
            },
            title = {
            },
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
                    )
                ) {
                }
            },
            dismissButton = {
                Button(
                    onClick = {
                        showDisabledDialog = false
                        selectedDisabledTable = null
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFF44336)
                    )
                ) {
                }
            }
        )
    }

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
                if (!isEditMode) selectedTableIndex = -1
            },
            onDeleteModeToggle = {
                isDeleteMode = !isDeleteMode
                if (isDeleteMode) {
                    // Entering delete mode clears the selection. Leaving delete mode keeps
                    // whatever is selected.
                    isEditMode = false
                    selectedTableIndex = -1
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
            LazyRow(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The "TODAS" chip maps to a null zone, which means no filtering.
                item {
                    ZoneChip(
                        zoneName = "TODAS",
                        isSelected = selectedZone == null,
                        onClick = { selectedZone = null }
                    )
                }
                items(zones.size) { index ->
                    val zone = zones[index]
                    ZoneChip(
                        zoneName = zone.name,
                        isSelected = selectedZone == zone,
                        onClick = { selectedZone = zone }
                    )
                }
            }
        }

        // Banner informativo de modo activo
        ModeInfoBanner(
            isEditMode = isEditMode,
            isDeleteMode = isDeleteMode,
            selectedTableIndex = selectedTableIndex
        )

        // Grid de mesas con Pull to Refresh
        Box(modifier = Modifier.weight(1f)) {
            // The swipe state is rebuilt from isRefreshing, which makes that flag the single
            // source of truth for the spinner.
            val swipeRefreshState = rememberSwipeRefreshState(isRefreshing)

            SwipeRefresh(
                state = swipeRefreshState,
                onRefresh = {
                    isRefreshing = true
                },
                modifier = Modifier.fillMaxSize()
            ) {
                // Loading takes priority over error, so an error is shown only once loading has
                // finished.
                when {
                    isLoading -> {
                        LoadingDataCard()
                    }
                    error != null -> {
                        ErrorViewSin(error = error)
                    }
                    else -> {
                        val filteredTables = if (selectedZone == null) {
                            tablesArea
                        } else {
                            // Tables are matched to the selected zone by zone_id against the
                            // zone's id.
                            tablesArea.filter { it.zone_id == selectedZone?.id }
                        }

                        // The empty message checks the whole area, not the zone filter, so a zone
                        // with no tables shows an empty grid rather than the message.
                        if (tablesArea.isEmpty()) {
                            EmptyListMessage("mesas")
                        } else {
                            val columns = calculateColumns(screenWidth, isTablet)

                            LazyVerticalGrid(
                                columns = columns,
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(4.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                items(filteredTables.size) { index ->
                                    val mesa = filteredTables[index]
                                    // A table whose zone_id matches no zone gets an empty zone
                                    // name.
                                    val zoneName = zones.find { it.id == mesa.zone_id }?.name ?: ""
                                    val mesero = getWaiterForTable(tableOrder, mesa.id)

                                    TableCard(
                                        number = mesa.number.toString(),
                                        isSelected = selectedTableIndex == index && (isEditMode || isDeleteMode),
                                        onNavigateToProductos = {
                                            val isOccuppied = mesa.enable

                                            if (isOccuppied == true) {
                                                // An occupied table with no matching order still
                                                // navigates, with "" as the order id.
                                                val ordenId =
                                                    getOrderIdForTable(tableOrder, mesa.id)
                                                        ?.toString() ?: ""
                                                // The order change is requested before navigating,
                                                // for occupied tables only.
                                                val ordenViewModel = changeOrdenViewModel
                                                ordenViewModel.getChangeOrden(mesa.id)
                                                // For an occupied table the fifth argument is the
                                                // string "true", while a free table passes its id
                                                // there instead. The receiving side tells the two
                                                // cases apart by this argument.
                                                onTableSelected(
                                                    mesa.number.toString(),
                                                    zoneName,
                                                    mesero,
                                                    ordenId,
                                                    "true"
                                                )
                                            } else {
                                                onTableSelected(
                                                    mesa.number.toString(),
                                                    zoneName,
                                                    mesero,
                                                    "",
                                                    mesa.id.toString()
                                                )
                                            }
                                        },
                                        mesa = mesa,
                                        onEdit = {
                                            selectedTableIndex = if (selectedTableIndex == index) -1 else index
                                        },
                                        onDisable = {
                                            if (mesa.enable == false) {

                                                selectedDisabledTable = mesa
                                                showDisabledDialog = true
                                            } else {
                                                disableTable(
                                                    context,
                                                    disabledTableViewModel,
                                                    tablesViewModel,
                                                    tableOrderViewModel,
                                                    mesa
                                                )
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
