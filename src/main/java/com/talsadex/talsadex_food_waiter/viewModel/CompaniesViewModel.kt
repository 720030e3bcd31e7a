/*
 * Fetches the company record and publishes its data field through company. Each call builds an
 * ApiService for the given fqdn and runs the request in viewModelScope. On an HTTP error or an
 * exception only a log line is written, and the previous value is kept.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Companies
import kotlinx.coroutines.launch

/**
 * Carga la empresa (nombre comercial y logo) que muestra la pantalla de login.
 */
class CompaniesViewModel : ViewModel() {

    private val TAG = "CompaniesViewModel"

    /**
     * Observers get nothing until the first successful response sets a value.
     */
    private val _company = MutableLiveData<Companies?>()
    val company: LiveData<Companies?> = _company

    fun recordCompanies(token: String, fqdn: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getCompany("Bearer $token")
                if (response.isSuccessful) {
                    // A successful response with no body, or with no data, sets company to null
                    // and clears any earlier value.
                    _company.value = response.body()?.data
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
