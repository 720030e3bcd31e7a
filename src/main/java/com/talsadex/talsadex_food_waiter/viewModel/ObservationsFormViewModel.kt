/*
 * Builds a SendObservation from status, description and itemId and posts it with the bearer token.
 * The outcome is reported only through the callback and is never kept as state.
 * initializeApiService has to run first, because a null service makes the safe call return null
 * and the callback gets false with no request sent. HTTP errors and exceptions also report false.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.SendObservation

import kotlinx.coroutines.launch

/**
 * Guarda una observación nueva y avisa el resultado por el callback.
 */
class ObservationsFormViewModel : ViewModel() {

    private var apiService: ApiService? = null

    /**
     * Replaces the service on each call, so a changed domain applies from the next save onward.
     */
    fun initializeApiService(fqdn: String) {
        apiService = DynamicRetrofit.getInstance(fqdn)
            .create(ApiService::class.java)
    }

    fun saveObservations(
        token: String,
        status: Int,
        description: String,
        itemId: Int?,
        callback: (Boolean) -> Unit
    ) {
        Log.d("ObservationsFormVM", "saveObservations llamado con: description: $description, itemId: $itemId")

        viewModelScope.launch {
            try {
                // itemId may be null and is handed to SendObservation as it is.
                val sendObservation = SendObservation(status, description, itemId)
                val response = apiService?.saveObservation("Bearer $token", sendObservation)
                if (response != null) {
                    Log.d("ObservationsFormVM", "Respuesta de la API: ${response.isSuccessful}")
                    // Any 2xx status counts as saved; the response body is not read.
                    callback(response.isSuccessful)
                } else {
                    Log.e("ObservationsFormVM", "Error: error al llamar a la API, respuesta null")
                    callback(false)
                }
            } catch (e: Exception) {
                Log.e("ObservationsFormVM", "Excepción al llamar API: ${e.message}", e)
                callback(false)
            }
        }
    }
}
