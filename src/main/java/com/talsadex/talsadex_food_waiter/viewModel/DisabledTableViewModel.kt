/*
 * Asks the server to disable one table and reports the outcome as a Boolean through a callback
 * instead of stored state. initializeApiService must run before disableTable: without it the
 * service is null, the safe call yields null, and the callback gets false with no request sent.
 * Non-2xx statuses and thrown exceptions also end in false, and the callback runs on
 * viewModelScope's main dispatcher.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.DisabledAndEnabledTable

import kotlinx.coroutines.launch

class DisabledTableViewModel : ViewModel() {

    private var apiService: ApiService? = null

    // Se construye en cada llamada, así un fqdn cambiado vale desde la siguiente petición.
    fun initializeApiService(fqdn: String) {
        apiService = DynamicRetrofit.getInstance(fqdn)
            .create(ApiService::class.java)
    }

    /**
     * The id is wrapped in DisabledAndEnabledTable, and any 2xx status counts as success; the
     * response body is never read.
     */
    fun disableTable(
        token: String,
        mesaId: Int,
        callback: (Boolean) -> Unit
    ) {
        Log.d("DisabledTableViewModel", "disableTable llamado con: mesaId: $mesaId")

        viewModelScope.launch {
            try {
                val response = apiService?.disabledTable("Bearer $token", DisabledAndEnabledTable(mesaId))
                if (response != null) {
                    Log.d("DisabledTableViewModel", "Respuesta de la API: ${response.isSuccessful}")
                    callback(response.isSuccessful)
                } else {
                    Log.e("DisabledTableViewModel", "Error: error al llamar a la API, respuesta null")
                    callback(false)
                }
            } catch (e: Exception) {
                Log.e("DisabledTableViewModel", "Excepción al llamar API: ${e.message}", e)
                callback(false)
            }
        }
    }
}
