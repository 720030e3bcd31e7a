package com.talsadex.talsadex_food_waiter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import kotlinx.coroutines.launch

class ObservationDeleteViewModel : ViewModel() {

    /**
     * The outcome is only logged, so callers get no signal of success or failure. The request is
     * cancelled if the ViewModel is cleared first.
     */
    fun deleteObservation(token: String, fqdn: String, observationId: String) {
        Log.d("ObservationDeleteVM", "Deleting observation ID: $observationId")

        // The service is built on the calling thread before the coroutine starts.
        val service = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)

        viewModelScope.launch {
            try {
                val response = service.getDeleteObservation("Bearer $token", observationId)
                Log.d("ObservationDeleteVM", "HTTP Response: ${response.code()}")

                if (response.isSuccessful) {
                    val body = response.body()
                    // A null body counts as failure. Only an explicit success flag is treated as a
                    // deletion.
                    if (body?.success == true) {
                        Log.d("ObservationDeleteVM", "Observation deleted successfully")
                    } else {
                        Log.e(
                            "ObservationDeleteVM",
                            "Failed to delete observation: ${body?.message}"
                        )
                    }
                } else {
                    Log.e(
                        "ObservationDeleteVM",
                        "HTTP Error: ${response.errorBody()?.string() ?: "No details"}"
                    )
                }
            } catch (e: Exception) {
                Log.e("ObservationDeleteVM", "Exception: ${e.stackTraceToString()}")
            }
        }
    }
}
