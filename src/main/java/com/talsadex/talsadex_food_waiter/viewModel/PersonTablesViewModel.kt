/*
 * Holds screen state for a table listing and for looking up a customer by document number, loading
 * both over an ApiService that is built once from a host name. RecordsTables sets up that service
 * and publishes the table list into personTables. searchPerson reuses the same service, so
 * initializeApiService or RecordsTables must have run first. A lookup turns isSearching on and off
 * around the request and fills the name and address LiveData fields, while any failure empties
 * those fields through clearFormData and publishes errorMessage.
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
import com.talsadex.talsadex_food_waiter.models.PersonTables
import kotlinx.coroutines.launch

class PersonTablesViewModel : ViewModel() {
    
    /**
     * Holds the last successful table response; it can be null when the server answers with
     * success but an empty body.
     */
    private val _personTables = MutableLiveData<PersonTables?>()
    val personTables: LiveData<PersonTables?> = _personTables

    private lateinit var apiService: ApiService
    private var isApiInitialized = false

    /**
     * The flag makes the build happen only once, so any later fqdn is ignored and the first host
     * stays in use for the life of this ViewModel.
     */
    fun initializeApiService(fqdn: String) {
        if (!isApiInitialized) {
            apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
            isApiInitialized = true
        }
    }

    /**
     * Fetches the tables with the token sent as a Bearer header. HTTP errors and exceptions are
     * only logged, so personTables keeps its previous value in those cases.
     */
    fun RecordsTables(token: String, fqdn: String) {
        Log.d("PersonTablesViewModel", "Token recibido: ${token.length} caracteres")
        Log.d("PersonTablesViewModel", "Subdominio usado: $fqdn")
        initializeApiService(fqdn)
        viewModelScope.launch {
            try {
                val response = apiService.getTables("Bearer $token")
                if (response.isSuccessful) {
                    _personTables.value = response.body()
                    Log.d("PersonTablesViewModel", "Respuesta exitosa: ${response.body()}")
                } else {
                    Log.e("PersonTablesViewModel", "Error HTTP: ${response.code()} - ${response.errorBody()?.string()}")
                }
            } catch (e: Exception) {
                Log.e("PersonTablesViewModel", "Excepción al llamar API: ${e.message}", e)
            }
        }
    }
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    /**
     * Set only by a RUC lookup, from the returned name and number, with null fields stored as
     * empty strings.
     */
    private var razonSocial: String = ""

    private var ruc: String = ""

    private val _isSearching = MutableLiveData(false)
    val isSearching: LiveData<Boolean> = _isSearching

    private val _personData = MutableLiveData<Pair<String, String>>()
    val personData: LiveData<Pair<String, String>> = _personData

    private val _personName = MutableLiveData<String>()
    val personName: LiveData<String> = _personName

    private val _direccion = MutableLiveData<String>()
    val direccion: LiveData<String> = _direccion

    private val _departamento = MutableLiveData<String>()
    val departamento: LiveData<String> = _departamento

    private val _provincia = MutableLiveData<String>()
    val provincia: LiveData<String> = _provincia

    private val _distrito = MutableLiveData<String>()
    val distrito: LiveData<String> = _distrito

    fun searchPerson(
        token: String,
        documentTypeId: String,
        number: String
    ) {
        // Maps the document type code to the lookup path: "1" gives dni and "6" gives ruc. Any
        // other code returns at once and leaves isSearching, errorMessage and every field
        // untouched.
        val tipo = when (documentTypeId) {
            "1" -> "dni"
            "6" -> "ruc"
            else -> return
        }

        _isSearching.value = true
        // Clears the previous error before the request, so an old message is not shown while a new
        // search runs.
        _errorMessage.value = null

        viewModelScope.launch {
            try {
                val response = apiService.searchDocument(
                    "Bearer $token",
                    tipo,
                    number
                )

                if (response.isSuccessful) {
                    val rawData  = response.body()
                    // The person fields are read from the "data" object inside the JSON body,
                    // which Gson then maps onto DniData or RucData.
                    val dataJson = rawData ?.getAsJsonObject("data")
                    if (tipo == "dni") {
                        val dniData = gson.fromJson(dataJson, DniData::class.java)
                        _personName.value = dniData.nombre_completo
                        _departamento.value = dniData.departamento
                        _provincia.value = dniData.provincia
                        _distrito.value = dniData.distrito
                        _direccion.value = dniData.direccion
                        Log.d("departamento",dniData.departamento)
                        Log.d("provincia",dniData.provincia)
                        Log.d("distrito",dniData.distrito)
                        Log.d("DNI",dniData.nombre_completo)
                    } else {
                        // Unlike the DNI branch, each RUC field falls back to an empty string when
                        // the response leaves it null.
                        val rucData = gson.fromJson(dataJson, RucData::class.java)
                        _personName.value = rucData.nombre_o_razon_social ?: ""
                        razonSocial = rucData.nombre_o_razon_social ?: ""
                        ruc = rucData.ruc ?: ""
                        _departamento.value = rucData.departamento ?: ""
                        _provincia.value = rucData.provincia ?: ""
                        _distrito.value = rucData.distrito ?: ""
                        _direccion.value = rucData.direccion ?: ""
                        Log.d("RUC",rucData.departamento ?: "")
                        Log.d("RUC",rucData.provincia ?: "")
                        Log.d("RUC",rucData.distrito ?: "")
                    }
                } else {
                    // Failures clear the previous result and publish errorMessage.
                    clearFormData()
                    _errorMessage.value = "Error de respuesta: ${response.code()}"
                }
            } catch (e: Exception) {
                clearFormData()
                _errorMessage.value = "Excepción: ${e.message}"
            } finally {
                // Runs on success, HTTP error, exception and cancellation alike, so isSearching
                // returns to false once the coroutine ends.
                _isSearching.value = false
            }
        }
    }

    private val gson = Gson()

    /**
     * Clears the form fields and the search error only; razonSocial, ruc and personData keep
     * their values.
     */
    fun clearFormData() {
        _errorMessage.value = null
        _personName.value = ""
        _direccion.value = ""
        _departamento.value = ""
        _provincia.value = ""
        _distrito.value = ""
    }
}
