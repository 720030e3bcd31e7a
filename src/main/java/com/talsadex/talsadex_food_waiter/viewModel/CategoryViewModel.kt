/*
 * Loads the category list into LiveData for observers. Each RecordCategories call builds an
 * ApiService from the given fqdn. On success the response body, which may be null, becomes the
 * value. On an HTTP error or an exception only a log line is written, and the previous value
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
import com.talsadex.talsadex_food_waiter.models.CategoriesResponse
import kotlinx.coroutines.launch

class CategoryViewModel : ViewModel() {

    private val TAG = "CategoryViewModel"

    /**
     * The LiveData starts with no value, so observers receive nothing until the first successful
     * response.
     */
    private val _categories = MutableLiveData<CategoriesResponse?>()
    val categories: LiveData<CategoriesResponse?> = _categories

    fun RecordCategories(token: String, fqdn: String) {
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getCategories("Bearer $token")
                if (response.isSuccessful) {
                    // Assigning .value requires the main thread, which viewModelScope's default
                    // dispatcher provides.
                    _categories.value = response.body()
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
