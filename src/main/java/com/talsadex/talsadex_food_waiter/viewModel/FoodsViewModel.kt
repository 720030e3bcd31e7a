/*
 * Exposes a paged stream of food records fetched from the host named by fqdn, filtered by category
 * and a search value. recordsFoods builds a Pager whose sources call ApiService.getFoods page by
 * page through BasePagingSource, and unsuccessful responses become exceptions. Loading and error
 * callbacks from the source are posted into LiveData that the UI can observe alongside the paged
 * flow.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.ui.components.pagination.BasePagingSource
import kotlinx.coroutines.flow.Flow
import java.io.IOException

class FoodsViewModel : ViewModel() {
    private val _foods = MutableLiveData<List<Foods>>()
    val foods: LiveData<List<Foods>> get() = _foods

    /**
     * _isLoading and _error are written with postValue from the paging callbacks, which may run
     * off the main thread; if several posts arrive before the main thread runs, observers see only
     * the last one.
     */
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> get() = _error

    /**
     * Each call builds a new Pager with its own cache, so a caller should keep and collect one
     * returned flow rather than call this again. cachedIn keeps loaded pages in viewModelScope, so
     * a collector that subscribes again after a configuration change gets them without new
     * requests.
     */
    fun recordsFoods(
        token: String,
        fqdn: String,
        category: Int,
        value: String,
    ): Flow<PagingData<Foods>> {
        Log.d(TAG, "Iniciando RecordsFoods con parámetros:")
        Log.d(TAG, "- FQDN: $fqdn")
        Log.d(TAG, "- Category: $category")
        Log.d(TAG, "- Value: $value")
        // Only whether a token exists is logged, never the token itself.
        Log.d(TAG, "- Token presente: ${token.isNotEmpty()}")

        // pageSize and initialLoadSize are both 10, so the first load asks for the same count as
        // every later page; initialKey null leaves the first page number to BasePagingSource.
        return Pager(
            config = PagingConfig(pageSize = 10, initialLoadSize = 10),
            initialKey = null,
            pagingSourceFactory = {
                BasePagingSource(
                    fetchBlock = { page, limit ->
                        Log.d(TAG, "Iniciando petición de página $page con tamaño $limit")
                        try {
                            // The service is looked up inside fetchBlock, so every page load,
                            // including loads after a refresh, resolves it again from fqdn.
                            val service = DynamicRetrofit.getInstance(fqdn)
                                .create(ApiService::class.java)
                            
                            Log.d(TAG, "ApiService creado correctamente")
                            
                            // Only page changes between calls; category, value and the six false
                            // flags stay the same for every page of this Pager.
                            val response = service.getFoods(
                                "Bearer $token",
                                category,
                                false,
                                false,
                                page,
                                false,
                                false,
                                false,
                                false,
                                value
                            )
                            
                            Log.d(TAG, "Respuesta recibida - Código: ${response.code()}")
                            Log.d(TAG, "Es exitosa: ${response.isSuccessful}")
                            
                            if (response.isSuccessful) {
                                // A missing body or data field gives an empty list, so a
                                // successful but empty response yields a page with no items
                                // instead of an error.
                                val data = response.body()?.data ?: emptyList()
                                Log.d(TAG, "Datos cargados exitosamente: ${data.size} elementos")
                                Log.d(TAG, "Primeros elementos: ${data.take(3).map { it.description }}")
                                data
                            } else {
                                Log.e(TAG, "Error en respuesta: ${response.code()} - ${response.message()}")
                                Log.e(TAG, "Error body: ${response.errorBody()?.string()}")
                                // Thrown so the page ends as an error, not as the end of the list.
                                throw IOException("Error en respuesta: ${response.code()}")
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Excepción al obtener foods", e)
                            Log.e(TAG, "Mensaje de error: ${e.message}")
                            Log.e(TAG, "Tipo de excepción: ${e.javaClass.simpleName}")
                            // Rethrown after logging so the failure still reaches BasePagingSource
                            // rather than stopping here.
                            throw e
                        }
                    },
                    onLoadingChanged = { loading -> 
                        Log.d(TAG, "Estado de carga cambiado: $loading")
                        _isLoading.postValue(loading) 
                    },
                    onError = { message -> 
                        Log.e(TAG, "Error en PagingSource: $message")
                        _error.postValue(message) 
                    }
                )
            }
        ).flow.cachedIn(viewModelScope)
    }

    companion object {
        private const val TAG = "FoodsViewModel"
    }
}
