/*
 * Handles the result of a disable-table request started by TableSelectAction. On success it logs,
 * shows a toast and calls reloadData with both view models; on failure it logs and shows an error
 * toast. The disable mode flag is cleared in both cases.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

internal class DisableTableResultHandler(
    private val table: Tables,
    private val context: Context,
    private val tablesViewModel: TableViewModel,
    private val tableOrderViewModel: TableOrderViewModel,
    private val isDisableTableMode: MutableState<Boolean>,
) : (Boolean) -> Unit {

    /**
     * Receives the Boolean result of disableTable; table is read only for the log message.
     */
    override fun invoke(success: Boolean) {
        if (success) {
            Log.d("DesactivarMesa", "Mesa ${table.id} desactivada exitosamente")
            Toast.makeText(context, "Mesa desactivada exitosamente", Toast.LENGTH_SHORT).show()

            // Recargar datos
            reloadData(
                context,
                tablesViewModel,
                tableOrderViewModel
            )
        } else {
            Log.e("DesactivarMesa", "Error al desactivar la mesa")
            Toast.makeText(context, "Error al desactivar la mesa", Toast.LENGTH_SHORT).show()
        }

        // Resetear estado
        setDisableTableMode(isDisableTableMode, false)
    }
}
