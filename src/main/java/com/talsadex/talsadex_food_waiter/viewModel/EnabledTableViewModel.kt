/*
 * Asks the server to enable one table and reports the outcome as a Boolean through a callback
 * instead of stored state. initializeApiService must be called first: while the service is null
 * the safe call returns null, and the callback receives false without any request. HTTP errors and
 * exceptions also yield false, and the callback is invoked from the coroutine on viewModelScope's
 * main dispatcher.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.DisabledAndEnabledTable

import kotlinx.coroutines.launch

class EnabledTableViewModel : ViewModel() {

    private var apiService: ApiService? = null

    // Se construye en cada llamada, así un fqdn cambiado vale desde la siguiente petición.
    fun initializeApiService(fqdn: String) {
        apiService = DynamicRetrofit.getInstance(fqdn)
            .create(ApiService::class.java)
    }

    /**
     * The id is wrapped in DisabledAndEnabledTable, and success means only that the HTTP status
     * was 2xx; the body is ignored.
     */
    fun enablledTable(
        token: String,
        tableId: Int,
        callback: (Boolean) -> Unit
    ) {
        Log.d("EnabledTableViewModel", "enablledTable llamado con: tableId: $tableId")

        viewModelScope.launch {
            try {
                val response = apiService?.enabledTable("Bearer $token", DisabledAndEnabledTable(tableId))
                if (response != null) {
                    Log.d("EnabledTableViewModel", "Respuesta de la API: ${response.isSuccessful}")
                    callback(response.isSuccessful)
                } else {
                    Log.e("EnabledTableViewModel", "Error: error al llamar a la API, respuesta null")
                    callback(false)
                }
            } catch (e: Exception) {
                Log.e("EnabledTableViewModel", "Excepción al llamar API: ${e.message}", e)
                callback(false)
            }
        }
    }
}
