/*
 * Drives a table's order screen through the app's UI against PosServer, once on a landscape tablet
 * and once on a phone. OrderScreenBase gives both test classes their shared steps: opening a table
 * after login, tapping bottom-row buttons, reading totals and sending lines. Each test therefore
 * starts with openTable and then works on a single table. Tests check both what the screen shows
 * and what reached PosServer (its orders and last requests). Many expectations rest on PosServer's
 * fixed data: prices, stock levels, order numbers and which tables start free or occupied.
 */
package com.talsadex.talsadex_food_waiter

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PosServer
import java.time.Duration

/** Shared steps: open a table's order screen. */
abstract class OrderScreenBase : AppScreenTest() {
    /**
     * Counts the semantics nodes that carry this content description, so a test can tell how many
     * order lines show a per-line button such as Quitar. The count is zero when none show.
     */
    fun count(description: String) = rule.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().size

    /**
     * Returns the node with this content description. Assertions or actions on it fail if no node
     * or more than one node matches, so it suits buttons that appear only once.
     */
    fun button(description: String): SemanticsNodeInteraction = rule.onNodeWithContentDescription(description)

    /** A button of the order's bottom row, which scrolls sideways on a phone. */
    fun tap(description: String) = button(description).performScrollTo().performClick()

    /**
     * Logs in, then taps the clickable card with this table's label. Before returning it waits
     * until both the waiter's name in the header and the table label show. The table must be
     * visible on the grid right after login.
     */
    fun openTable(number: String) {
        login()
        // Requiring a click action picks the card rather than any plain text that repeats the
        // label.
        rule.onNode(hasText("Mesa $number") and hasClickAction()).performClick()
        waitFor { shown("Carlos Pérez") && shown("Mesa $number") }
    }

    /** Lets the message (1.5 s) go, so it no longer covers a dialog's buttons. */
    fun settle() = rule.mainClock.advanceTimeBy(2_000)

    /**
     * The amount is passed as the screen formats it, with two decimals, e.g. total("28.00") for
     * one Lomo saltado.
     */
    fun total(amount: String) = waitFor { shown("Total: S/ $amount") }

    /** Send the lines: the order lands on the table, the lines clear and the sent order shows. */
    fun sendAndCheck(tableId: Int, ordenText: String) {
        // The send button sits in the bottom row, so tap scrolls to it first; on a phone it can
        // start off-screen.
        tap("Enviar")
        // The server side is checked first: some order stored on PosServer must now carry this
        // table id.
        waitFor { PosServer.orders().any { it.tableId == tableId } }
        // Then the screen: the line list shows its empty text and the new order's number appears.
        waitFor { shown("Lista Vacía") && shown(ordenText) }
    }
}

/** Order screen on a tablet in landscape (jobs 9-12, 14, 15, 18). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class OrderTabletTest : OrderScreenBase() {

    /**
     * Finds the search field by its placeholder and types into it. Typing adds to what the field
     * holds, which is why tests clear the search with Limpiar búsqueda before entering a new term.
     */
    private fun search(text: String) {
        rule.onNode(hasSetTextAction() and hasText("Buscar productos...")).performTextInput(text)
    }

    /**
     * Taps the product's clickable card. The wait only needs the name to still show, so callers
     * check the result message themselves: added, out of stock, or a recipe shortage.
     */
    private fun add(food: String) {
        rule.onNode(hasText(food) and hasClickAction()).performClick()
        waitFor { shown(food) }
    }

    /**
     * Covers the tablet's product list: the opened category list must not offer INSUMOS, Bebidas
     * narrows to drinks, and Todas las categorías restores everything. Searching "aji" must find
     * Ají de gallina, so the search is expected to ignore the accent.
     */
    @Test fun categoriesAndFoodsShow_andNarrowByCategoryAndSearch() {
        openTable("1")
        waitFor { shown("Papa a la huancaína") }
        assertTrue(shown("S/ 12.00"))
        rule.onNodeWithText("Todas las categorías").performClick()
        rule.waitForIdle()
        assertFalse(shown("INSUMOS"))
        rule.onNodeWithText("Bebidas").performClick()
        waitFor { shown("Chicha morada 1L") && !shown("Papa a la huancaína") }
        assertTrue(shown("Inca Kola 500ml"))

        rule.onNodeWithText("Bebidas").performClick()
        // With the menu open, more than one node carries this text; onLast takes the one the test
        // treats as the menu entry.
        rule.onAllNodesWithText("Todas las categorías").onLast().performClick()
        search("aji")
        waitFor { shown("Ají de gallina") && !shown("Chicha morada 1L") }
        button("Limpiar búsqueda").performClick()
        waitFor { shown("Papa a la huancaína") }
    }

    /**
     * Ceviche mixto is refused for lack of stock and Causa limeña is added. A set whose recipe
     * needs the ceviche is refused, naming that ingredient, while another set is accepted. A
     * service item skips the stock check entirely.
     */
    @Test fun stockRules_refuseWithoutStock_setsGoThroughTheRecipe() {
        openTable("1")
        waitFor { shown("Ceviche mixto") }
        add("Ceviche mixto")
        waitFor { shown("No disponible por falta de stock") }
        add("Causa limeña")
        waitFor { shown("✓ Causa limeña agregado a la orden") }
        search("combo")
        waitFor { shown("Combo marino") }
        add("Combo marino")
        waitFor { shown("Stock insuficiente: Ceviche mixto") }
        add("Combo brasa")
        waitFor { shown("✓ Combo brasa agregado a la orden") }
        button("Limpiar búsqueda").performClick()
        search("descorche") // a service (unit ZZ) has no stock rule
        waitFor { shown("Servicio de descorche") }
        add("Servicio de descorche")
        total("50.00") // 14 + 21 + 15
    }

    /**
     * One Lomo saltado costs 28.00, and Aumentar makes two (56.00). Take-away adds 2.00 per unit.
     * Llevar moves every line to take-away and back, and Disminuir returns to one unit.
     */
    @Test fun lineEdits_changeLineAndTotal_takeAwayAddsTheDeliveryCost() {
        openTable("1")
        waitFor { shown("Lomo saltado") }
        add("Lomo saltado")
        total("28.00")
        button("Aumentar").performClick()
        total("56.00")
        rule.onNodeWithText("Para llevar").performClick() // 2 x (28 + delivery cost 2.00)
        total("60.00")
        tap("Llevar") // all lines to take away, then all back
        total("60.00")
        tap("Llevar")
        // The first Llevar left 60.00 because the only line was already take-away. The second
        // Llevar brings every line back, so the delivery cost goes and 56.00 remains.
        total("56.00")
        button("Disminuir").performClick()
        total("28.00")

        settle()
        button("Observación").performClick()
        waitFor { shown("Sin cebolla") }
        // "Poco picante" (id 2) is gone from the server already: deleting it fails, and the dialog says so.
        OkHttpClient().newCall(Request.Builder().url("https://localhost/api/caja/observations/remove/2")
            .header("Authorization", "Bearer ${PosServer.tokenFor("1234")}").build()).execute().close()
        // A long press on a preset observation opens its delete prompt; a normal tap would select
        // it instead.
        rule.onNodeWithText("Poco picante").performTouchInput { longClick() }
        rule.onNodeWithText("Eliminar").performClick()
        waitFor { shown("No se pudo eliminar la observación") }
        rule.onAllNodesWithText("Cancelar").onLast().performClick() // the delete dialog's
        waitFor { shown("Sin cebolla") && !shown("Poco picante") } // the list reloads
        rule.onNodeWithText("Sin cebolla").performClick()
        rule.onNodeWithText("Guardar").performClick()
        // The preset list's heading disappearing shows the dialog closed after saving, while the
        // chosen observation still shows on the line.
        waitFor { shown("Sin cebolla") && !shown("Observaciones predefinidas:") }

        rule.onNodeWithText("Dividir órdenes").assertExists()
        // Removing the only line brings the total to 0.00 and the empty-list text back.
        button("Quitar").performClick()
        total("0.00")
        assertTrue(shown("Lista Vacía"))
    }

    /**
     * With the split switch off, adding the same food twice merges into one line, so only one
     * Quitar button shows. After switching it on, a third add makes a separate line. The total
     * still counts every unit: 3 × 12.00 = 36.00.
     */
    @Test fun splitOrders_addsSeparateLines() {
        openTable("1")
        waitFor { shown("Papa a la huancaína") }
        add("Papa a la huancaína")
        add("Papa a la huancaína")
        waitFor { count("Quitar") == 1 }
        rule.onNode(hasText("Dividir órdenes")).assertExists()
        // The last toggleable node is taken as the split switch, so a toggle placed after it in
        // the tree would be clicked instead.
        rule.onAllNodes(isToggleable()).onLast().performClick()
        add("Papa a la huancaína")
        waitFor { count("Quitar") == 2 }
        total("36.00")
    }

    @Test fun sending_occupiesTheTable_andClearsTheLines() {
        openTable("1")
        waitFor { shown("Papa a la huancaína") }
        add("Papa a la huancaína")
        settle()
        button("Observación").performClick()
        waitFor { shown("Poco picante") }
        rule.onNodeWithText("Poco picante").performClick()
        rule.onNodeWithText("Guardar").performClick()
        waitFor { shown("Poco picante") && !shown("Observaciones predefinidas:") }
        // PosServer's data already holds orders #1 and #2, so the new order shows as #3.
        sendAndCheck(1, "Orden #3")
        val order = PosServer.orders().first { it.tableId == 1 }
        assertEquals(1, order.workerId)
        // single() also fails unless the sent order holds exactly one line.
        assertEquals("Poco picante", order.lines.single().observation)
        // The total keeps 12.00 although the line list is now empty: the amount of the sent order
        // still counts.
        total("12.00")
        button("Carlos Pérez").performClick() // the header's back arrow carries the waiter's name
        waitFor { shown("Mesa 1", "Ocupada", "Carlos Pérez") }
    }

    /** The order screen of occupied table 2 (order 1, 66.00): prints reach the stand-in, each button rests 2 s. */
    @Test fun printButtons_reachTheStandIn() {
        openTable("2")
        waitFor { shown("Orden #1") }
        total("66.00")
        // Pairs each print button's content description with the request path PosServer must
        // receive for order 1.
        listOf(
            "Reimprimir orden en cocina/barra" to "caja/worker/re-print-ticket/1?re_printer=true",
            "Reimprimir orden en caja" to "caja/worker/record-worker/1?re_printer=true",
            "Imprimir Precuenta" to "caja/worker/record-worker/1?precuenta=true&printpos=true"
        ).forEach { (description, request) ->
            tap(description)
            // The button must be disabled right after the tap, before the request is even seen.
            button(description).assertIsNotEnabled()
            waitFor { PosServer.lastRequest(request) != null }
            // Both the Robolectric main looper and the Compose clock move 2 s, so the button's
            // rest period ends whichever clock schedules it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            rule.mainClock.advanceTimeBy(2_000)
            // assertIsEnabled throws while the button is disabled, and runCatching turns that into
            // a condition that can be polled.
            waitFor { runCatching { button(description).assertIsEnabled() }.isSuccess }
        }
    }

    /** Cancel order 1 of table 2: a wrong PIN keeps it, the right one removes it and frees the table. */
    @Test fun cancel_rightPinRemoves_wrongPinDoesNot() {
        openTable("2")
        waitFor { shown("Orden #1") }
        tap("Anular orden")
        rule.onNode(hasSetTextAction() and hasText("Ingrese una nota")).performTextInput("Cliente se retiró")
        // Presses Borrar four times to empty any earlier digits, then enters each digit, confirms
        // and waits for the UI to go idle.
        fun pin(digits: String) {
            repeat(4) { button("Borrar").performClick() }
            // onLast picks the keypad key when the same digit also shows as text elsewhere on
            // screen.
            digits.forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }
            button("Confirmar").performClick()
            rule.waitForIdle()
        }
        pin("9999")
        // Gives the rejection time to show. After it, the order must still exist on PosServer and
        // the PIN prompt must stay open.
        rule.mainClock.advanceTimeBy(1_000)
        assertTrue(PosServer.orders().any { it.id == 1 })
        assertTrue(shown("Ingrese su PIN de seguridad"))
        pin("1234")
        waitFor { PosServer.orders().none { it.id == 1 } }
        waitFor { shown("Mesa 2", "Libre") }
    }
}

/** Order screen on a phone: products come from the cart panel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OrderPhoneTest : OrderScreenBase() {

    /**
     * On a phone the products live in a panel opened from the cart button. Inside it the same
     * category, search and stock rules hold as on the tablet. The add message there reads
     * "agregado ✓".
     */
    @Test fun cartPanel_narrowsAndAdds_withStockRules_thenSends() {
        openTable("3")
        button("Carrito de compras").performClick()
        waitFor { shown("Agregar Productos") && shown("Papa a la huancaína") }
        rule.onNodeWithText("Todas las categorías").performClick()
        rule.onNodeWithText("Bebidas").performClick()
        waitFor { shown("Chicha morada 1L") && !shown("Papa a la huancaína") }
        rule.onNode(hasText("Chicha morada 1L") and hasClickAction()).performClick()
        waitFor { shown("Chicha morada 1L agregado ✓") }
        rule.onNodeWithText("Bebidas").performClick()
        rule.onAllNodesWithText("Todas las categorías").onLast().performClick()
        rule.onNode(hasSetTextAction() and hasText("Buscar productos...")).performTextInput("ceviche")
        waitFor { shown("Ceviche mixto") && !shown("Inca Kola 500ml") }
        rule.onNode(hasText("Ceviche mixto") and hasClickAction()).performClick()
        waitFor { shown("No disponible por falta de stock") }
        button("Limpiar búsqueda").performClick()
        rule.onNode(hasSetTextAction() and hasText("Buscar productos...")).performTextInput("combo")
        waitFor { shown("Combo marino") }
        rule.onNode(hasText("Combo marino") and hasClickAction()).performClick() // a set: the recipe check refuses
        waitFor { shown("Stock insuficiente: Ceviche mixto") }
        button("Cerrar").performClick()
        waitFor { shown("Chicha morada 1L") }
        // Only the drink was accepted, so its price alone makes the total.
        total("10.00")
        sendAndCheck(3, "Orden #3")
        // Mesas returns to the grid, where table 3 must now show as occupied by the logged-in
        // waiter.
        rule.onNodeWithText("Mesas").performClick()
        waitFor { shown("Mesa 3", "Ocupada", "Carlos Pérez") }
    }

    /** The header's orientation lock is saved and applied (a phone locks portrait); the indicator shows the ping. */
    @Test fun headerTools_lockOrientation_andShowThePing() {
        openTable("3")
        button("Cambiar orientación").performClick()
        // On a phone, the first press locks to portrait. The same value is written to
        // APP_PREFERENCES under SCREEN_ORIENTATION; the -1 default makes the assertion fail if
        // nothing was saved.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, rule.activity.requestedOrientation)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, rule.activity
            .getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).getInt("SCREEN_ORIENTATION", -1))
        // Any text containing " ms" counts as the ping indicator showing a reading.
        waitFor { rule.onAllNodes(hasText(" ms", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
