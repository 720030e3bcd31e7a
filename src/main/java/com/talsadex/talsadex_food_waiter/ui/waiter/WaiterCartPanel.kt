/*
 * Shows a side panel where a waiter browses, filters and adds products to the current order.
 * Session values come from the "app_prefs" shared preferences and the saved domain. The chosen
 * category and the search text feed a paged product flow from FoodsViewModel, which the LazyColumn
 * renders. Tapping a regular product checks the current establishment's warehouse stock against
 * the loaded configuration before calling WaiterViewModel.addProduct, while product sets go to
 * checkRecetaStock with the same scope, snackbar host and configuration. Results are reported
 * through showSnackbarReplacing, which dismisses any visible snackbar first so new feedback does
 * not wait for an older message to time out.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.ClearAll
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.talsadex.talsadex_food_waiter.models.Categories
import com.talsadex.talsadex_food_waiter.ui.components.card.ProductListItem
import com.talsadex.talsadex_food_waiter.ui.components.dropdown.SelectorTarjeta
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.textFields.TextFieldTarjeta
import com.talsadex.talsadex_food_waiter.viewModel.ConfigurationViewModel
import com.talsadex.talsadex_food_waiter.viewModel.FoodsViewModel
import com.talsadex.talsadex_food_waiter.viewModel.ItemTablesViewModel
import com.talsadex.talsadex_food_waiter.viewModel.RecetaStockViewModel
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

/**
 * All remember and effect calls run before the isVisible check, so the search text, chosen
 * category and paged flow keep their values while the panel is hidden, as long as this composable
 * stays in the composition. isVisible only decides whether the 400 dp box is drawn, and onClose is
 * wired only to the header's close button, so the caller owns visibility.
 */
@Composable
fun WaiterCartPanel(
    isVisible: Boolean,
    onClose: () -> Unit,
    waiterViewModel: WaiterViewModel,
    foodsViewModel: FoodsViewModel,
    itemTablesViewModel: ItemTablesViewModel,
    configurationViewModel: ConfigurationViewModel
) {
    // Obtained through viewModel() instead of being passed in like the other view models, so it is
    // scoped to the nearest ViewModelStoreOwner; it is used only as an argument to
    // checkRecetaStock for product sets.
    val recetaStockViewModel: RecetaStockViewModel = viewModel()
    // Search text and category are the two filter inputs, and both are part of the key of the
    // foods flow below, so changing either one restarts paging.
    var searchText by remember { mutableStateOf("") }
    // null means no category filter; the selector shows it as "Todas las categorías" and the query
    // sends category id 0.
    var selectedCategory by remember { mutableStateOf<Categories?>(null) }
    
    // Variables para Snackbars
    val context = LocalContext.current
    // One host for the whole panel; the regular add path, the out-of-stock message and
    // checkRecetaStock all receive this same instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // Scope tied to this composable's lifetime, so snackbars and set stock checks launched in it
    // are cancelled when the panel leaves the composition.
    val scope = rememberCoroutineScope()
    
    // Obtener datos de sesión
    val sharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    // Read on every recomposition rather than remembered, so a token saved later is picked up the
    // next time the panel recomposes; a null or empty token disables loading.
    val token = sharedPreferences.getString("token", null)
    val domainUrl = getSavedFqdn(context)
    // Compared as a string against each warehouse's establishment_id converted with toString(), so
    // the formats must match exactly, for example 5 matches "5" but not "05".
    val establishmentId = sharedPreferences.getString("establishment_id", null)
    
    // Obtener categorías
    val categories by itemTablesViewModel.categories.observeAsState(emptyList())
    
    // Filtrar las categorías "INSUMOS" y "PROMO"
    val categoriesFiltered = remember(categories) {
        // The comparison ignores case, so "insumos" or "Promo" are removed too; this only affects
        // the options offered in the category selector.
        categories.filter { 
            !it.name.equals("INSUMOS", ignoreCase = true) && 
            !it.name.equals("PROMO", ignoreCase = true) 
        }
    }
    
    // Añadir opción "Todos" a las categorías filtradas
    val categoryOptions = remember(categoriesFiltered) {
        // "Todas las categorías" is always the first option. It must match the literal checked in
        // onValorSeleccionado and the fallback in selectedOption, or choosing it would not clear
        // the filter. A real category with that exact name would also map to no filter.
        listOf("Todas las categorías") + categoriesFiltered.map { it.name }
    }
    // Keyed on selectedCategory so the selector label follows every change, including resets from
    // the search field's clear icon and from the empty-state button.
    val selectedOption = remember(selectedCategory) { 
        selectedCategory?.name ?: "Todas las categorías" 
    }
    
    // Cargar datos
    val foods = remember(searchText, selectedCategory, token, domainUrl) {
        // Without a token or domain, the flow is empty and the panel shows the empty state.
        // Category id 0 is sent when "Todas las categorías" is selected. Every change to the
        // search text, category or session builds a new flow, so the paged list restarts on each
        // keystroke.
        if (!token.isNullOrEmpty() && !domainUrl.isNullOrEmpty()) {
            // The search text is passed exactly as typed, including an empty string, and the
            // category id falls back to 0 when no category is chosen.
            foodsViewModel.recordsFoods(token, domainUrl, selectedCategory?.id ?: 0, searchText)
        } else emptyFlow()
    }
    
    // Collects the current flow into paging items; indexing them in the LazyColumn below is what
    // asks the pager for further pages.
    val foodsItems = foods.collectAsLazyPagingItems()
    // Snapshot of what has been loaded so far; its items property skips placeholders that are
    // still null, so the establishment filter only sees loaded products.
    val foodsList = foodsItems.itemSnapshotList
    
    // Filtrar por establecimiento
    val foodsFiltrados = remember(foodsList, establishmentId) {
        // A missing or empty establishment id turns the filter off and every loaded item counts.
        if (!establishmentId.isNullOrEmpty()) {
            // A product counts when any of its warehouses belongs to the current establishment.
            // This list only decides whether the empty-state card is added; the rows themselves
            // come from foodsItems. While the first page is still loading the snapshot is empty,
            // so the card shows.
            foodsList.items.filter { food ->
                food.item.warehouses.any { warehouse -> 
                    warehouse.warehouse.establishment_id.toString() == establishmentId 
                }
            }
        } else foodsList.items
    }
    
    // Cargar configuraciones al iniciar
    LaunchedEffect(Unit) {
        // Runs once each time the panel enters the composition, using the token read at that
        // moment; if session data is missing then, configurations are fetched again only through
        // the "Actualizar datos" button.
        if (!token.isNullOrEmpty() && !domainUrl.isNullOrEmpty()) {
            configurationViewModel.fetchConfigurations(token, domainUrl)
        }
    }

    if (isVisible) {
        // Fixed 400 dp width filling the available height, with only the left corners rounded.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(400.dp)
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(topStart = 16.dp, bottomStart = 16.dp)
                )
        ) {
            // The Scaffold exists to host the snackbars; its transparent container lets the box's
            // white rounded background show through.
            Scaffold(
                snackbarHost = {
                    SnackbarHost(snackbarHostState) { data ->
                        Snackbar(snackbarData = data)
                    }
                },
                containerColor = Color.Transparent
            ) { padding ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // Header del panel
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(topStart = 16.dp)
                            )
                            .padding(20.dp)
                    ) {
                        // SpaceBetween keeps the title group at the left edge and the close button
                        // at the right edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Default.ShoppingCart,
                                    contentDescription = "Carrito",
                                    modifier = Modifier.size(24.dp),
                                    tint = Color.White
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = "Agregar Productos",
                                    color = Color.White,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.headlineSmall
                                )
                            }
                            
                            // Calls onClose directly; the panel keeps no visibility state of its
                            // own.
                            IconButton(
                                onClick = onClose,
                                modifier = Modifier
                                    .background(
                                        color = Color.White.copy(alpha = 0.2f),
                                        shape = CircleShape
                                    )
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "Cerrar",
                                    tint = Color.White
                                )
                            }
                        }
                    }
                    
                    // Contenido principal - Búsqueda y Categorías
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 6.dp)
                    ) {
                        // Selector de categorías
                        SelectorTarjeta(
                            label = "Categoría",
                            valorSeleccionado = selectedOption,
                            opciones = categoryOptions,
                            icono = Icons.Default.Category,
                            onValorSeleccionado = { category ->
                                selectedCategory = if (category == "Todas las categorías") {
                                    null // Si selecciona "Todas", ponemos null
                                } else {
                                    // Looks the chosen name up among the filtered categories; if
                                    // two share a name the first one wins, and a name that is not
                                    // found gives null, which also removes the filter.
                                    categoriesFiltered.find { it.name == category }
                                }
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                        
                        // Campo de búsqueda
                        TextFieldTarjeta(
                            value = searchText,
                            onValueChange = { searchText = it },
                            label = "Buscar productos...",
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = "Buscar productos...",
                            trailingIcon = {
                                if (searchText.isNotEmpty()) {
                                    // Clearing the search also clears the category, so one tap
                                    // resets both filters; the icon only appears while there is
                                    // text in the field.
                                    IconButton(onClick = { 
                                        searchText = ""
                                        selectedCategory = null
                                    }) {
                                        Icon(
                                            Icons.Default.Close,
                                            contentDescription = "Limpiar búsqueda"
                                        )
                                    }
                                }
                            },
                            leadingIcon = {
                                Icon(
                                    Icons.Default.Search,
                                    contentDescription = null
                                )
                            }
                        )
                    }

                    // Obtener configuraciones
                    val configuration = configurationViewModel.getConfigurations()
                    
                    // Lista de productos
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            contentPadding = PaddingValues(vertical = 8.dp)
                        ) {
                            // One row per item the pager currently reports; foodsItems[index] is
                            // null for a placeholder that is not loaded yet, and nothing is drawn
                            // for that slot.
                            items(foodsItems.itemCount) { index ->
                                foodsItems[index]?.let { foodItem ->
                                    ProductListItem(
                                        foodItem = foodItem,
                                        viewModel = configurationViewModel,
                                        onClick = { selectedItem ->
                                            val itemUnit = selectedItem.item.unit_type_id == "ZZ"
                                            if (selectedItem.item.is_set != 1) {
                                                // Verificar stock del establecimiento actual
                                                val stock = selectedItem.item.warehouses.firstOrNull { warehouse ->
                                                    warehouse.warehouse.establishment_id.toString() == establishmentId
                                                }?.stock ?: "0"
                                                // Read when the product is tapped, not when the
                                                // panel composed, so a configuration that arrives
                                                // later applies to the next tap; while it is still
                                                // null the product is added without a stock check.
                                                // The stock comes from the first warehouse of the
                                                // current establishment and is "0" when none
                                                // matches.
                                                val config = configuration.value
                                                // Blocks the add only when the item's unit_type_id
                                                // is not "ZZ", the configuration is loaded,
                                                // sales_stock is on and the stock is not above zero.
                                                // Example: with sales_stock true, a stock of "0" or
                                                // "-2" shows the out-of-stock message and "3.5" adds
                                                // the product; with sales_stock false any stock is
                                                // added.
                                                if (!itemUnit && config != null && config.sales_stock &&
                                                    (!config.sales_stock || !(stock.toDouble() > 0.0))
                                                ) {
                                                    // Only the out-of-stock message gets a dismiss
                                                    // action; success messages close on their own after
                                                    // the short duration.
                                                    showSnackbarReplacing(
                                                        scope, snackbarHostState,
                                                        "No disponible por falta de stock", dismissable = true
                                                    )
                                                } else {
                                                    // The panel stays open after adding, so the waiter
                                                    // can keep tapping products into the same order.
                                                    waiterViewModel.addProduct(selectedItem)
                                                    // The description is cut to 30 characters, so a
                                                    // 45-character name shows its first 30 characters
                                                    // followed by " agregado ✓".
                                                    showSnackbarReplacing(
                                                        scope, snackbarHostState,
                                                        selectedItem.description.take(30) + " agregado ✓"
                                                    )
                                                }
                                            } else {
                                                // Set de productos
                                                scope.launch {
                                                    // Products with is_set equal to 1 skip the warehouse
                                                    // check above. checkRecetaStock receives the session
                                                    // values exactly as read, even when they are null,
                                                    // together with the waiter view model, scope,
                                                    // snackbar host and configuration used by the
                                                    // regular path.
                                                    checkRecetaStock(
                                                        token, domainUrl,
                                                        recetaStockViewModel,
                                                        selectedItem, waiterViewModel,
                                                        scope, snackbarHostState,
                                                        configuration
                                                    )
                                                }
                                            }
                                        }
                                    )
                                }
                            }
                            
                            // Mensaje si no hay productos
                            if (foodsFiltrados.isEmpty()) {
                                // Added after the product rows, so it appears below any rows that
                                // are already shown.
                                item {
                                    Card(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(16.dp),
                                        colors = CardDefaults.cardColors(
                                            containerColor = Color(0xFFF8F9FA)
                                        )
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(24.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.SearchOff,
                                                contentDescription = "Sin resultados",
                                                modifier = Modifier.size(48.dp),
                                                tint = Color.Gray
                                            )
                                            
                                            Spacer(modifier = Modifier.height(16.dp))
                                            
                                            // A missing establishment id always gives the error
                                            // text whatever the filters are; otherwise the text
                                            // names whichever of the search text and category are
                                            // active.
                                            val message = if (!establishmentId.isNullOrEmpty()) {
                                                // With neither filter active, the card prompts the
                                                // waiter to pick a category or search instead of
                                                // reporting an empty result.
                                                if (searchText.isEmpty() && selectedCategory == null) {
                                                    "Selecciona una categoría o busca productos"
                                                } else if (searchText.isEmpty()) {
                                                    "No hay productos en la categoría \"${selectedCategory?.name}\""
                                                } else if (selectedCategory == null) {
                                                    "No se encontraron productos para \"$searchText\""
                                                } else {
                                                    "No se encontraron productos para \"$searchText\" en \"${selectedCategory?.name}\""
                                                }
                                            } else {
                                                "Error: No se pudo identificar el establecimiento"
                                            }
                                            
                                            Text(
                                                text = message,
                                                color = Color.Gray,
                                                textAlign = TextAlign.Center,
                                                style = MaterialTheme.typography.bodyLarge
                                            )
                                            
                                            // A reset button appears when any filter is active;
                                            // otherwise a refresh button appears only if the
                                            // establishment is unknown. With no filters and a
                                            // known establishment, the card shows no button.
                                            if (searchText.isNotEmpty() || selectedCategory != null) {
                                                Spacer(modifier = Modifier.height(16.dp))
                                                
                                                // Clearing both filters changes the flow key, so
                                                // paging restarts with category 0 and an empty
                                                // search.
                                                Button(
                                                    onClick = { 
                                                        searchText = ""
                                                        selectedCategory = null
                                                    },
                                                    shape = RoundedCornerShape(8.dp),
                                                    colors = ButtonDefaults.buttonColors(
                                                        containerColor = MaterialTheme.colorScheme.primary
                                                    )
                                                ) {
                                                    Icon(
                                                        Icons.Default.ClearAll,
                                                        contentDescription = null,
                                                        modifier = Modifier.size(18.dp)
                                                    )
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    Text("Mostrar todos los productos")
                                                }
                                            } else if (establishmentId.isNullOrEmpty()) {
                                                Spacer(modifier = Modifier.height(16.dp))
                                                
                                                Button(
                                                    onClick = {
                                                        if (!token.isNullOrEmpty() && !domainUrl.isNullOrEmpty()) {
                                                            // Reloads categories and configurations only when a
                                                            // token and domain exist; establishment_id is not
                                                            // set here and is read from shared preferences again
                                                            // on the next recomposition.
                                                            itemTablesViewModel.RecordsItemsTables(token, domainUrl)
                                                            configurationViewModel.fetchConfigurations(token, domainUrl)
                                                        }
                                                    },
                                                    shape = RoundedCornerShape(8.dp),
                                                    colors = ButtonDefaults.buttonColors(
                                                        containerColor = MaterialTheme.colorScheme.primary
                                                    )
                                                ) {
                                                    Icon(
                                                        Icons.Default.Refresh,
                                                        contentDescription = null,
                                                        modifier = Modifier.size(18.dp)
                                                    )
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    Text("Actualizar datos")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Función auxiliar para mostrar snackbars, reemplazando el que esté visible
internal fun showSnackbarReplacing(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    message: String,
    dismissable: Boolean = false
) {
    // Launched in the caller's scope so click handlers can call it without a coroutine of their
    // own; if that scope is cancelled, the snackbar is dropped.
    scope.launch {
        // Dismissing the visible snackbar first lets the new one appear at once instead of waiting
        // behind the older one until it times out.
        snackbarHostState.currentSnackbarData?.dismiss()
        // Suspends until this snackbar is dismissed or its SnackbarDuration.Short time runs out;
        // withDismissAction adds a close button only when dismissable is true.
        snackbarHostState.showSnackbar(
            message = message,
            withDismissAction = dismissable,
            duration = SnackbarDuration.Short
        )
    }
}
