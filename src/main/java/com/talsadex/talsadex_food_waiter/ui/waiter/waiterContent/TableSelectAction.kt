/*
 * Handles a tap on one table, choosing what to do by mode. A disabled table goes to
 * setTableToEnable and setShowEnableDialog before any mode is checked. In change-table mode the
 * first tap picks the order of a table whose status id is 2, and the second tap sends that order
 * to a table whose status id is 1. In disable mode a status-1 table is sent to
 * disabledTableViewModel; otherwise the table's fields go to onTableSelected. selectedOrderId
 * holds -1 between changes and carries the chosen order across two separate invocations, so both
 * taps must share the same MutableIntState.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.talsadex.talsadex_food_waiter.models.TableOrder
import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.viewModel.ChangeOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.DisabledTableViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel

internal class TableSelectAction(
    private val table: Tables,
    private val context: Context,
    private val changeOrdenViewModel: ChangeOrdenViewModel,
    private val disabledTableViewModel: DisabledTableViewModel,
    private val onTableSelected: (String, String, String, String, String) -> Unit,
    private val tableToEnable: MutableState<Tables?>,
    private val showEnableDialog: MutableState<Boolean>,
    private val isChangeTableMode: MutableState<Boolean>,
    private val selectedOrderId: MutableIntState,
    private val tableOrder: List<TableOrder>,
    private val tablesViewModel: TableViewModel,
    private val tableOrderViewModel: TableOrderViewModel,
    private val isDisableTableMode: MutableState<Boolean>,
) : () -> Unit {

    /**
     * Checks run in a fixed order: the enabled flag, then change mode, then disable mode, so
     * change mode wins if both mode flags are set.
     */
    override fun invoke() {
        // Si la mesa está deshabilitada
        if (!table.enabled) {
            // Returning before the mode checks means a disabled table can never be the source or
            // target of a change, nor be disabled again.
            setTableToEnable(tableToEnable, table)
            setShowEnableDialog(showEnableDialog, true)
            return
        }

        // Verificar modo de cambio
        if (changeTableMode(isChangeTableMode)) {
            // -1 marks that no order has been chosen yet, so this tap is the first of the pair.
            if (getSelectedOrderId(selectedOrderId) == -1) {
                // Primera mesa seleccionada (debe ser mesa ocupada)
                if (table.status_table.id == 2) {
                    // Looks the order up in tableOrder; a null result leaves the selection at -1
                    // and only shows a toast.
                    val orderId = getOrderIdForTable(tableOrder, table.id)
                    if (orderId != null) {
                        // Kept in the shared MutableIntState so the next tap takes the second-step
                        // branch, even on another table's action built with the same state.
                        setSelectedOrderId(selectedOrderId, orderId)
                        Log.d(
                            "CambioMesa",
                            "Orden seleccionada: ID $orderId para la mesa ${table.id}"
                        )
                        Toast.makeText(
                            context,
                            "Orden $orderId seleccionada. Ahora elige una mesa libre",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Log.d("CambioMesa", "No se encontró orden para la mesa ${table.id}")
                        Toast.makeText(
                            context,
                            "No se encontró orden para esta mesa",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // A wrong status on the first tap only shows a toast; change mode stays on and
                    // nothing is selected.
                    Toast.makeText(context, "Selecciona una mesa OCUPADA primero", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Segunda mesa seleccionada (debe ser mesa libre)
                if (table.status_table.id == 1 && table.enabled) {
                    // Obtener token y realizar el cambio
                    val sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    // Missing keys default to empty strings, which the check below rejects the
                    // same as null.
                    val token = sharedPrefs.getString("token", "")
                    val fqdn = sharedPrefs.getString("fqdn", "")

                    if (!token.isNullOrEmpty() && !fqdn.isNullOrEmpty()) {
                        // initializeApiService runs with the stored fqdn before every changeOrden
                        // call.
                        changeOrdenViewModel.initializeApiService(fqdn)
                        // The order id comes from the first tap and the target is this table;
                        // ChangeTableResultHandler resets the selection and the mode when the
                        // callback fires.
                        changeOrdenViewModel.changeOrden(
                            token = token,
                            ordenId = getSelectedOrderId(selectedOrderId),
                            newMesaId = table.id,
                            callback = ChangeTableResultHandler(
                                table,
                                context,
                                selectedOrderId,
                                tablesViewModel,
                                tableOrderViewModel,
                                isChangeTableMode
                            )
                        )
                    } else {
                        Log.e("CambioMesa", "Token o FQDN no disponibles")
                        Toast.makeText(context, "Error de autenticación", Toast.LENGTH_SHORT)
                            .show()
                        // Without credentials the whole change is abandoned, clearing both the
                        // selected order and the mode just as a finished request would.
                        setSelectedOrderId(selectedOrderId, -1)
                        setChangeTableMode(isChangeTableMode, false)
                    }
                } else {
                    // A tap on a table whose status id is not 1 keeps the chosen order, so another
                    // destination can still be tapped.
                    Toast.makeText(context, "Selecciona una mesa LIBRE para el cambio", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (disableTableMode(isDisableTableMode)) {
                if (table.status_table.id == 1) { // Mesa libre
                    // Obtener datos necesarios
                    val sharedPrefs =
                        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    val token = sharedPrefs.getString("token", "")
                    val fqdn = sharedPrefs.getString("fqdn", "")

                    // Same credential check as the change path; on failure only the disable mode
                    // is switched off.
                    if (!token.isNullOrEmpty() && !fqdn.isNullOrEmpty()) {
                        disabledTableViewModel.initializeApiService(fqdn)
                        disabledTableViewModel.disableTable(
                            token = token,
                            mesaId = table.id,
                            callback = DisableTableResultHandler(
                                table,
                                context,
                                tablesViewModel,
                                tableOrderViewModel,
                                isDisableTableMode
                            )
                        )
                    } else {
                        Log.e("DesactivarMesa", "Token o FQDN no disponibles")
                        Toast.makeText(context, "Error de autenticación", Toast.LENGTH_SHORT)
                            .show()
                        setDisableTableMode(isDisableTableMode, false)
                    }
                } else {
                    // A status other than 1 only shows a toast and leaves disable mode on.
                    Toast.makeText(
                        context,
                        "Solo puedes desactivar mesas LIBRES",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Modo normal: seleccionar mesa
                if (table.enabled) {
                    // Passes the id, number, status id and is_delivery as strings, in that order.
                    onTableSelected(
                        table.id.toString(),
                        table.number,
                        table.status_table.id.toString(),
                        table.is_delivery,
                        "null"
                    )
                }
            }
        }
    }
}
