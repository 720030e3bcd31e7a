package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.PreCuentaCash
import kotlinx.coroutines.launch

/**
 * ViewModel responsable de consultar la pre-cuenta en efectivo de una orden desde la API.
 * Expone [preCuentaCash] (LiveData) para observar desde la vista.
 */
class PreCuentaCashViewModel : ViewModel() {

    // Backing LiveData mutable
    private val _preCuentaCash = MutableLiveData<PreCuentaCash>()

    // LiveData público para observar desde la Activity/Fragment con observe
    val preCuentaCash: MutableLiveData<PreCuentaCash>
        get() = _preCuentaCash

    /**
     * Consulta la pre-cuenta en efectivo para una orden específica
     * y registra en el log el resultado de la petición.
     *
     * @param token TOKEN de autenticación del mesero loggeado.
     * @param fqdn FQDN del backend correspondiente al entorno.
     * @param orderId ID de la orden a consultar.
     * @param preCuenta Indicador de pre-cuenta enviado al backend.
     * @param printpos Indicador de impresión en la POS enviado al backend.
     */
    fun recordsPreCuentaCash(token: String, fqdn: String, orderId: String, preCuenta: Boolean, printpos: Boolean) {
        // Crea una instancia de Retrofit apuntando al fqdn del tenant especificado
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // The call runs in viewModelScope, so it is cancelled if this ViewModel is cleared, and
        // this function returns before any response arrives.
        viewModelScope.launch {
            try {
                // The raw token is given the Bearer scheme here, so callers must pass it without
                // that prefix.
                val response = apiService.getPreCuentaCash("Bearer $token", orderId, preCuenta, printpos) // Petición asincrónica a la API
                if (response.isSuccessful) {
                    val body = response.body()
                    // Comparing with true sends both a null body and a null or false success flag
                    // to the failure branch.
                    if (body?.success == true) {
                        Log.d("PreCuentaCashVM", "Pre-cuenta cash data fetched successfully")
                    } else {
                        Log.d("PreCuentaCashVM", "Failed to fetch pre-cuenta cash data: ${body?.data}")
                    }
                } else {
                    // errorBody() may be null; the fallback keeps the logged message from being
                    // empty.
                    val errorMsg = response.errorBody()?.string() ?: "No details"
                    Log.d("PreCuentaCashVM", "HTTP Error: $errorMsg")
                }
            } catch (e: Exception) {
                Log.d("PreCuentaCashVM", "Exception: ${e.stackTraceToString()}")
            }
        }
    }
}
