/*
 * Handles the result of a table change request started by TableSelectAction. On success it logs,
 * shows a toast and passes both view models to reloadData; on failure it logs and shows an error
 * toast. In either case it sets selectedOrderId back to -1 and turns change-table mode off, so the
 * next tap starts a fresh two-step selection.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

internal class ChangeTableResultHandler(
    private val table: Tables,
    private val context: Context,
    private val selectedOrderId: MutableIntState,
    private val tablesViewModel: TableViewModel,
    private val tableOrderViewModel: TableOrderViewModel,
    private val isChangeTableMode: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            Log.d(
                "CambioMesa",
                "Orden ${getSelectedOrderId(selectedOrderId)} movida a mesa ${table.id} exitosamente"
            )
            Toast.makeText(context, "Mesa cambiada exitosamente", Toast.LENGTH_SHORT).show()

            // Recargar datos
            reloadData(
                context,
                tablesViewModel,
                tableOrderViewModel
            )
        } else {
            Log.e("CambioMesa", "Error al cambiar la orden")
            Toast.makeText(context, "Error al cambiar la mesa", Toast.LENGTH_SHORT).show()
        }

        // Resetear estado
        setSelectedOrderId(selectedOrderId, -1)
        // Runs after both branches; without it, a failed change would keep the mode on and the old
        // order selected.
        setChangeTableMode(isChangeTableMode, false)
    }
}
