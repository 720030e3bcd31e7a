/*
 * Exercises the tables grid after login through MainActivity against PosServer. It covers the zone
 * filter and pull to refresh, the change-table and disable-table modes, the delivery tab, opening
 * a free table, and reloading on a socket push. Grid state is read from the screen and from
 * PosServer's orders, enabled flags and last requests. Whether the order screen opened, and with
 * what, is read from OrderScreen's log lines captured by ShadowLog.
 */
package com.talsadex.talsadex_food_waiter

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import com.talsadex.talsadex_food_waiter.services.PusherForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.PosServer

/** Tables screen (jobs 4-8) through MainActivity against the stand-in, logged in as Carlos Pérez (PIN 1234). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class TablesTest : AppScreenTest() {
    /**
     * A table card is the clickable node with the table's label; plain text with the same label
     * elsewhere is ignored.
     */
    private fun card(number: String): SemanticsNodeInteraction = rule.onNode(hasText("Mesa $number") and hasClickAction())

    /** OrderScreen logs the table it was opened with (id, number, state, delivery flag, order). */
    private fun orderScreenOpened(prefix: String) =
        ShadowLog.getLogsForTag("OrderScreen").any { it.msg.startsWith(prefix) }

    @Test fun tablesShowZonesAndWaiters_zoneChipFilters_pullToRefreshReloads() {
        login()
        assertTrue(shown("Mesa 1", "Salón", "Libre"))
        assertTrue(shown("Mesa 2", "Salón", "Ocupada", "María López"))
        assertTrue(shown("Mesa 5", "Terraza", "Deshabilitada"))

        // Zone names also show on each card, so onFirst is expected to hit the zone chip.
        rule.onAllNodesWithText("Terraza").onFirst().performClick()
        rule.waitForIdle()
        // Table 1 is in Salón and must vanish, while table 4 in Terraza stays.
        card("1").assertDoesNotExist()
        card("4").assertExists()
        rule.onNodeWithText("TODAS").performClick()
        rule.waitForIdle()

        PosServer.payOrder(1) // no socket in this test: only a reload shows it
        // Swipes the grid's scroll container down across its full height to pull to refresh.
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasText("Mesa 3")))
            .performTouchInput { swipeDown(startY = top, endY = bottom) }
        // The tables and who serves them come from two requests: wait for both to land.
        waitFor { shown("Mesa 2", "Libre") && !shown("María López") }
    }

    @Test fun changeMode_movesTheOrderToAFreeTable() {
        login()
        rule.onNodeWithText("Cambiar mesa").performClick()
        card("3").performClick() // a free table first is refused
        card("2").performClick()
        rule.onNodeWithText("Modo cambio: ahora selecciona una mesa LIBRE").assertExists()
        card("3").performClick()
        waitFor { shown("Mesa 3", "Ocupada", "María López") }
        // Checks the server side: the move changed order 1's table id, not just the grid.
        assertEquals(3, PosServer.orders().first { it.id == 1 }.tableId)
        assertTrue(shown("Mesa 2", "Libre"))
        rule.onNodeWithText("Modo cambio", substring = true).assertDoesNotExist()
    }

    @Test fun disableMode_disablesAFreeTable_tappingItOffersToEnable() {
        login()
        rule.onNodeWithText("Deshabilitar mesa").performClick()
        card("2").performClick() // occupied: refused
        assertTrue(PosServer.tableEnabled(2))
        card("1").performClick()
        waitFor { shown("Mesa 1", "Deshabilitada") }
        assertFalse(PosServer.tableEnabled(1))

        // Tapping a disabled table, now outside disable mode, asks whether to enable it.
        card("1").performClick()
        rule.onNodeWithText("Mesa Deshabilitada").assertExists()
        rule.onNodeWithText("Sí, activar").performClick()
        waitFor { shown("Mesa 1", "Libre") }
        assertTrue(PosServer.tableEnabled(1))
    }

    @Test fun deliveryTab_listsDeliveryOrders_opensOne_orStartsANewOne() {
        login()
        rule.onNodeWithText("Delivery").performClick()
        waitFor { shown("Orden #2") }
        // Delivery order 2 belongs to table D1 and totals 36.00.
        assertTrue(shown("Orden #2", "Mesa D1", "Total: S/ 36.00"))
        rule.onNode(hasText("Orden #2") and hasClickAction()).performClick()
        // The log must show table id 7 opened with order 2; a new delivery order logs null in that
        // place instead.
        waitFor { orderScreenOpened("Selected Table ID: 7, Number: D1, State ID: 2, Orden: 2") }
        waitFor { shown("Orden #2") && shown("Total: S/ 36.00") }

        // A new delivery order shows none of the table's sent orders, only the total of its own lines.
        rule.onNodeWithContentDescription("Carlos Pérez").performClick()
        rule.onNodeWithText("Delivery").performClick()
        // The new-order button may not be ready at once, so the click is retried until it goes
        // through.
        waitFor { runCatching { rule.onNodeWithContentDescription("Nueva orden delivery").performClick() }.isSuccess }
        waitFor { orderScreenOpened("Selected Table ID: 7, Number: D1, State ID: 2, Orden: null") && shown("Total: S/ 0.00") }
        // Waits until the table's orders were requested, so the check below cannot pass before the
        // load that could bring Orden #2 back.
        waitFor { PosServer.lastRequest("caja/tables/orden/7") != null }
        rule.waitForIdle()
        assertFalse(shown("Orden #2"))
        assertTrue(shown("Total: S/ 0.00"))
    }

    @Test fun tappingAFreeTable_opensItsOrderScreen() {
        login()
        card("3").performClick()
        waitFor { orderScreenOpened("Selected Table ID: 3, Number: 3, State ID: 1,") }
        rule.onNodeWithText("Cambiar mesa").assertDoesNotExist()
    }

    @Test fun paidOrderPush_reloadsTheOpenGrid() {
        login()
        // Login asked MyApp for the socket channel; Robolectric records the service start instead of running it.
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val intent = shadowOf(app).nextStartedService
        assertEquals("canal-buen-sabor", intent.getStringExtra("SOCKET_CHANNEL"))
        // Runs the recorded start intent through a real service instance so it subscribes to
        // PosServer. The finally block destroys it, so the subscription ends with the test.
        val service = Robolectric.buildService(PusherForegroundService::class.java, intent).create().startCommand(0, 1)
        try {
            // The payment is only sent once exactly one subscriber exists; otherwise the push
            // could go out before anyone listens.
            waitFor { PosServer.subscribers() == 1 }
            PosServer.payOrder(1)
            waitFor { shown("Mesa 2", "Libre") && !shown("María López") }
        } finally {
            service.destroy()
        }
    }
}
