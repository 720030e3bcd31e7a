/*
 * Moves an order to another table by sending ChangeOrden(ordenId, newMesaId) and passing success
 * to a Boolean callback. initializeApiService must be called before changeOrden. Without it
 * apiService is null and the callback receives false.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.ChangeOrden

import kotlinx.coroutines.launch

class ChangeOrdenViewModel : ViewModel() {

    private var apiService: ApiService? = null

    // Se construye en cada llamada, así un fqdn cambiado vale desde la siguiente petición.
    fun initializeApiService(fqdn: String) {
        apiService = DynamicRetrofit.getInstance(fqdn)
            .create(ApiService::class.java)
    }

    fun changeOrden(
        token: String,
        ordenId: Int,
        newMesaId: Int,
        callback: (Boolean) -> Unit
    ) {
        Log.d("ChangeOrdenViewModel", "changeOrden llamado con: ordenId: $ordenId, newMesaId: $newMesaId")

        viewModelScope.launch {
            try {
                val changeOrden = ChangeOrden(ordenId, newMesaId)
                Log.d("ChangeOrdenViewModel", "Objeto ChangeOrden: $changeOrden")

                // A null apiService yields null here, which is reported as false; a non-2xx
                // response reports false through isSuccessful.
                val response = apiService?.changeOrden("Bearer $token", changeOrden)
                if (response != null) {
                    Log.d("ChangeOrdenViewModel", "Respuesta de la API: ${response.isSuccessful}")
                    callback(response.isSuccessful)
                } else {
                    Log.e("ChangeOrdenViewModel", "Error: error al llamar a la API, respuesta null")
                    callback(false)
                }
            } catch (e: Exception) {
                // Any exception during the request, such as a network failure, is logged and
                // reported as false.
                Log.e("ChangeOrdenViewModel", "Excepción al llamar API: ${e.message}", e)
                callback(false)
            }
        }
    }
}
