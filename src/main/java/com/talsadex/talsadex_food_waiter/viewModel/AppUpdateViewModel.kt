/*
 * Asks the server for the latest APK for a given rubro and exposes the result through LiveData:
 * loading state, error text, the raw AppUpdate, both version strings and whether an update is
 * needed. recordsUpdate resets this state synchronously, then runs the request in viewModelScope,
 * so the work is cancelled when the ViewModel is cleared.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.models.AppUpdate

import kotlinx.coroutines.launch

class AppUpdateViewModel : ViewModel() {

    private val tag = "AppUpdateViewModel"

    private val _appUpdate = MutableLiveData<AppUpdate?>()
    val appUpdate: LiveData<AppUpdate?> = _appUpdate

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    private val _needUpdate = MutableLiveData<Boolean>(false)
    val needUpdate: LiveData<Boolean> = _needUpdate

    private val _currentVersion = MutableLiveData<String>("")
    val currentVersion: LiveData<String> = _currentVersion

    private val _serverVersion = MutableLiveData<String>("")
    val serverVersion: LiveData<String> = _serverVersion

    fun recordsUpdate(fqdn: String, rubro: String) {
        // These writes use value, so recordsUpdate must be called on the main thread; they also
        // clear what a previous call left behind.
        _isLoading.value = true
        _error.value = null
        _needUpdate.value = false

        val versionInstalada = "1.6"

        _currentVersion.value = versionInstalada

        // A new ApiService is created for the given fqdn on every call.
        val api = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
        Log.d(tag, "Llamando API con fqdn=$fqdn y rubro=$rubro")

        viewModelScope.launch {
            try {
                // viewModelScope launches on the main dispatcher, so the value writes after this
                // suspending call stay on the main thread.
                val response = api.getLatestApk(rubro)
                if (response.isSuccessful) {
                    val body = response.body()
                    // The body is published even when it is null or success is false, so observers
                    // may see an AppUpdate together with an error.
                    _appUpdate.value = body
                    Log.d(tag, "Respuesta exitosa: $body")

                    if (body != null && body.success) {
                        // Verificar versión
                        val installed = versionInstalada.trim()
                        val server = body.data.version.trim()

                        _currentVersion.value = installed
                        _serverVersion.value = server
                        // This is plain string inequality after trimming: "1.6" against "1.7" or
                        // "1.5" gives true, while "1.6" against " 1.6 " gives false.
                        _needUpdate.value = installed != server
                        Log.d(tag, "Versión instalada=$installed, servidor=$server, needUpdate=${_needUpdate.value}")
                    } else {
                        _error.value = "Respuesta inválida del servidor"
                    }
                } else {
                    val code = response.code()
                    _error.value = "Error al cargar actualización: $code"
                    // The error body is read only for logging.
                    val errorBody = response.errorBody()?.string()
                    Log.d(tag, "Error HTTP: $code - $errorBody")
                }
            } catch (e: Exception) {
                _error.value = "Error de conexión: ${e.message}"
                Log.e(tag, "Excepción al llamar API: ${e.message}", e)
            } finally {
                // The loading flag is cleared after success, an HTTP error and an exception alike.
                _isLoading.value = false
            }
        }
    }
}
