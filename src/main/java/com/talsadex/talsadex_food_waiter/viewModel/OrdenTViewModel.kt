/*
 * Keeps one combined list of sent orders that can span several tables. Each recordOrdenesT call
 * fetches a single table's orders and merges them into that list. The list starts empty, and
 * clearOrdentT empties it again. A failed request only logs and leaves the list as it was.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.OrdenT
import kotlinx.coroutines.launch

/**
 * Órdenes ya enviadas de una mesa.
 */
class OrdenTViewModel : ViewModel() {

    private val TAG = "OrdenTViewModel"

    private val _ordenesT = MutableLiveData<List<OrdenT>>(emptyList())
    val ordenesT: LiveData<List<OrdenT>> = _ordenesT

    fun recordOrdenesT(token: String, fqdn: String, tableId: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getOrdenP("Bearer $token", tableId)
                // For example, with orders of tables 3 and 5 held, a call for "5" keeps table 3's
                // orders, drops the old table 5 ones and appends the fresh ones. The match
                // compares table_id's string form with tableId.
                if (response.isSuccessful) {
                    // Replaces only this table's orders: the delivery tab loads several tables into one list.
                    _ordenesT.value = _ordenesT.value.orEmpty().filter { it.table_id.toString() != tableId } +
                        (response.body()?.data ?: emptyList())
                    Log.d(TAG, "Respuesta exitosa: ${response.body()}")
                } else {
                    Log.e(TAG, "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Excepción al llamar API: ${e.message}", e)
            }
        }
    }

    fun clearOrdentT() {
        _ordenesT.value = emptyList()
    }
}
