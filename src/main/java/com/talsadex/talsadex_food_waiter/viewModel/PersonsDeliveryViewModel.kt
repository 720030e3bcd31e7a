/*
 * Keeps the list of delivery customers that match a search text, exposed as a StateFlow that
 * starts empty. Each call to recordsPersonsDelivery builds a fresh ApiService for the given host,
 * cancels any search still running and starts a new request in viewModelScope. A successful
 * response replaces the list with its persons, while HTTP errors and exceptions empty it. reset
 * empties the list on demand.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.PersonsDeli
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PersonsDeliveryViewModel : ViewModel() {


    private val _personsDelivery = MutableStateFlow<List<PersonsDeli>>(emptyList())
    val personsDelivery: StateFlow<List<PersonsDeli>> = _personsDelivery

    private var searchJob: Job? = null

    fun reset() {
        _personsDelivery.value = emptyList()
    }

    fun recordsPersonsDelivery(token: String,fqdn:String,input: String) {
        // The service is created on every call, so each search can target a different host.
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // An earlier search still running is cancelled, so only the latest input sets the list.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                val response = apiService.getCustomerDelivery("Bearer $token", input)
                if (response.isSuccessful) {
                    // A success with no body or no persons gives an empty list.
                    _personsDelivery.value = response.body()?.persons ?: emptyList()
                    Log.d(
                        "PersonsDeliveryViewModel",
                        "Respuesta exitosa: ${response.body()}"
                    )
                } else {
                    Log.d(
                        "PersonsDeliveryViewModel",
                        "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}"
                    )
                    _personsDelivery.value = emptyList()
                }
            } catch (e: Exception) {
                Log.e("PersonsDeliveryViewModel", "Excepción al llamar API: ${e.message}")
                _personsDelivery.value = emptyList()
            }
        }
    }
}
