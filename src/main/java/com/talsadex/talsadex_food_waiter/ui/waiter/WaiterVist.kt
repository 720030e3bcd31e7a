/*
 * Builds the waiter's main screen: a header with the stored user name, a tab row, and either the
 * tables tab or the delivery tab below them. The three view models expose LiveData that is
 * observed as Compose state. The tables tab receives the observed values along with the view
 * models, while the delivery tab receives only the view models. Loading starts once when the
 * screen is entered, and a chosen table is passed up through onTableSelected.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.talsadex.talsadex_food_waiter.ui.components.header.ProfileHeaderHorizontal
import com.talsadex.talsadex_food_waiter.ui.components.orientation.isTablet
import com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent.TableContentDelivery
import com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent.TablesContent
import com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent.reloadData
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

/**
 * Área de atención: cabecera con el mozo y cierre de sesión, y dos pestañas, las mesas del área
 * (con sus zonas y quién atiende cada una) y las órdenes de delivery.
 */
@Composable
fun WaiterVist(
    navController: NavController,
    onTableSelected: (String, String, String, String, String?) -> Unit,
    tableViewModel: TableViewModel,
    tableOrderViewModel: TableOrderViewModel,
    ordenTViewModel: OrdenTViewModel
) {
    val context = LocalContext.current
    // The screen width comes from the current configuration in dp and goes to TablesContent
    // together with the tablet flag.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val tablet = isTablet(context)

    // The initial values give empty lists and false before the LiveData emits, so these are never
    // null on the first frame; error starts as null.
    val tablesArea by tableViewModel.tables.observeAsState(initial = emptyList())
    val zones by tableViewModel.zones.observeAsState(initial = emptyList())
    val isLoading by tableViewModel.isLoading.observeAsState(initial = false)
    val error by tableViewModel.error.observeAsState()
    val tableOrder by tableOrderViewModel.tableOrders.observeAsState(initial = emptyList())

    // rememberSaveable keeps the chosen tab across configuration changes such as rotation. Index 0
    // is Mesas and index 1 is Delivery.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }

    val sharedPref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // The user name is read from shared preferences on every recomposition. A missing key gives an
    // empty subtitle.
    val userName = sharedPref.getString("userName", "") ?: ""

    // Mesas, mozos por mesa y mesas de delivery del área, al entrar a la pantalla. La pestaña
    // delivery pide las órdenes de las mesas de delivery ya cargadas aquí.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this block once when the screen enters composition. The
        // delivery request below is made in the same coroutine, only after reloadData returns.
        reloadData(context, tableViewModel, tableOrderViewModel)
        val token = sharedPref.getString("token", null)
        val fqdn = sharedPref.getString("fqdn", null)
        val areaId = sharedPref.getString("areaId", null)
        // The delivery tables are requested only when the token, the server domain and the area id
        // are all stored and non-empty. Otherwise the call is skipped and no error is shown.
        if (!token.isNullOrEmpty() && !fqdn.isNullOrEmpty() && !areaId.isNullOrEmpty()) {
            tableViewModel.recordTablesDelivery(token, fqdn, areaId)
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        ProfileHeaderHorizontal(
            title = "Área de atención",
            icon = Icons.Default.TableRestaurant,
            navController = navController,
            subtitle = userName,
            onLogout = {}
        )

        TabRow(selectedTabIndex = selectedTab) {
            Tab(
                selected = selectedTab == 0,
                onClick = { selectedTab = 0 },
                text = { Text("Mesas") }
            )
            Tab(
                selected = selectedTab == 1,
                onClick = { selectedTab = 1 },
                text = { Text("Delivery") }
            )
        }

        // Only the selected tab's content is composed, so switching tabs removes the other tab
        // from composition along with any state it remembers.
        if (selectedTab == 0) {
            TablesContent(
                isLoading = isLoading,
                error = error,
                tablesArea = tablesArea,
                zones = zones,
                tableOrder = tableOrder,
                screenWidth = screenWidth,
                isTablet = tablet,
                onTableSelected = onTableSelected,
                tablesViewModel = tableViewModel,
                tableOrderViewModel = tableOrderViewModel
            )
        } else {
            TableContentDelivery(
                tablesViewModel = tableViewModel,
                ordenTViewModel = ordenTViewModel,
                onTableSelected = onTableSelected
            )
        }
    }
}
