/*
 * Builds the landscape tablet screen for taking a table's order by handing a product pane and a
 * set of button icons to WaiterOrderContent, together with the order state and view models it
 * receives. The selected category and the search text are held by the caller: this screen only
 * reports changes through onCategoriesChange and onSearchQueryChange. The paged foods list is
 * shown as it arrives. A product click goes through onProductClick. It either checks warehouse
 * stock inline and then calls waiterViewModel.addProduct, or, for sets, launches checkRecetaStock
 * in a coroutine.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.filled.Category
import androidx.compose.material3.IconButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.talsadex.talsadex_food_waiter.models.Categories
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.models.LocalOrdenFood
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.ui.components.card.ProductListItem
import com.talsadex.talsadex_food_waiter.ui.components.dropdown.SelectorTarjeta
import com.talsadex.talsadex_food_waiter.ui.components.message.MessageType
import com.talsadex.talsadex_food_waiter.ui.components.message.rememberMessageState
import com.talsadex.talsadex_food_waiter.ui.components.textFields.TextFieldTarjeta
import com.talsadex.talsadex_food_waiter.viewModel.ConfigurationViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ItemTablesViewModel
import com.talsadex.talsadex_food_waiter.viewModel.OrdenTViewModel
import com.talsadex.talsadex_food_waiter.viewModel.PreCuentaCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenCashViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RePrinterOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RecetaStockViewModel
import com.talsadex.talsadex_food_waiter.viewModel.SalesmanViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SendToMobile
import androidx.compose.material.icons.outlined.DirectionsBike
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.ui.components.empty.EmptyState
import com.talsadex.talsadex_food_waiter.ui.components.loading.AppendLoadingState
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingState

/**
 * The icon lambdas are top-level vals, so they are built once and every recomposition passes the
 * same instances into OrderButtonContents. Each draws a 20dp white icon inside a RowScope.
 */
val sendToMobileIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.SendToMobile,
        contentDescription = "Enviar",
        tint = Color.White
    )
}

val directionsBikeIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Outlined.DirectionsBike,
        contentDescription = "Llevar",
        tint = Color.White
    )
}

val sendIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.Send,
        contentDescription = "Enviar",
        tint = Color.White
    )
}

val deleteForeverIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.DeleteForever,
        contentDescription = "Limpiar orden",
        tint = Color.White
    )
}

/**
 * This and printOrderKitchenIcon use the same drawable. Only the content description tells the
 * cash-register reprint and the kitchen reprint apart for accessibility services.
 */
val printOrderCajaIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en caja",
        tint = Color.White
    )
}

val printOrderKitchenIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en cocina/barra",
        tint = Color.White
    )
}

val descriptionIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.Description,
        contentDescription = "Imprimir Precuenta",
        tint = Color.White
    )
}

/**
 * Row placeholder for a lazy list with no entries, handed to WaiterOrderContent as listaVacia. The
 * text is centred both ways within a full-width row.
 */
val emptyListItem:@Composable (LazyItemScope.() -> Unit) = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ){
        Text(
            text = "Lista Vacía",
            style = MaterialTheme.typography.titleMedium,
            color = Color(0xFF073F68),
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Divider for lazy list rows. The gray is drawn at 30% alpha, so it stays faint against the
 * background.
 */
val dividerItem: @Composable (LazyItemScope.() -> Unit) = {
    Divider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = Color.Gray.copy(alpha = 0.3f)
    )
}

/**
 * Unlike the button icons, these take no receiver scope and no fixed size, because text field
 * slots expect a plain composable.
 */
val clearSearchIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Limpiar búsqueda",
        tint = Color(0xFF073F68)

    )
}

val searchIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "Buscar",
        tint = Color(0xFF073F68)

    )
}


/**
 * These three wrap the shared loading, empty and append components as grid item content. That way
 * each can be passed to item() with a full-row span.
 */
val loadingStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    LoadingState()
}

val emptyStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    EmptyState()
}

val appendLoadingStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    AppendLoadingState()
}

/**
 * Orden de una mesa en tablet horizontal: a la izquierda las categorías, la búsqueda y la grilla
 * paginada de productos; a la derecha las líneas de la orden, el total y los botones.
 */
@Composable
fun TabletLandscapeWaiter(
    onBack: () -> Unit,
    userName: String?,
    controller: NavController,
    itemTablesViewModel: ItemTablesViewModel,
    waiterViewModel: WaiterViewModel,
    foods: LazyPagingItems<Foods>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    selectedTableId: String?,
    selectedTableNumber: String?,
    selectedTableDelivery: String?,
    selectedTableOrden: String?,
    onTableIdCleared: () -> Unit,
    configurationViewModel: ConfigurationViewModel,
    localOrden: List<LocalOrdenFood>,
    ordenesT: List<OrdenT>?,
    ordenTViewModel: OrdenTViewModel,
    categories: Categories?,
    onCategoriesChange: (Categories?) -> Unit,
    salesmanViewModel: SalesmanViewModel,
    reprinterxOrdenCashViewModel: RePrinterOrdenCashViewModel,
    reprinterxOrdenViewModel: RePrinterOrdenViewModel,
    preCuentaCashViewModel: PreCuentaCashViewModel
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val messageState = rememberMessageState()
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same
    // RecetaStockViewModel survives recompositions.
    val recetaStockViewModel: RecetaStockViewModel = viewModel()
    // onProductClick reads configuration.value at click time. A configuration that loads later is
    // therefore still used by the stock rule.
    val configuration = configurationViewModel.getConfigurations()
    // This is read again on every recomposition and is null when the preference was never stored.
    // In that case no warehouse can match in the stock lookup.
    val establishmentId = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .getString("establishment_id", null)

    // The list starts empty until the LiveData emits. Until then the selector offers only the "all
    // categories" entry.
    val categoryList by itemTablesViewModel.categories.observeAsState(emptyList())
    // Las categorías "INSUMOS" y "PROMO" no se ofrecen, como en el panel del celular.
    val categoriesFiltered = remember(categoryList) {
        categoryList.filter {
            !it.name.equals("INSUMOS", ignoreCase = true) &&
                    !it.name.equals("PROMO", ignoreCase = true)
        }
    }
    // Recomputed only when the filtered list changes. The fixed first option stands for "no
    // category" and is mapped back to null in the selector.
    val categoryOptions = remember(categoriesFiltered) {
        listOf("Todas las categorías") + categoriesFiltered.map { it.name }
    }

    // Agregar un producto según las reglas de stock: con sales_stock activo, un producto que no es
    // servicio ("ZZ") necesita stock en el almacén del establecimiento; un set pasa por la receta.
    val onProductClick: (Foods) -> Unit = { selectedItem ->
        val itemUnit = selectedItem.item.unit_type_id == "ZZ"
        if (selectedItem.item.is_set != 1) {
            // Only the warehouse whose establishment id, as a string, equals the stored
            // establishment_id counts. With no match the stock is treated as "0", and with
            // duplicate matches only the first counts.
            val stock = selectedItem.item.warehouses.firstOrNull { warehouse ->
                warehouse.warehouse.establishment_id.toString() == establishmentId
            }?.stock ?: "0"
            val config = configuration.value
            // The product is blocked only when it is not unit type "ZZ", the configuration is
            // loaded, and sales_stock is on. Then the stock must parse to more than 0. For
            // example, "2.5" passes, while "0", "-1" and unparseable text (which becomes 0.0) are
            // rejected. A null configuration lets the product through.
            if (!itemUnit && config != null && config.sales_stock && !((stock.toDoubleOrNull() ?: 0.0) > 0.0)) {
                messageState.showMessage("No disponible por falta de stock", MessageType.Error)
            } else {
                // Any is_set value other than 1 reaches this path. The success message uses the
                // item's description.
                waiterViewModel.addProduct(selectedItem)
                messageState.showMessage("✓ ${selectedItem.item.description} agregado a la orden", MessageType.Success)
            }
        } else {
            // Sets skip the inline check. The suspend check runs in the composition's coroutine
            // scope and is cancelled if this screen leaves composition.
            scope.launch {
                checkRecetaStock(context, recetaStockViewModel, selectedItem, waiterViewModel, configuration, messageState)
            }
        }
    }

    // Every order-side argument passes through unchanged. messageState is shared so that both this
    // screen's product messages and WaiterOrderContent's messages appear in the same host.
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
            enviar = sendIcon,
            enviarDelivery = sendToMobileIcon,
            llevar = directionsBikeIcon,
            limpiar = deleteForeverIcon,
            reimprimirCaja = printOrderCajaIcon,
            reimprimirCocina = printOrderKitchenIcon,
            precuenta = descriptionIcon,
            listaVacia = emptyListItem
        ),
        productsPane = {
            Column(
                modifier = Modifier
                    .weight(1.4f)
                    .fillMaxHeight()
                    .padding(8.dp)
            ) {
                // When the "all categories" label is picked, the filter is cleared with null. Any
                // other name is looked up in the filtered list: the first category with that exact
                // name wins, and a name not found also yields null.
                SelectorTarjeta(
                    label = "Categoría",
                    valorSeleccionado = categories?.name ?: "Todas las categorías",
                    opciones = categoryOptions,
                    icono = Icons.Default.Category,
                    onValorSeleccionado = { name ->
                        onCategoriesChange(
                            if (name == "Todas las categorías") null
                            else categoriesFiltered.find { it.name == name }
                        )
                    },
                    modifier = Modifier.fillMaxWidth()
                )
                // The clear button exists only while the query is non-empty. It resets the query
                // through the caller by sending an empty string.
                TextFieldTarjeta(
                    value = searchQuery,
                    onValueChange = onSearchQueryChange,
                    label = "Buscar productos...",
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = "Buscar producto...",
                    leadingIcon = searchIcon,
                    trailingIcon = if (searchQuery.isNotEmpty()) {
                        {
                            IconButton(onClick = { onSearchQueryChange("") }, content = clearSearchIcon)
                        }
                    } else null
                )
                // Adaptive fits as many columns of at least 160dp as the width allows, counting
                // the 8dp gaps. For example, about 700dp gives (700 + 8) / (160 + 8) ≈ 4.2, so
                // four columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(160.dp),
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Read inside the grid builder so that the placeholder rows below follow the
                    // current paging load state.
                    val refresh = foods.loadState.refresh
                    // The spinner shows only on a first load with nothing to show. A refresh over
                    // existing items keeps those items visible instead.
                    if (refresh is LoadState.Loading && foods.itemCount == 0) {
                        item(span = { GridItemSpan(maxLineSpan) }, content = loadingStateItem)
                    }
                    // Indexing foods also tells Paging which position is in view so it can load
                    // further pages. Null placeholders are skipped and draw nothing.
                    items(foods.itemCount) { index ->
                        foods[index]?.let { foodItem ->
                            ProductListItem(
                                foodItem = foodItem,
                                viewModel = configurationViewModel,
                                onClick = onProductClick
                            )
                        }
                    }
                    // The empty-state row appears only after a completed refresh returned no
                    // items. During loading or after a refresh error with no items, this row is
                    // not shown.
                    if (refresh is LoadState.NotLoading && foods.itemCount == 0) {
                        item(span = { GridItemSpan(maxLineSpan) }, content = emptyStateItem)
                    }
                    // The footer spinner spans the full row and shows while the next page is being
                    // appended.
                    if (foods.loadState.append is LoadState.Loading) {
                        item(span = { GridItemSpan(maxLineSpan) }, content = appendLoadingStateItem)
                    }
                }
            }
        }
    )
}
