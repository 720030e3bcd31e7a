/*
 * Fetches the company configuration and exposes it as Compose State. fetchConfigurations builds a
 * Retrofit service for the given domain and calls the endpoint in viewModelScope. On a successful
 * response it stores the body's data field, which readers see through getConfigurations. Failures
 * and exceptions only log, so whatever was stored before stays, which is null before any success.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Configurations
import kotlinx.coroutines.launch

/**
 * Guarda la configuración de la empresa (sales_stock) como State de Compose, para que las
 * pantallas la lean durante la composición y al pulsar un producto.
 */
class ConfigurationViewModel : ViewModel() {

    private val TAG = "ConfigurationViewModel"

    /**
     * Null until a request succeeds; a successful response with no body or no data field also sets
     * it back to null.
     */
    private val _configurations = mutableStateOf<Configurations?>(null)

    fun getConfigurations(): State<Configurations?> = _configurations

    fun fetchConfigurations(token: String, fqdn: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getConfiguration("Bearer $token")
                if (response.isSuccessful) {
                    _configurations.value = response.body()?.data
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
