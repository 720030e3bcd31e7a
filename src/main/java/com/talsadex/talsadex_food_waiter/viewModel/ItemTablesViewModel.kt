/*
 * Loads the tables record for the token's user from the host given by fqdn and publishes it and
 * its category list through LiveData. initializeApiService must run before apiService is used;
 * RecordsItemsTables calls it itself and then fetches on viewModelScope. Failures are only logged,
 * so observers keep whatever values they already had.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Categories
import com.talsadex.talsadex_food_waiter.models.ItemsTables
import kotlinx.coroutines.launch

class ItemTablesViewModel : ViewModel() {
    /**
     * Set only by initializeApiService; isApiInitialized keeps it from being read or rebuilt
     * before or after that.
     */
    private lateinit var apiService: ApiService
    private var isApiInitialized = false

    private val TAG = "ItemTablesViewModel"
    private val _itemTables = MutableLiveData<ItemsTables>()
    val itemTables: LiveData<ItemsTables> = _itemTables
    private val _personName = MutableLiveData<String>()
    val personName: LiveData<String> = _personName
    /**
     * Starts as an empty list so observers of categories get a value before the first response
     * arrives.
     */
    private val _categories = MutableLiveData<List<Categories>>(emptyList())
    val categories: LiveData<List<Categories>> = _categories

    private val gson = Gson()
    private var errorMessage = ""

    private val _personData = MutableLiveData<Pair<String, String>>()
    val personData: LiveData<Pair<String, String>> = _personData


    /**
     * Only the first call builds the service; a later call with a different fqdn keeps using the
     * host from the first call.
     */
    fun initializeApiService(fqdn: String) {
        if (!isApiInitialized) {
            apiService = DynamicRetrofit.getInstance(fqdn)
                .create(ApiService::class.java)
            isApiInitialized = true
        }
    }

    fun RecordsItemsTables(token: String, fqdn: String) {
        Log.d(TAG, "Token recibido: ${token.isNotEmpty()}")
        Log.d(TAG, "Subdominio usado: $fqdn")

        initializeApiService(fqdn)

        viewModelScope.launch {
            try {
                val response = apiService.getItemTables(token = "Bearer $token")

                if (response.isSuccessful) {
                    val itemtables = response.body()

                    // A successful response with no body makes the non-null assertion throw, which
                    // the catch below logs, leaving both LiveData unchanged. Setting value
                    // directly works because viewModelScope runs on the main dispatcher.
                    _itemTables.value = itemtables!!
                    Log.d(TAG, "Respuesta exitosa: $itemtables")

                    val categories: List<Categories> = itemtables.categories
                    _categories.value = categories

                    if (categories.isEmpty()) {
                        Log.d(TAG, "Categories recibidas: 0 - No hay categories para mostrar")
                    } else {
                        Log.d(
                            TAG,
                            "Categories recibidas: ${categories.size} - Categories mostradas correctamente"
                        )
                    }

                } else {
                    val errorBody = response.errorBody()?.string()
                    Log.e(TAG, "Error HTTP: ${response.code()} - $errorBody")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Excepción al llamar API: ${e.message}", e)
            }
        }
    }
}
