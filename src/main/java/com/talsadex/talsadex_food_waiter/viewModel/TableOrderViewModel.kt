/*
 * Fetches the TableOrder rows for a domain and keeps them as LiveData for screens to observe. Each
 * successful call replaces the whole list, and a missing body or data field turns it into an empty
 * list. An HTTP error or exception only logs, so the last list stays. The list starts empty rather
 * than null.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.TableOrder
import kotlinx.coroutines.launch

/**
 * Qué mesero atiende cada mesa ocupada y el id de su orden.
 */
class TableOrderViewModel : ViewModel() {

    private val TAG = "TableOrderViewModel"

    private val _tableOrders = MutableLiveData<List<TableOrder>>(emptyList())
    val tableOrders: LiveData<List<TableOrder>> = _tableOrders

    fun recordTableOrder(token: String, fqdn: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getTableOrder("Bearer $token")
                if (response.isSuccessful) {
                    // For example, a body whose data is null clears the list instead of keeping
                    // the earlier rows.
                    _tableOrders.value = response.body()?.data ?: emptyList()
                    Log.d(TAG, "Respuesta exitosa: ${response.body()}")
                } else {
                    Log.e(TAG, "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Excepción al llamar API: ${e.message}", e)
            }
        }
    }
}
