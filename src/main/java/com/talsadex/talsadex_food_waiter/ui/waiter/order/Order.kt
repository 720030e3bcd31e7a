/*
 * Builds the waiter ordering screen and picks a tablet or mobile layout based on the device
 * configuration. On entry, a one-time effect reads the saved token and FQDN and starts fetches on
 * several view models. If either value is missing, nothing is fetched and only an error is logged.
 * Food results are a paging flow that is rebuilt whenever the selected category or the search text
 * changes. Category and search state live here and reach the tablet layout through setter lambdas,
 * while snackbar messages form a queue drained one entry every three seconds.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.talsadex.talsadex_food_waiter.models.Categories
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.orientation.DeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.components.orientation.rememberDeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes.MobileWaiter
import com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes.TabletLandscapeWaiter
import com.talsadex.talsadex_food_waiter.viewModel.CategoryViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ConfigurationViewModel
import com.talsadex.talsadex_food_waiter.viewModel.FoodsViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ItemTablesViewModel
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PreCuentaCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.SalesmanViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf

/**
 * The table arguments are nullable strings passed straight through to the chosen layout, and
 * selectedTableId and selectedTableStateId also decide whether existing orders are loaded.
 */
@Composable
fun OrderScreen(
    controller: NavController,
    selectedTableId: String?,
    selectedTableNumber: String?,
    selectedTableStateId: String?,
    selectedTableDelivery: String?,
    selectedTableOrden: String?,
    onTableIdCleared: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val configuration = rememberDeviceConfiguration()
    // viewModel() returns instances scoped to the current ViewModelStoreOwner, so they keep their
    // state across recompositions instead of being recreated.
    val categoryViewModel: CategoryViewModel = viewModel()
    val waiterViewModel: WaiterViewModel = viewModel()
    val itemTablesViewModel: ItemTablesViewModel = viewModel()
    val salesmanViewModel: SalesmanViewModel = viewModel()
    val configurationViewModel: ConfigurationViewModel = viewModel()
    val ordenTViewModel: OrdenTViewModel = viewModel()
    val foodsViewModel: FoodsViewModel = viewModel()
    val reprinterxOrdenViewModel: RePrinterOrdenViewModel = viewModel()
    val reprinterxOrdenCashViewModel: RePrinterOrdenCashViewModel = viewModel()
    val preCuentaCashViewModel: PreCuentaCashViewModel = viewModel()
    val localOrden = waiterViewModel.localOrden
    // A null category means no category filter, which the foods query turns into id 0.
    var categories by remember { mutableStateOf<Categories?>(null) }
    // emptyList is the initial value until the LiveData first emits, so layouts always receive a
    // non-null list.
    val ordenesT by ordenTViewModel.ordenesT.observeAsState(emptyList())
    var searchQuery by remember { mutableStateOf("") }
    val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // Falls back to "DEMOCORP" when no user name has been stored.
    val userName = sharedPreferences.getString("userName", "DEMOCORP")
    //Cargar Categorías
    LaunchedEffect(Unit) {
        // Keyed on Unit, this effect runs once per entry into the composition, not on
        // recomposition.
        val token = sharedPreferences.getString("token", null)
        val savedFqdn = getSavedFqdn(context)
        Log.d("OderScreen", "Token: ${if (token.isNullOrEmpty()) "missing" else "present"}, FQDN: $savedFqdn")
        if (!token.isNullOrEmpty() && !savedFqdn.isNullOrEmpty()) {
            categoryViewModel.RecordCategories(token, savedFqdn)
            configurationViewModel.fetchConfigurations(token, savedFqdn)
            salesmanViewModel.recordSalesman(token, savedFqdn)
            // Both view models are given the FQDN before RecordsItemsTables is called on
            // itemTablesViewModel.
            waiterViewModel.initializeApiService(savedFqdn)
            itemTablesViewModel.initializeApiService(savedFqdn)
            itemTablesViewModel.RecordsItemsTables(token, savedFqdn)
            // Orders are fetched only for a non-empty table id whose state id is exactly the
            // string "2". Any other state, or a missing id, calls clearOrdentT instead.
            if (!selectedTableId.isNullOrEmpty() && selectedTableStateId == "2") {
                ordenTViewModel.recordOrdenesT(token, savedFqdn, selectedTableId)
            } else {
                ordenTViewModel.clearOrdentT()
            }
        } else {
            Log.e("OrderScreen", "Token or FQDN is null or empty")
        }
    }

    var snackbarMessages by remember { mutableStateOf<List<String>>(emptyList()) }
    var snackbarVisible by remember { mutableStateOf(false) }

    //foods
    val foods = remember(categories, searchQuery) {
        // Preferences are read again here because this block reruns whenever categories or
        // searchQuery changes. For example, category id 5 with query "soup" calls
        // recordsFoods(token, fqdn, 5, "soup"), while no category gives recordsFoods(token, fqdn,
        // 0, "soup").
        val token = sharedPreferences.getString("token", null)
        val savedFqdn = getSavedFqdn(context)
        if (!token.isNullOrEmpty() && !savedFqdn.isNullOrEmpty()) {
            foodsViewModel.recordsFoods(
                token,
                savedFqdn,
                categories?.id ?: 0,
                searchQuery
            )
        } else {
            // Without credentials an empty paging flow is returned, so the list renders with no
            // items.
            flowOf(PagingData.empty())
        }
    }.collectAsLazyPagingItems()

    // Each drop(1) yields a new list and restarts this keyed effect, draining the queue one entry
    // at a time. For example, ["a","b"] stays visible for 3000 ms and becomes ["b"]. The effect
    // then restarts, waits another 3000 ms, reaches [], and sets snackbarVisible to false.
    LaunchedEffect(snackbarMessages) {
        if (snackbarMessages.isNotEmpty()) {
            snackbarVisible = true
            delay(3000L)
            if (snackbarMessages.isNotEmpty()) {
                snackbarMessages = snackbarMessages.drop(1)
            }
            if (snackbarMessages.isEmpty()) {
                snackbarVisible = false
            }
        }
    }

    // Runs on every recomposition, not just once.
    Log.d(
        "OrderScreen",
        "Selected Table ID: $selectedTableId, Number: $selectedTableNumber, State ID: $selectedTableStateId, Orden: $selectedTableOrden"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Only TabletLandscape gets the tablet layout; every other configuration falls through
            // to the mobile layout.
            when (configuration) {
                DeviceConfiguration.TabletLandscape -> {
                    // Arguments are positional, so their order must match TabletLandscapeWaiter's
                    // parameters. This layout receives the collected foods items along with the
                    // search and category state and their setters.
                    TabletLandscapeWaiter(
                        onBack,
                        userName,
                        controller,
                        itemTablesViewModel,
                        waiterViewModel,
                        foods,
                        searchQuery,
                        { newQuery -> searchQuery = newQuery },
                        selectedTableId,
                        selectedTableNumber,
                        selectedTableDelivery,
                        selectedTableOrden,
                        onTableIdCleared,
                        configurationViewModel,
                        localOrden,
                        ordenesT,
                        ordenTViewModel,
                        categories,
                        { newCategory -> categories = newCategory },
                        salesmanViewModel,
                        reprinterxOrdenCashViewModel,
                        reprinterxOrdenViewModel,
                        preCuentaCashViewModel
                    )
                }

                else -> {
                    // The mobile layout receives foodsViewModel instead of the paged foods, and
                    // none of the search or category state held here.
                    MobileWaiter(
                        controller,
                        userName,
                        onBack,
                        selectedTableId,
                        selectedTableNumber,
                        selectedTableDelivery,
                        selectedTableOrden,
                        onTableIdCleared,
                        itemTablesViewModel,
                        waiterViewModel,
                        localOrden,
                        configurationViewModel,
                        ordenesT,
                        ordenTViewModel,
                        salesmanViewModel,
                        reprinterxOrdenCashViewModel,
                        reprinterxOrdenViewModel,
                        preCuentaCashViewModel,
                        foodsViewModel
                    )
                }
            }

        }
    }
}
