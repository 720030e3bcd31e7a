/*
 * Checks TableViewModel against the in-process POS server. waitUntil idles the main looper until a
 * condition holds, so the test can assert on the view model's settled values after its
 * asynchronous loads.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PosServer

/** Runs the main looper until [done] holds (10 s at most): the view model tests' wait. */
internal fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        // Robolectric runs posted main-thread work only when the looper is idled; without this the
        // results never arrive.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/** The tables screen's view models against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TableViewModelsTest {
    @Before fun setUp() {
        PosServer.start()
        // start() returns early once a server runs, so reset clears what earlier tests left
        // behind.
        PosServer.reset()
    }

    @Test
    fun recordTablesPublishesTheAreaAndAFailureLeavesItsError() {
        val vm = TableViewModel()
        vm.recordTables(PosServer.tokenFor("1234"), "localhost", "1")
        waitUntil { vm.tables.value!!.isNotEmpty() && vm.isLoading.value == false }

        assertEquals(listOf("1", "2", "3", "4", "5", "6"), vm.tables.value!!.map { it.number })
        assertEquals(listOf("Salón", "Terraza"), vm.zones.value!!.map { it.name })
        assertNull(vm.error.value)

        // The server knows no such token and answers 401, which should surface as error.
        vm.recordTables("token-vencido", "localhost", "1")
        waitUntil { vm.error.value != null && vm.isLoading.value == false }
        assertNotNull(vm.error.value)
    }
}
