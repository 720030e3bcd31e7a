/*
 * Renders FormDeliveryDialog on its own inside a compose rule, with callbacks that record each
 * error message and count successes, then drives it by its label texts. The first test presses
 * send three times and adds one field after each press. It expects one distinct error per press,
 * in the order customer, address, phone, and no success. The second test points the stored domain
 * at a port where nothing answers, adds one product, fills every field and sends twice. It expects
 * a connection error each time and the send button still on screen.
 */
package com.talsadex.talsadex_food_waiter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.ui.components.dialog.FormDeliveryDialog
import com.talsadex.talsadex_food_waiter.viewModel.WaiterViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The delivery dialog's own rules: what it refuses before sending, and that a failed send can be retried. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class DeliveryFormRulesTest {
    private val rule = createComposeRule()

    // The app's manifest declares no bare ComponentActivity for the compose rule to host the dialog in.
    @get:Rule val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : Statement() {
            // Registers ComponentActivity with a main launcher filter in Robolectric's package
            // manager before the inner compose rule starts, so that rule has an activity it can
            // launch.
            override fun evaluate() {
                val context = ApplicationProvider.getApplicationContext<Context>()
                val component = ComponentName(context, ComponentActivity::class.java)
                shadowOf(context.packageManager).addActivityIfNotPresent(component)
                shadowOf(context.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                })
                base.evaluate()
            }
        }
    }.around(rule)

    /**
     * Every onError message in arrival order; the tests compare the whole list, so the count and
     * the order both matter.
     */
    private val errors = mutableListOf<String>()
    /**
     * Number of onSuccess calls; the refusal test requires it to stay 0.
     */
    private var sent = 0
    /**
     * Created directly, with no factory; the second test adds a product to it before the dialog is
     * shown.
     */
    private val waiter = WaiterViewModel()

    private fun show() {
        rule.setContent {
            FormDeliveryDialog(
                onDismiss = {}, modifier = Modifier, waiterViewModel = waiter, tableid = "7",
                isToCarry = false, onSuccess = { sent++ }, onError = { errors += it }
            )
        }
    }

    private fun send() {
        rule.onNodeWithText("Enviar Orden de Delivery").performClick()
        // Lets composition settle after the click before the next input or assertion.
        rule.waitForIdle()
    }

    /**
     * Each press reports only the first missing field, so adding one field per press moves the
     * error along by one. With nothing typed the customer error appears, with a name the address
     * error, and with a name and an address the phone error.
     */
    @Test fun refusesMissingCustomerThenAddressThenPhone() {
        show()
        send()
        rule.onNodeWithText("Buscar cliente").performTextInput("Ana")
        send()
        rule.onNodeWithText("Dirección completa").performTextInput("Av. Sol 123")
        send()
        assertEquals(
            listOf("Debe seleccionar un cliente", "La dirección de entrega es requerida", "El número de teléfono es requerido"),
            errors
        )
        assertEquals(0, sent)
    }

    @Test fun failedSendLeavesTheDialogAbleToSendAgain() {
        // A domain where nothing listens: the send reaches the network and fails.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putString("fqdn", "127.0.0.1:9").putString("token", "t").commit()
        // Adds one product, parsed from JSON with Gson, to the shared WaiterViewModel before the
        // dialog appears.
        waiter.addProduct(Gson().fromJson(
            """{"id":1,"description":"Lomo","price":20.0,"item":{"id":1,"description":"Lomo","delivery_cost":null,
               "unit_type_id":"ZZ","is_set":0,"warehouses":[]}}""", Foods::class.java))
        show()
        rule.onNodeWithText("Buscar cliente").performTextInput("Ana")
        rule.onNodeWithText("Teléfono").performTextInput("987654321")
        rule.onNodeWithText("Dirección completa").performTextInput("Av. Sol 123")
        // Waits for each error before pressing again: n=0 waits for one error and n=1 for two, so
        // the second press shows the dialog accepted a new attempt after a failure.
        repeat(2) { n ->
            send()
            rule.waitUntil(10_000) { errors.size == n + 1 }
        }
        assertEquals(listOf("Error de conexión", "Error de conexión"), errors)
        rule.onNodeWithText("Enviar Orden de Delivery").assertExists()
    }
}
