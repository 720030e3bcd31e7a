package com.talsadex.talsadex_food_waiter

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.PosServer

/** A delivery order from the delivery tab, with a seeded customer and a newly registered one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class DeliveryTest : AppScreenTest() {
    private fun button(description: String) = rule.onNodeWithContentDescription(description)

    private fun field(label: String): SemanticsNodeInteraction =
        rule.onAllNodes(hasSetTextAction() and hasText(label, substring = true)).onLast()

    /** The tab loads the orders of the delivery tables it already knows: as a user would, leave and reopen it until [order] shows. */
    private fun deliveryTab(order: String) = waitFor {
        shown(order) || runCatching {
            rule.onNodeWithText("Mesas").performClick()
            rule.onNodeWithText("Delivery").performClick()
            rule.waitForIdle()
        }.let { false }
    }

    @Test fun searchRegisterAndSend_listsTheOrderOnTheDeliveryTab() {
        login()
        deliveryTab("Orden #2")
        waitFor { // the tab reloads once more after it first shows: tap again if the button went away
            shown("Lomo saltado") || runCatching { button("Nueva orden delivery").performClick() }.let { false }
        }
        rule.onNode(hasText("Lomo saltado") and hasClickAction()).performClick()
        waitFor { runCatching { button("Enviar").assertIsEnabled() }.isSuccess }
        button("Enviar").performClick()
        waitFor { shown("Datos de entrega") }

        // Three letters of a seeded customer list them; picking one fills the contact and address fields.
        field("Buscar cliente").performTextInput("ros")
        waitFor { shown("Rosa Mendoza Díaz") }
        rule.onNode(hasText("Rosa Mendoza Díaz") and hasClickAction()).performClick()
        waitFor { shown("Jr. Huallaga 456, Cercado de Lima") }
        assertEquals(listOf("912345678", "Casa", "Jr. Huallaga 456, Cercado de Lima", "Cerca a la plaza"),
            listOf("Teléfono", "Alias", "Dirección completa", "Referencias adicionales").map { label ->
                field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text
            })

        // A new customer: the DNI fills the name; saving selects them, with their phone and address, in place of Rosa.
        button("Nuevo cliente").performClick()
        waitFor { shown("Registrar Persona") }
        field("N° de documento").performTextInput("12345678")
        waitFor { shown("LUIS ALBERTO GÓMEZ SALAS") && shown("MIRAFLORES") } // department, province, district follow the DNI
        field("Teléfono").performTextInput("999888777")
        rule.onNodeWithText("Guardar").performScrollTo().performClick()
        waitFor { !shown("Registrar Persona") && shown("CALLE LAS BEGONIAS 123") }

        rule.onNodeWithText("Enviar Orden de Delivery").performClick()
        waitFor { PosServer.orders().any { it.id == 3 } }
        val order = PosServer.orders().first { it.id == 3 }
        assertEquals(7, order.tableId)
        assertEquals(listOf("LUIS ALBERTO GÓMEZ SALAS", "CALLE LAS BEGONIAS 123", "999888777"),
            listOf("customer", "address", "telephone").map { order.delivery!!.get(it).asString })
        waitFor { !shown("Datos de entrega") }

        button("Carlos Pérez").performClick() // back to the tables
        waitFor { shown("Mesa 2", "María López") }
        deliveryTab("Orden #3")

        // Opened, the order screen shows, totals and prints that order alone, not the table's other one (#2).
        rule.onNode(hasText("Orden #3") and hasClickAction()).performClick()
        waitFor { shown("Orden #3") && shown("Total: S/ 28.00") }
        assertFalse(shown("Orden #2"))
        button("Reimprimir orden en cocina/barra").performScrollTo().performClick()
        waitFor { PosServer.lastRequest("caja/worker/re-print-ticket/3") != null }
    }
}
