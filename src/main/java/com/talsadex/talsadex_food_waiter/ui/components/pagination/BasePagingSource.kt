package com.talsadex.talsadex_food_waiter.ui.components.pagination

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CancellationException

/**
 * PagingSource genérico por número de página. Empieza en la página 1 cuando Paging no da clave,
 * pide la siguiente página solo mientras la anterior llega completa, e informa la carga y los
 * errores por sus callbacks.
 */
class BasePagingSource<T : Any>(
    private val fetchBlock: suspend (page: Int, limit: Int) -> List<T>,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val onError: (String) -> Unit
) : PagingSource<Int, T>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: STARTING_PAGE
        val limit = params.loadSize
        onLoadingChanged(true)
        return try {
            val data = fetchBlock(page, limit)
            LoadResult.Page(
                data = data,
                prevKey = if (page == STARTING_PAGE) null else page - 1,
                nextKey = if (data.size < limit) null else page + 1
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Error al cargar la página $page: ${e.message}", e)
            onError(e.message ?: "Error al cargar los datos")
            LoadResult.Error(e)
        } finally {
            onLoadingChanged(false)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return state.anchorPosition?.let { anchor ->
            val closestPage = state.closestPageToPosition(anchor)
            closestPage?.prevKey?.plus(1) ?: closestPage?.nextKey?.minus(1)
        }
    }

    companion object {
        private const val TAG = "BasePagingSource"
        private const val STARTING_PAGE = 1
    }
}
