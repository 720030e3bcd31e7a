package com.talsadex.talsadex_food_waiter

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.talsadex.talsadex_food_waiter.services.PusherForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PosServer

/** PIN login on the phone layout, with a saved domain and the server's own version (so login opens). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
open class LoginTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    init {
        PosServer.start()
        PosServer.reset()
        // A token saved by an earlier session: the login screen shows the company.
        prefs.edit().putString("fqdn", "localhost").putString("token", PosServer.tokenFor("4321")).commit()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    protected fun waitForText(text: String) = rule.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Types the PIN on the pad, then the check key (the key right of "0"). */
    protected fun enterPin(pin: String) {
        rule.mainClock.advanceTimeBy(3_000)
        waitForText("0")
        pin.forEach { rule.onNodeWithText(it.toString()).performClick() }
        val zero = rule.onNodeWithText("0").fetchSemanticsNode().boundsInRoot
        val keys = rule.onAllNodes(hasClickAction())
        keys[keys.fetchSemanticsNodes().indexOfFirst {
            it.boundsInRoot.top == zero.top && it.boundsInRoot.left > zero.left
        }].performClick()
    }

    @Test fun sameVersionOpensLoginWithTheCompanyName() {
        rule.mainClock.advanceTimeBy(3_000)
        waitForText("El Buen Sabor")
    }

    @Test fun waiterPinOpensTablesAndStartsTheSocket() {
        enterPin("1234")
        waitForText("Mesa 1")
        assertEquals("Carlos Pérez", prefs.getString("userName", null))
        rule.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).peekNextStartedService() != null
        }
        val service = shadowOf(app).nextStartedService
        assertEquals(PusherForegroundService::class.java.name, service.component!!.className)
        assertEquals("canal-buen-sabor", service.getStringExtra("SOCKET_CHANNEL"))
    }

    /** The check key stays grey below 4 digits and sends nothing. */
    @Test fun threeDigitPinIsRefused() {
        enterPin("123")
        rule.waitForIdle()
        rule.onNodeWithText("Ingresa un PIN válido").assertDoesNotExist()
        rule.onNodeWithText("0").assertExists()
    }

    /** A full 6-digit PIN is sent; the error's Aceptar closes it. */
    @Test open fun wrongPinIsRefused() {
        enterPin("999999")
        waitForText("PIN incorrecto")
        rule.onNodeWithText("Mesa 1").assertDoesNotExist()
        rule.onNodeWithText("Aceptar").performClick()
        rule.onNodeWithText("PIN incorrecto").assertDoesNotExist()
    }

    /** Nothing of the refused worker's session is kept. */
    @Test fun workerWhoIsNotAWaiterIsRefused() {
        enterPin("5678")
        waitForText("Contraseña incorrecta")
        rule.onNodeWithText("Mesa 1").assertDoesNotExist()
        assertNull(prefs.getString("userName", null))
    }
}

/** The same on the tablet-landscape layout (DeviceConfiguration.TabletLandscape, isTablet). */
@Config(qualifiers = "w1280dp-h800dp-land")
class LoginTabletTest : LoginTest() {
    /** The tablet's error dialog has no button: back or a tap outside closes it. */
    @Test override fun wrongPinIsRefused() {
        enterPin("999999")
        waitForText("PIN incorrecto")
        rule.onNodeWithText("Mesa 1").assertDoesNotExist()
    }
}
