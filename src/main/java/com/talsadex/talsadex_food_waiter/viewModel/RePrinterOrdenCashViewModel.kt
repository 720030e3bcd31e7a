package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.RePrinterOrdenCash
import kotlinx.coroutines.launch

/**
 * ViewModel responsable de solicitar la re-impresión de la cuenta de una orden.
 * Expone [rePrinter] (LiveData) para observar desde la vista.
 */
class RePrinterOrdenCashViewModel : ViewModel() {

    // Backing LiveData mutable
    private val _rePrinter = MutableLiveData<RePrinterOrdenCash>()

    // LiveData público para observar desde la Activity/Fragment con observe
    val rePrinter: MutableLiveData<RePrinterOrdenCash>
        get() = _rePrinter


    /**
     * Solicita al backend la re-impresión de la cuenta de una orden
     * y registra en el log el resultado de la petición.
     *
     * @param token TOKEN de autenticación del mesero loggeado.
     * @param fqdn FQDN del backend correspondiente al entorno.
     * @param orderId ID de la orden cuya cuenta se debe re-imprimir.
     * @param rePrinter Indicador de re-impresión enviado al backend.
     */
    fun recordsRePrinterOrdenCash(token: String, fqdn: String, orderId: String, rePrinter: Boolean) {
        // Crea una instancia de Retrofit apuntando al fqdn del tenant especificado
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // Runs in viewModelScope: cancelled when this ViewModel is cleared, and the caller gets no
        // result, only log output.
        viewModelScope.launch {
            try {
                // The Bearer prefix is added here, so the token must be passed bare.
                val response = apiService.getRePrinterOrdenCash("Bearer $token", orderId, rePrinter) // Petición asincrónica a la API
                if (response.isSuccessful) {
                    val body = response.body()
                    // A null body counts as a failure because success is compared with true.
                    if (body?.success == true) {
                        Log.d("RePrinterOrdenCashVM", "Re-printer data fetched successfully")
                    } else {
                        Log.d("RePrinterOrdenCashVM", "Failed to fetch re-printer data: ${body?.data}")
                    }
                } else {
                    val errorMsg = response.errorBody()?.string() ?: "No details"
                    // HTTP errors and exceptions use Log.e, while a response whose success is not
                    // true is logged at debug level.
                    Log.e("RePrinterOrdenCashVM", "HTTP Error: $errorMsg")
                }
            } catch (e: Exception) {
                // Catching Exception keeps a network or parsing failure from escaping the launched
                // coroutine.
                Log.e("RePrinterOrdenCashVM", "Exception: ${e.stackTraceToString()}")
            }
        }
    }
}
