/*
 * Shows the active orders of delivery tables as a grid of cards, with a floating button to start a
 * new delivery order. On first composition, stored credentials are read once to request delivery
 * tables and, for each delivery table already in the list, its orders. The screen then picks one
 * state from the two view models' LiveData: loading, error, empty, or the grid. Each card, and the
 * button, reports a table id, table number, status id, delivery flag and order id through
 * onTableSelected, with the order id as a string.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.ui.components.card.DeliveryOrderGridCard
import com.talsadex.talsadex_food_waiter.ui.components.empty.EmptyListMessage
import com.talsadex.talsadex_food_waiter.ui.components.error.ErrorViewSin
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingDataCard
import com.talsadex.talsadex_food_waiter.ui.waiter.calculateColumns
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

@Composable
fun TableContentDelivery(
    tablesViewModel: TableViewModel,
    ordenTViewModel: OrdenTViewModel,
    onTableSelected: (
        tableId: String,
        tableNumber: String,
        status: String,
        is_delivery:String,
        ordenId:String?
    ) -> Unit
) {
    val context = LocalContext.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Widths of 600 dp or more count as wide; calculateColumns gets both the width and this flag.
    val isWide = screenWidth >= 600.dp

    // Observar LiveData
    val tabledelivery by tablesViewModel.tabledelivery.observeAsState(initial = emptyList())
    // All fetched orders arrive in one list, and each card's table is found by matching table_id.
    val ordenTables by ordenTViewModel.ordenesT.observeAsState(initial = emptyList())
    val isLoading by tablesViewModel.isLoading.observeAsState(initial = false)
    // With no initial value, error starts as null, so the error view shows only once the view
    // model posts a value.
    val error by tablesViewModel.error.observeAsState()

    // Cargar datos al iniciar
    LaunchedEffect(Unit) {
        val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val fqdn = sharedPreferences.getString("fqdn", null)
        val areaId = sharedPreferences.getString("areaId",null)
        val token = sharedPreferences.getString("token", null)

        // If any of the three stored values is null or empty, nothing is requested and the screen
        // keeps its initial loading, error and empty state.
        if (token.isNullOrEmpty() || fqdn.isNullOrEmpty() || areaId.isNullOrEmpty() ) return@LaunchedEffect
        tablesViewModel.recordTablesDelivery(token,fqdn,areaId)

        // Because the effect is keyed on Unit, it runs once, and this loop sees tabledelivery as
        // it was in that composition; tables that arrive later do not start new order requests
        // here.
        tabledelivery.forEach { table ->
            if (table.is_delivery =="1"){
                ordenTViewModel.recordOrdenesT(token,fqdn,table.id.toString())
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFC4C3B9))
            .padding(16.dp)
    ) {
        // The branches are checked in order, so loading hides an error, and an error hides the
        // list.
        when {
            // Manejo de estados
            isLoading -> {
                LoadingDataCard()
            }

            error != null -> {
                ErrorViewSin(message = error)
            }

            // This branch covers a list with no tables at all; the next one covers tables where
            // none is flagged for delivery.
            tabledelivery.isEmpty() -> {
                EmptyListMessage("órdenes de delivery")
            }

            else -> {
                // Filtrar mesas de delivery
                val deliveryTables = tabledelivery.filter { it.is_delivery == "1" }

                if (deliveryTables.isEmpty()) {
                    EmptyListMessage("órdenes de delivery activas")
                } else {
                    // Obtener todas las órdenes activas de las mesas de delivery
                    val activeOrders = deliveryTables.flatMap { table ->
                        ordenTables.filter { it.table_id == table.id }
                    }

                    // weight(1f) gives this Box the Column's remaining height, and the button
                    // below is drawn over the grid or the empty message.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                    ) {
                        // The button is still shown when there are delivery tables but no orders,
                        // so a first order can be created.
                        if (activeOrders.isEmpty()) {
                            EmptyListMessage("órdenes de delivery")
                        } else {
                            // Lista de órdenes de delivery
                            LazyVerticalGrid(
                                columns = calculateColumns(screenWidth, isWide),
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(8.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                items(activeOrders) { order ->
                                    // Encontrar la mesa correspondiente
                                    val table = deliveryTables.find { it.id == order.table_id }!!

                                    // Keying remember on the callback and the table reuses the
                                    // same lambda across recompositions until either changes.
                                    val onClick = remember(onTableSelected, table) {
                                        { selectedOrder: OrdenT? ->
                                            Log.d("Delivery", "Orden seleccionada: ${selectedOrder?.id}")
                                            // Arguments go in the callback's order: table id,
                                            // number, status id from status_table, delivery flag,
                                            // and order id. A null order becomes the literal
                                            // string "null", the same value the button sends.
                                            onTableSelected(
                                                table.id.toString(),
                                                table.number,
                                                table.status_table.id.toString(),
                                                table.is_delivery,
                                                selectedOrder?.id?.toString() ?: "null"
                                            )
                                        }
                                    }

                                    DeliveryOrderGridCard(
                                        table = table,
                                        ordenT = order,
                                        onClick = onClick
                                    )
                                }
                            }
                        }

                        // Botón flotante para nueva orden
                        val deliveryTable = deliveryTables.first()
                        // deliveryTables is non-empty in this branch, so first() cannot throw. A
                        // new order always goes to the first delivery table. The literal string
                        // "null" is passed as the order id, meaning no existing order.
                        val onFabClick = remember(onTableSelected, deliveryTable) {
                            {
                                Log.d("Delivery", "Crear nueva orden de delivery")
                                onTableSelected(
                                    deliveryTable.id.toString(),
                                    deliveryTable.number,
                                    deliveryTable.status_table.id.toString(),
                                    deliveryTable.is_delivery,
                                    "null"
                                )
                            }
                        }

                        FloatingActionButton(
                            onClick = onFabClick,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(16.dp),
                            containerColor = Color(0xFF073F68),
                            contentColor = Color.White
                        ) {
                            newDeliveryOrderIcon()
                        }
                    }
                }
            }
        }
    }
}
