/*
 * Loads an area's tables and zones with one request and its delivery tables with another,
 * publishing each as LiveData. Both loads share a single pair of loading and error flags: each
 * call clears error and raises isLoading before launching, and whichever request ends lowers
 * isLoading in its finally block. Success replaces only the lists that request covers. An HTTP
 * error or exception sets a readable message and leaves every list as it was.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.Tables
import com.talsadex.talsadex_food_waiter.models.Zones
import kotlinx.coroutines.launch

/**
 * Mesas y zonas del área del mesero, y las mesas de delivery del área.
 */
class TableViewModel : ViewModel() {

    private val TAG = "TableViewModel"

    private val _tables = MutableLiveData<List<Tables>>(emptyList())
    val tables: LiveData<List<Tables>> = _tables

    /**
     * Filled from the same response as tables, so a successful recordTables call sets both
     * together.
     */
    private val _zones = MutableLiveData<List<Zones>>(emptyList())
    val zones: LiveData<List<Zones>> = _zones

    /**
     * Only recordTablesDelivery writes this, taking the tables field of its response; recordTables
     * never touches it.
     */
    private val _tabledelivery = MutableLiveData<List<Tables>>(emptyList())
    val tabledelivery: LiveData<List<Tables>> = _tabledelivery

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Null while no error is pending; otherwise it holds a message naming the load and the HTTP
     * code, or "Error de conexión" with the exception message.
     */
    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    fun recordTables(token: String, fqdn: String, areaId: String) {
        _isLoading.value = true
        _error.value = null
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getTablesArea("Bearer $token", areaId)
                if (response.isSuccessful) {
                    // A null body empties both tables and zones instead of keeping the old ones.
                    val body = response.body()
                    _tables.value = body?.tables ?: emptyList()
                    _zones.value = body?.zones ?: emptyList()
                    Log.d(TAG, "Mesas recibidas: ${_tables.value?.size}, zonas: ${_zones.value?.size}")
                } else {
                    _error.value = "Error al cargar mesas: ${response.code()}"
                    Log.e(TAG, "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                _error.value = "Error de conexión: ${e.message}"
                Log.e(TAG, "Excepción al llamar API: ${e.message}", e)
            } finally {
                // Runs after success, HTTP error or exception alike, so this call never leaves the
                // flag raised.
                _isLoading.value = false
            }
        }
    }

    fun recordTablesDelivery(token: String, fqdn: String, areaId: String) {
        _isLoading.value = true
        _error.value = null
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        viewModelScope.launch {
            try {
                val response = apiService.getTablesAreaDelivery("Bearer $token", areaId)
                if (response.isSuccessful) {
                    // A null body or tables field clears the delivery list; the zones in this
                    // response, if any, are ignored.
                    _tabledelivery.value = response.body()?.tables ?: emptyList()
                    Log.d(TAG, "Mesas delivery recibidas: ${_tabledelivery.value?.size}")
                } else {
                    _error.value = "Error al cargar mesas de delivery: ${response.code()}"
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
