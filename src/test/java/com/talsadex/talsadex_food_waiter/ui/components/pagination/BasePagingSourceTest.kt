/*
 * Calls BasePagingSource.load directly with Refresh and Append params, using a fetchBlock lambda
 * that records its calls or throws. Pages are numbered from 1. A next key is expected only after a
 * full page, and a previous key only after page 1. A thrown error must become LoadResult.Error and
 * be reported through onError and onLoadingChanged.
 */
package com.talsadex.talsadex_food_waiter.ui.components.pagination

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class BasePagingSourceTest {

    @Test
    fun startsAtPageOneAndAsksForTheNextOnlyAfterAFullPage() = runBlocking {
        val asked = mutableListOf<Pair<Int, Int>>()
        // Page 1 comes back full, page 2 one short.
        val source = BasePagingSource(
            fetchBlock = { page, limit ->
                asked += page to limit
                List(if (page == 1) limit else limit - 1) { "p$page-$it" }
            },
            onLoadingChanged = {},
            onError = {}
        )

        // A Refresh with a null key loads page 1 at a load size of 10, and page 1 has no previous
        // key.
        val first = source.load(LoadParams.Refresh(null, 10, false)) as LoadResult.Page
        assertEquals(listOf(1 to 10), asked)
        assertNull(first.prevKey)
        assertEquals(2, first.nextKey)

        // Page 2 returns 9 of 10 items, so nextKey is null: a short page ends the list.
        val second = source.load(LoadParams.Append(2, 10, false)) as LoadResult.Page
        assertEquals(2 to 10, asked.last())
        assertEquals(1, second.prevKey)
        assertNull(second.nextKey)
    }

    @Test
    fun failedFetchReturnsErrorAndReportsIt() = runBlocking {
        val loading = mutableListOf<Boolean>()
        var error: String? = null
        val source = BasePagingSource<String>(
            fetchBlock = { _, _ -> throw IOException("sin conexión") },
            onLoadingChanged = { loading += it },
            onError = { error = it }
        )

        val result = source.load(LoadParams.Refresh(null, 10, false))

        assertTrue(result is LoadResult.Error)
        assertEquals("sin conexión", error)
        // Loading is reported true before the fetch and false after it fails, in that order.
        assertEquals(listOf(true, false), loading)
    }
}
