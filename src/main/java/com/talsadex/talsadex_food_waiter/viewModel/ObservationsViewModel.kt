/*
 * Loads the observation list for a domain and publishes it as LiveData, together with loading and
 * error flags. recordObservations raises isLoading and clears error synchronously before
 * launching, so observers see the reset before the request starts. The finally block lowers
 * isLoading whatever the outcome. On success a null body becomes an empty list, and on an HTTP
 * error or exception only error is set while the previous list stays.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Observations
import kotlinx.coroutines.launch

class ObservationsViewModel : ViewModel() {

    private val TAG = "ObservationsViewModel"

    private val _observations = MutableLiveData<List<Observations>>()
    val observations: LiveData<List<Observations>> = _observations

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Null means no error; otherwise it holds a message such as "Error al cargar observaciones:
     * 500" for an HTTP 500.
     */
    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    fun recordObservations(token: String, fqdn: String) {
        _isLoading.value = true
        _error.value = null
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // Assigning .value inside the coroutine is allowed because viewModelScope runs on the main
        // dispatcher.
        viewModelScope.launch {
            try {
                val response = apiService.getObservations("Bearer $token")
                if (response.isSuccessful) {
                    _observations.value = response.body() ?: emptyList()
                    Log.d(TAG, "Observaciones recibidas: ${_observations.value?.size}")
                } else {
                    _error.value = "Error al cargar observaciones: ${response.code()}"
                    Log.e(TAG, "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                _error.value = "Error de conexión: ${e.message}"
                Log.e(TAG, "Excepción al llamar API: ${e.message}", e)
            } finally {
                _isLoading.value = false
            }
        }
    }
}
