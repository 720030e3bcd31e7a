/*
 * Runs the waiter flow as a switch between two screens. The table view stores the picked table's
 * ids and order in remembered state, then flips to the order screen. The order screen reads that
 * state, can clear the table fields, and goes back through onBack. The three view models are
 * fetched here with viewModel(), so the same instances are handed back on every recomposition.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.talsadex.talsadex_food_waiter.ui.waiter.order.OrderScreen
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

@Composable
fun WaiterParent(navController: NavController) {
    val tableViewModel: TableViewModel = viewModel()
    val tableOrderViewModel: TableOrderViewModel = viewModel()
    val ordenTViewModel: OrdenTViewModel = viewModel()


    // Starts on the table view; MAIN is reached only through a table selection.
    var currentScreen by remember { mutableStateOf(WaiterScreen.ATTENTION_AREA) }
    var selectedTableId by remember { mutableStateOf<String?>(null) }
    var selectedTableNumber by remember { mutableStateOf<String?>(null) }
    var selectedTableStateId by remember { mutableStateOf<String?>(null) }
    var selectedTableToDelivery by remember { mutableStateOf<String?>(null) }
    var selectedOrden by remember { mutableStateOf<String?>(null) }

    when (currentScreen) {
        // onTableIdCleared resets only the id, number and state id. The delivery value and order
        // id keep their last selection until another table is picked.
        WaiterScreen.MAIN -> OrderScreen(
            navController,
            selectedTableId,
            selectedTableNumber,
            selectedTableStateId,
            selectedTableToDelivery,
            selectedOrden,
            onTableIdCleared = {
                selectedTableId = null
                selectedTableNumber = null
                selectedTableStateId = null
            },
            onBack = { currentScreen = WaiterScreen.ATTENTION_AREA }
        )

        // Each selection writes all five values before switching screens, so OrderScreen gets a
        // matching set.
        WaiterScreen.ATTENTION_AREA -> WaiterVist(
            navController,
            onTableSelected = { tableId, tableNumber, tableStateId, tableToDelivery, ordenId ->
                selectedTableId = tableId
                selectedTableNumber = tableNumber
                selectedTableStateId = tableStateId
                selectedTableToDelivery = tableToDelivery
                selectedOrden = ordenId
                currentScreen = WaiterScreen.MAIN
            },
            tableViewModel,
            tableOrderViewModel,
            ordenTViewModel
        )
    }
}
