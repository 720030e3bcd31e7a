/*
 * Builds a Retrofit ApiService once for a given host, then saves a customer record by posting a
 * PersonForm with a bearer token. initializeApiService must run before savePerson, or savePerson
 * reports failure at once without a network call. The server reply is read as text and parsed with
 * org.json. The outcome goes to the caller through a single callback that carries a success flag,
 * a message and the returned person id.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.PersonForm
import kotlinx.coroutines.launch
import org.json.JSONObject

class PersonFormViewModel : ViewModel() {

    private var apiService: ApiService? = null
    /**
     * Set only after the service is created, so once true, later calls with a different fqdn are
     * ignored and the service stays bound to the first host.
     */
    internal var isApiInitialized = false

    // Inicializar la API
    fun initializeApiService(fqdn: String) {
        if (!isApiInitialized) {
            try {
                apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
                isApiInitialized = true
                Log.d(TAG, "API inicializada correctamente")
            } catch (e: Exception) {
                // The flag stays false here, so a later call to initializeApiService can try
                // again.
                Log.e(TAG, "Error al inicializar API: ${e.message}")
            }
        }
    }

    /**
     * onResult runs right away when the service is missing; otherwise it runs later from the
     * coroutine, once per call, with (success, message, id or null).
     */
    fun savePerson(
        token: String,
        number: String,
        name: String,
        identityDocumentTypeId: Int,
        countryId: String,
        departmentId: Int,
        provinceId: Int,
        districtId: Int,
        address: String,
        telephone: String,
        id: Int,
        onResult: (Boolean, String?,Int?) -> Unit
    ) {
        if (apiService == null) {
            Log.e(TAG, "Error: apiService no está inicializado")
            onResult(false, "API no inicializada", null)
            return
        }

        // viewModelScope is cancelled when the ViewModel is cleared and runs on the main
        // dispatcher, so onResult can touch the UI.
        viewModelScope.launch {
            try {
                // Numeric ids are sent as strings, and every record saved here is typed
                // "CUSTOMERS".
                val personForm = PersonForm(
                    id = id,
                    fullName = name,
                    number = number,
                    direction = address,
                    countryId = countryId,
                    departmentId = departmentId.toString(),
                    provinceId = provinceId.toString(),
                    districtId = districtId.toString(),
                    typeNumberId = identityDocumentTypeId.toString(),
                    telephone = telephone,
                    type = "CUSTOMERS"
                )

                Log.d(TAG, "Llamando a SavePerson con: $personForm")
                apiService?.let { apiService ->
                    // Llamada a la API
                    val response = apiService.SavePerson("Bearer $token", personForm)
                    // The body is read into a string once, before the status check, because the
                    // response stream can be consumed only one time.
                    val responseBody = response.body()?.string() // Obtener la respuesta como cadena
                    if (response.isSuccessful) {
                        Log.d(TAG, "Persona guardada exitosamente: $responseBody")

                        try {
                            // Parsear la respuesta JSON
                            val jsonResponse = if (!responseBody.isNullOrEmpty()) {
                                JSONObject(responseBody)
                            } else {
                                null
                            }

                            // Extraer valores
                            val success = jsonResponse?.optBoolean("success", false) ?: false
                            val message = jsonResponse?.optString("message")
                            // optInt returns 0 when "id" is missing or not numeric, so
                            // {"success":true} yields id 0, not null; null comes only from an
                            // empty body.
                            val idPerson = jsonResponse?.optInt("id") // Manejo nulo aquí


                            Log.d(TAG, "Respuesta JSON: success=$success, message=$message")

                            // Llamar al callback con los datos parseados
                            onResult(success, message,idPerson)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error al parsear respuesta JSON: ${e.message}")
                            onResult(false, "Error al parsear respuesta de la API", null)
                        }
                    } else {
                        val errorBody = response.errorBody()?.string() // Obtener el mensaje de error
                        Log.e(TAG, "Error al guardar persona: $errorBody")

                        try {
                            // Intentar parsear el error como JSON
                            val errorJson = if (!errorBody.isNullOrEmpty()) {
                                // A body that is not JSON throws here and is caught below.
                                JSONObject(errorBody)
                            } else {
                                null
                            }
                            // optString gives "" rather than null for a missing key, so the
                            // fallback text applies only when the error body is empty.
                            val errorMessage = errorJson?.optString("message") ?: "Error desconocido"

                            // Llamar al callback con el mensaje de error
                            onResult(false, errorMessage, null)
                        } catch (e: Exception) {
                            Log.e(TAG, "Error al parsear error JSON: ${e.message}")
                            onResult(false, "Error al parsear error de la API", null)
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached for exceptions from SavePerson itself, such as network failures.
                Log.e(TAG, "Error en la llamada a la API: ${e.message}")
                onResult(false, "Error en la llamada a la API",null)
            }
        }
    }

    companion object {
        private const val TAG = "PersonFormViewModel"
    }
}
