/*
 * Fetches the Salesman record for the token on the given domain and publishes it as LiveData. Each
 * call builds the service for that fqdn, and a successful response stores the body directly, which
 * is null if the server sent none. HTTP errors and exceptions only log, so the last stored value
 * stays.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Salesman
import kotlinx.coroutines.launch

class SalesmanViewModel : ViewModel() {

    private val TAG = "SalesmanViewModel"

    /**
     * Starts with no value, so observers receive nothing until a request succeeds.
     */
    private val _salesman = MutableLiveData<Salesman?>()
    val salesman: LiveData<Salesman?> = _salesman

    fun recordSalesman(token: String, fqdn: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getSalesman("Bearer $token")
                if (response.isSuccessful) {
                    _salesman.value = response.body()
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
