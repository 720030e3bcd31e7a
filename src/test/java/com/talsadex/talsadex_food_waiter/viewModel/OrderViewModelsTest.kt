/*
 * Checks how three view models end a failed request. Cancelling an order with no server answers
 * false through its callback. A failed foods page leaves the paging refresh in an error state and
 * sets the view model's error. A document search that fails after a good one clears the name and
 * sets the error message. The first two aim at an address with nothing listening, and the third
 * uses PosServer with a token it issues.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import com.talsadex.talsadex_food_waiter.models.Foods
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PosServer

/** How the order and delivery view models end a failed request. */
@RunWith(RobolectricTestRunner::class)
class OrderViewModelsTest {
    private val nowhere = "127.0.0.1:9" // nothing listens: every call fails to connect

    @Test
    fun cancelOrdenWithoutConnectionAnswersFalse() {
        val vm = CancelOrdenViewModel().apply { initializeApiService(nowhere) }
        var result: Boolean? = null
        vm.cancelOrden("t", 1, "1234", "Cliente se retiró") { result = it }
        // The answer arrives later through the callback, so the test polls for it.
        waitUntil { result != null }
        assertEquals(false, result)
    }

    @Test
    fun failedFoodsPageIsAnErrorNotTheEndOfTheList() {
        val vm = FoodsViewModel()
        // A presenter with a no-op event handler is enough to collect the paging data and expose
        // its load states.
        val presenter = object : PagingDataPresenter<Foods>() {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<Foods>) {}
        }
        val scope = MainScope()
        // collectLatest hands each new PagingData to the presenter; the scope is cancelled at the
        // end to stop collecting.
        scope.launch { vm.recordsFoods("t", nowhere, 0, "").collectLatest { presenter.collectFrom(it) } }
        waitUntil { vm.error.value != null }
        assertTrue(presenter.loadStateFlow.value?.refresh is LoadState.Error)
        scope.cancel()
    }

    @Test
    fun failedDocumentSearchClearsThePreviousPersonAndTellsWhy() {
        PosServer.start()
        PosServer.reset()
        val vm = PersonTablesViewModel().apply { initializeApiService("localhost") }
        val token = PosServer.tokenFor("1234")
        vm.searchPerson(token, "1", "12345678")
        // The first search must set a name, so the empty name afterwards shows it was cleared.
        waitUntil { vm.isSearching.value == false && vm.personName.value == "LUIS ALBERTO GÓMEZ SALAS" }

        vm.searchPerson(token, "1", "11111111") // no such DNI
        waitUntil { vm.isSearching.value == false }
        assertEquals("", vm.personName.value)
        // The message carries the HTTP status PosServer returns for an unknown DNI.
        assertEquals("Error de respuesta: 404", vm.errorMessage.value)
    }
}
