/*
 * Sends a delete request for one observation to the host named by fqdn and reports the outcome to
 * the caller through a callback. Nothing is stored in LiveData; the caller learns the result only
 * through onResult, which runs on viewModelScope's main dispatcher.
 */
package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import kotlinx.coroutines.launch

class ObservationDeleteViewModel : ViewModel() {

    /**
     * onResult gets true only when the server confirms the deletion. The request is cancelled if
     * the ViewModel is cleared first.
     */
    fun deleteObservation(token: String, fqdn: String, observationId: String, onResult: (Boolean) -> Unit) {
        Log.d("ObservationDeleteVM", "Deleting observation ID: $observationId")

        // The service is built before launching, so an exception from getInstance or create goes
        // to the caller instead of reaching onResult(false).
        val service = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)

        viewModelScope.launch {
            try {
                val response = service.getDeleteObservation("Bearer $token", observationId)
                Log.d("ObservationDeleteVM", "HTTP Response: ${response.code()}")

                if (response.isSuccessful) {
                    val body = response.body()
                    // A null body, a null success or a false success all count as failure, even
                    // when the status code is successful.
                    if (body?.success == true) {
                        Log.d("ObservationDeleteVM", "Observation deleted successfully")
                        onResult(true)
                    } else {
                        Log.e(
                            "ObservationDeleteVM",
                            "Failed to delete observation: ${body?.message}"
                        )
                        onResult(false)
                    }
                } else {
                    Log.e(
                        "ObservationDeleteVM",
                        "HTTP Error: ${response.errorBody()?.string() ?: "No details"}"
                    )
                    onResult(false)
                }
            } catch (e: Exception) {
                // Any exception, including network errors, ends as onResult(false) after the stack
                // trace is logged.
                Log.e("ObservationDeleteVM", "Exception: ${e.stackTraceToString()}")
                onResult(false)
            }
        }
    }
}
