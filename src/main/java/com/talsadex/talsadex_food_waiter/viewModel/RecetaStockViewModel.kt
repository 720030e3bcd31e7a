package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.SuccessResponses

/**
 * ViewModel responsable de verificar la disponibilidad de stock de una receta
 * consultando al backend.
 *
 * A diferencia de los demás ViewModels, no expone LiveData sino que retorna
 * el resultado directamente como valor de una función suspend, siendo el
 * caller responsable de usarla dentro de un CoroutineScope.
 *
 * El fqdn se recibe directamente por parámetro.
 */
class RecetaStockViewModel : ViewModel() {

    /**
     * Consulta el stock de una receta.
     *
     * Esta función es suspend — debe llamarse desde un CoroutineScope.
     * Si falla por error HTTP o excepción retorna null.
     *
     * @param token TOKEN de autenticación del mesero loggeado.
     * @param fqdn FQDN del backend correspondiente al entorno.
     * @param id ID de la receta a verificar.
     * @return SuccessResponses devuelto por el backend en una respuesta exitosa,
     *         o null si hubo un error HTTP o una excepción.
     */
    suspend fun recetaStock(token: String, fqdn: String, id: String): SuccessResponses? {
        // Crea una instancia de Retrofit apuntando al fqdn del tenant especificado
        val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        // The Retrofit service is created outside this try, so a failure there propagates to the
        // caller instead of returning null.
        try {
            val response = apiService.getRecetaStock("Bearer $token", id) // Petición suspend a la API
            // Logged before the success check, so every status code appears.
            Log.d("RecetaStockViewModel", "HTTP Response: ${response.code()}")
            if (response.isSuccessful) {
                val stock = response.body()
                // Both branches return the body, so a response with success false or null still
                // reaches the caller, which must check success itself; null here means an empty
                // body.
                return if (stock?.success == true) {
                    Log.d("RecetaStockViewModel", "Receta stock disponible")
                    stock
                } else {
                    Log.e("RecetaStockViewModel", "Failed to get receta stock: ${stock?.message}")
                    stock
                }
            } else {
                val errorMsg = response.errorBody()?.string() ?: "No details"
                Log.e("RecetaStockViewModel", "HTTP Error: $errorMsg")
            }
        } catch (e: Exception) {
            Log.e("RecetaStockViewModel", "Exception: ${e.stackTraceToString()}")
        }
        // Reached only after an HTTP error or a caught exception.
        return null
    }
}
