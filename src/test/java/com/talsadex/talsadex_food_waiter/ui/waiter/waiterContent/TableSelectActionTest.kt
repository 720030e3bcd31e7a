/*
 * Calls tableClickHandler directly, without UI, passing fresh view models and Compose state
 * holders the test owns, then reads those holders and the recorded open calls. A normal tap opens
 * a table through the callback, and a disabled table always asks to be enabled. Change mode needs
 * an occupied table with an order first, then a free one. Disable mode refuses occupied tables.
 * With no saved session, the steps that reach the server end the mode without opening anything.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.talsadex.talsadex_food_waiter.models.StatusTable
import com.talsadex.talsadex_food_waiter.models.TableOrder
import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.viewModel.ChangeOrdenViewModel
import com.talsadex.talsadex_food_waiter.viewModel.DisabledTableViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableOrderViewModel
import com.talsadex.talsadex_food_waiter.viewModel.TableViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tap rules of one table cell (no saved session: requests that need one are refused). */
@RunWith(RobolectricTestRunner::class)
class TableSelectActionTest {
    /**
     * The free and occupied tables differ only in id, number and StatusTable (1 vs 2). The
     * disabled one has false as its last argument.
     */
    private val free = Tables(3, "3", 1, StatusTable(1), "0", true)
    private val occupied = Tables(2, "2", 1, StatusTable(2), "0", true)
    private val disabled = Tables(5, "5", 2, StatusTable(1), "0", false)
    /**
     * The one order entry: tapping table 2 in change mode selects order 1 from it.
     */
    private val orders = listOf(TableOrder(2, "María López", 1))

    private val tableToEnable = mutableStateOf<Tables?>(null)
    private val showEnableDialog = mutableStateOf(false)
    private val changeMode = mutableStateOf(false)
    /**
     * -1 means no order has been chosen for a move.
     */
    private val selectedOrderId = mutableIntStateOf(-1)
    private val disableMode = mutableStateOf(false)
    /**
     * Each call to the open callback is recorded as its five string arguments.
     */
    private val selected = mutableListOf<List<String>>()

    /**
     * Builds the handler and invokes the returned lambda at once. The state holders live for the
     * whole test, so earlier taps shape later ones.
     */
    private fun tap(table: Tables, tableOrder: List<TableOrder> = orders) = tableClickHandler(
        table, ApplicationProvider.getApplicationContext<Context>(), ChangeOrdenViewModel(), DisabledTableViewModel(),
        { a, b, c, d, e -> selected += listOf(a, b, c, d, e) }, tableToEnable, showEnableDialog, changeMode,
        selectedOrderId, tableOrder, TableViewModel(), TableOrderViewModel(), disableMode
    ).invoke()

    @Test fun normalTapOpensTheTable_disabledTableOffersEnableInAnyMode() {
        tap(free)
        // A free table opens with its id, its number, state 1, "0" and a null order, all as text.
        assertEquals(listOf(listOf("3", "3", "1", "0", "null")), selected)

        changeMode.value = true
        // Change mode makes no difference to a disabled table: it goes to the enable dialog and no
        // order is chosen.
        tap(disabled)
        assertEquals(disabled, tableToEnable.value)
        assertTrue(showEnableDialog.value)
        assertEquals(-1, selectedOrderId.intValue)
        assertEquals(1, selected.size)
    }

    @Test fun changeMode_firstTapMustBeAnOccupiedTableWithAnOrder_secondAFreeOne() {
        changeMode.value = true
        tap(free)
        assertEquals(-1, selectedOrderId.intValue)
        // An occupied table with no order entry is refused as well.
        tap(occupied, tableOrder = emptyList())
        assertEquals(-1, selectedOrderId.intValue)
        tap(occupied)
        assertEquals(1, selectedOrderId.intValue)
        tap(occupied) // not free: the chosen order stays
        assertEquals(1, selectedOrderId.intValue)
        assertTrue(changeMode.value)

        tap(free) // no saved session: the move is dropped and the mode ends
        assertEquals(-1, selectedOrderId.intValue)
        assertFalse(changeMode.value)
        assertTrue(selected.isEmpty())
    }

    @Test fun disableMode_refusesAnOccupiedTable_andEndsWithoutSession() {
        disableMode.value = true
        tap(occupied)
        assertTrue(disableMode.value)
        // A free table in disable mode needs the server; without a session the mode ends and
        // nothing opens.
        tap(free)
        assertFalse(disableMode.value)
        assertTrue(selected.isEmpty())
        assertNull(tableToEnable.value)
    }
}
