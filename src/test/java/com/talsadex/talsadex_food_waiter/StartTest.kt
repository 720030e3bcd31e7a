/*
 * Launches MainActivity with PosServer started and reset and no fqdn saved, then drives the server
 * setup screen. A domain that verifies moves on to linking and is stored. An empty or unknown
 * domain shows an error and the screen stays. A plain unit test covers extractBaseDomain. prefs
 * reads the same app_prefs file the app writes, so tests can check what setup stored.
 */
package com.talsadex.talsadex_food_waiter

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PosServer

/** Start without a saved domain: server setup (route mainScreen) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Runs when the test class is constructed, before the rule launches MainActivity, so PosServer
     * is up and clean at the app's first request.
     */
    init {
        PosServer.start()
        PosServer.reset()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each poll drains the Robolectric main looper before searching, so work posted there can
     * produce the text. The wait fails after 15 s.
     */
    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun verify(domain: String) {
        // The setup screen is only expected after the Compose clock has moved 3 s.
        rule.mainClock.advanceTimeBy(3_000)
        waitForText("Configurar servidor")
        // An empty domain skips typing, so Verificar runs on the field as it first shows.
        if (domain.isNotEmpty()) rule.onNode(hasSetTextAction()).performTextInput(domain)
        rule.onNodeWithText("Verificar").performClick()
    }

    @Test fun freshStartShowsServerSetup_localhostReachesLogin() {
        verify("localhost")
        waitForText("Completar Vinculación")
        // Reaching the linking screen must go together with the domain being saved under fqdn.
        assertEquals("localhost", prefs.getString("fqdn", null))
    }

    @Test fun emptyDomainShowsErrorAndStays() {
        verify("")
        waitForText("Ingresa el dominio del servidor")
        rule.onNodeWithText("Configurar servidor").assertExists()
    }

    @Test fun unknownDomainShowsErrorAndStays() {
        verify("desconocido.invalid")
        waitForText("Dominio no encontrado")
        rule.onNodeWithText("Configurar servidor").assertExists()
        assertNull(prefs.getString("fqdn", null))
    }

    @Test fun extractBaseDomainDropsOnlyTheSubdomain() {
        assertEquals("localhost", extractBaseDomain("localhost"))
        // Only the first label is dropped, and a name with two labels stays as is. Surrounding
        // spaces are trimmed, and null gives an empty string.
        assertEquals("dominio.com", extractBaseDomain("empresa.dominio.com"))
        assertEquals("dominio.com", extractBaseDomain(" dominio.com "))
        assertEquals("", extractBaseDomain(null))
    }
}
