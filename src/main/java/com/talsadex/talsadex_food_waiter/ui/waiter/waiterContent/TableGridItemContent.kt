/*
 * Renders one table cell of a lazy grid, chosen by index. It finds the table, its zone name and
 * its waiter, then builds a click handler and draws a TableCard with a border that depends on the
 * mode. The shared MutableState holders for change-table mode, disable-table mode and the selected
 * order id are read here to pick the border. They are also passed to tableClickHandler as holder
 * objects. Their values are read during composition, so changing them recomposes the cells and the
 * highlights follow the current mode.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talsadex.talsadex_food_waiter.models.TableOrder
import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.models.Zones
import com.talsadex.talsadex_food_waiter.ui.components.card.TableCard
import com.talsadex.talsadex_food_waiter.viewModel.ChangeOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.DisabledTableViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

class TableGridItemContent(
    private val items: List<Tables>,
    private val zones: List<Zones>,
    private val tableOrder: List<TableOrder>,
    private val context: Context,
    private val changeOrdenViewModel: ChangeOrdenViewModel,
    private val tablesViewModel: TableViewModel,
    private val tableOrderViewModel: TableOrderViewModel,
    private val disabledTableViewModel: DisabledTableViewModel,
    private val onTableSelected: (String, String, String, String, String) -> Unit,
    private val tableToEnable: MutableState<Tables?>,
    private val showEnableDialog: MutableState<Boolean>,
    private val isChangeTableMode: MutableState<Boolean>,
    private val selectedOrderId: MutableIntState,
    private val isDisableTableMode: MutableState<Boolean>
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val table = items[index]
        // A table whose zone_id matches no zone shows the label SIN ZONA.
        val zoneName = zones.find { it.id == table.zone_id }?.name ?: "SIN ZONA"
        val waiterName = getWaiterForTable(tableOrder, table.id)

        // The handler is rebuilt only when one of these keys changes. The MutableState holders are
        // not keys; they are handed over as objects.
        val onClick = remember(
            table, tableOrder, context, changeOrdenViewModel,
            tablesViewModel, tableOrderViewModel,
            disabledTableViewModel, onTableSelected
        ) {
            tableClickHandler(
                table, context, changeOrdenViewModel, disabledTableViewModel,
                onTableSelected, tableToEnable, showEnableDialog,
                isChangeTableMode, selectedOrderId, tableOrder,
                tablesViewModel, tableOrderViewModel, isDisableTableMode
            )
        }

        // The first matching case wins. In change-table mode with no order picked (selectedOrderId
        // is -1), tables with status id 2 are outlined. Once an order is picked, for example id 7,
        // tables with status id 1 are outlined instead.
        val borderWidth = when {
            isChangeTableMode.value && selectedOrderId.value == -1 && table.status_table.id == 2 -> 3.dp
            isChangeTableMode.value && selectedOrderId.value != -1 && table.status_table.id == 1 -> 3.dp
            isDisableTableMode.value && table.status_table.id == 1 -> 3.dp
            else -> 0.dp
        }

        // The colour follows the same cases as the width: yellow marks tables you can take an
        // order from, and green marks free targets after an order is picked.
        val borderColor = when {
            isChangeTableMode.value && selectedOrderId.value == -1 && table.status_table.id == 2 -> Color.Yellow
            isChangeTableMode.value && selectedOrderId.value != -1 && table.status_table.id == 1 -> Color.Green
            // Unlike the width rule, the red colour also requires the table to be enabled.
            isDisableTableMode.value && table.status_table.id == 1 && table.enabled -> Color.Red
            else -> Color.Transparent
        }

        TableCard(
            table = table,
            zoneName = zoneName,
            waiterName = waiterName,
            onClick = onClick,
            modifier = Modifier
                .padding(2.dp)
                .border(
                    width = borderWidth,
                    color = borderColor,
                    shape = RoundedCornerShape(12.dp)
                )
        )
    }
}
