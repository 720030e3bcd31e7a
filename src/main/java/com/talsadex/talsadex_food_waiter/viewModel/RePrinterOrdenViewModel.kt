package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.RePrinterOrden
import kotlinx.coroutines.launch

/**
 * ViewModel responsable de solicitar la re-impresión de la comanda de una orden.
 * Expone [rePrinter] (LiveData) para observar desde la vista.
 */
class RePrinterOrdenViewModel : ViewModel() {

    // Backing LiveData mutable
    private val _rePrinter = MutableLiveData<RePrinterOrden>()

    // LiveData público para observar desde la Activity/Fragment con observe
    val rePrinter: MutableLiveData<RePrinterOrden>
        get() = _rePrinter


    /**
     * Solicita al backend la re-impresión de la comanda de una orden
     * y registra en el log el resultado de la petición.
     *
     * @param token TOKEN de autenticación del mesero loggeado.
     * @param fqdn FQDN del backend correspondiente al entorno.
     * @param ordenId ID de la orden cuya comanda se debe re-imprimir.
     * @param rePrinter Indicador de re-impresión enviado al backend.
     */
    fun recordsRePrinterOrden(token: String, fqdn: String, ordenId: String, rePrinter: Boolean) {
        // Crea una instancia de Retrofit apuntando al fqdn del tenant especificado
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // The launch returns at once; the outcome is only logged, and the request is cancelled if
        // the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // The Bearer prefix is added here, so the token must be passed bare.
                val response = apiService.getRePrinterOrden("Bearer $token", ordenId, rePrinter) // Petición asincrónica a la API
                if (response.isSuccessful) {
                    val orden = response.body()
                    // A missing body or a success flag that is null or false goes to the else
                    // branch.
                    if (orden?.success == true) {
                        Log.d("RePrinterOrdenVM", "Re-printer data fetched successfully")
                    } else {
                        Log.d("RePrinterOrdenVM", "Failed to fetch re-printer data: ${orden?.data}")
                    }
                } else {
                    // errorBody() may be null; "No details" is used so the log line always has
                    // text.
                    val errorMsg = response.errorBody()?.string() ?: "No details"
                    Log.d("RePrinterOrdenVM", "HTTP Error: $errorMsg")
                }
            } catch (e: Exception) {
                Log.e("RePrinterOrdenVM", "Exception: ${e.stackTraceToString()}")
            }
        }
    }
}
