/*
 * Sends an order cancellation (id, pin and reason) to the server and reports the outcome as a
 * Boolean through a callback. initializeApiService must run before cancelOrden; until it does,
 * apiService is null and each cancellation reports false without sending a request.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.CancelOrden

import kotlinx.coroutines.launch

class CancelOrdenViewModel : ViewModel() {

    // Variable para almacenar la instancia de ApiService
    private var apiService: ApiService? = null
    internal var isApiInitialized = false

    fun initializeApiService(fqdn: String) {
        // Later calls are ignored even with a different fqdn, so the first ApiService is kept.
        if (!isApiInitialized) {
            apiService = DynamicRetrofit.getInstance(fqdn)
                .create(ApiService::class.java)

            isApiInitialized = true
        }
    }

    fun cancelOrden(
        token: String,
        id: Int,
        pin: String,
        reason: String,
        onResult: (Boolean) -> Unit
    ) {
        Log.d("CancelOrdenViewModel", "cancelOrden llamado con: id: $id, pin: $pin, reason: $reason")

        // viewModelScope runs on the main dispatcher, so onResult is invoked on the main thread.
        viewModelScope.launch {
            try {
                val cancelOrden = CancelOrden(id, pin, reason)
                Log.d("CancelOrdenViewModel", "Objeto CancelOrden: $cancelOrden")

                // Llamar a la API y obtener la respuesta
                val response = apiService?.cancelOrden("Bearer $token", cancelOrden)
                // response is null when apiService has not been initialized.
                if (response != null) {
                    Log.d("CancelOrdenViewModel", "Respuesta de la API: ${response.isSuccessful}")
                    // isSuccessful is true only for 2xx status codes; the response body is not
                    // read.
                    onResult(response.isSuccessful)
                } else {
                    Log.e("CancelOrdenViewModel", "Error: error al llamar a la API, respuesta null")
                    onResult(false)
                }
            } catch (e: Exception) {
                Log.e("CancelOrdenViewModel", "Excepción al llamar API: ${e.message}", e)
                // Network failures and exceptions thrown while building or sending the request
                // also report false.
                onResult(false)
            }
        }
    }
}
