package com.talsadex.talsadex_food_waiter

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import stubs.PosServer

/** Shared steps of the screen tests: MainActivity against a fresh stand-in, logged in as Carlos Pérez (PIN 1234). */
abstract class AppScreenTest {
    init {
        PosServer.start()
        PosServer.reset()
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().clear().putString("fqdn", "localhost").commit()
    }

    val rule = createAndroidComposeRule<MainActivity>()

    /** Runs the main looper dry after the activity closes: a dispatch of Compose's static main dispatcher
     *  (paging's) left pending when Robolectric resets the looper would block the next test's paging. */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun after() = shadowOf(Looper.getMainLooper()).idle()
    }).around(rule)

    fun waitFor(what: () -> Boolean) = rule.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        what()
    }

    fun shown(vararg texts: String) =
        rule.onAllNodes(texts.map { hasText(it) }.reduce { a, b -> a and b }).fetchSemanticsNodes().isNotEmpty()

    /** Splash, then the PIN pad: 1 2 3 4 and the confirm key (the clickable right of "0"). */
    fun login() {
        rule.mainClock.advanceTimeBy(3_000)
        waitFor { rule.onAllNodesWithText("0").fetchSemanticsNodes().isNotEmpty() }
        "1234".forEach { rule.onNodeWithText(it.toString()).performClick() }
        val zero = rule.onNodeWithText("0").fetchSemanticsNode().boundsInRoot
        val keys = rule.onAllNodes(hasClickAction())
        keys[keys.fetchSemanticsNodes().indexOfFirst {
            it.boundsInRoot.top == zero.top && it.boundsInRoot.left > zero.left
        }].performClick()
        waitFor { shown("Mesa 2", "María López") }
    }
}
