/*
 * Lets the user enter a server domain and checks it against that server. On success it saves the
 * domain in shared preferences and opens the login screen. The typed text, the error text and the
 * loading flag are local Compose state. verifyDomain checks the input, then starts a coroutine in
 * the composition's scope, and the result of the call updates those same states. While a check
 * runs, the field and the button are both disabled, so the user cannot start a second check.
 */
package com.talsadex.talsadex_food_waiter.ui.verifier

import android.content.Context
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.edit
import androidx.navigation.NavController
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import kotlinx.coroutines.launch

/**
 * Configuración del servidor: el dominio escrito se verifica con el servidor, se guarda en
 * "app_prefs"/"fqdn" y se abre el login.
 */
@Composable
fun MainScreen(navController: NavController, activity: ComponentActivity) {
    // The typed domain is kept as typed; it is trimmed only when verified.
    var domain by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // isLoading disables the field and the button and changes the button label, which blocks a
    // second tap while a check is pending.
    var isLoading by remember { mutableStateOf(false) }
    // The scope is tied to this composable, so leaving the screen cancels a check that is still
    // running.
    val scope = rememberCoroutineScope()

    // This is a local function so it can read and write the remembered states directly.
    fun verifyDomain() {
        val fqdn = domain.trim()
        // A blank or whitespace-only entry such as "   " is empty after trim, so it is rejected
        // without any network call.
        if (fqdn.isEmpty()) {
            errorMessage = "Ingresa el dominio del servidor"
            return
        }
        isLoading = true
        // The old error is cleared before the request, so a stale message does not stay on screen
        // during the new check.
        errorMessage = null
        scope.launch {
            try {
                // A Retrofit instance is built for the typed domain, and the same domain is sent
                // to the verification call. A server that cannot be reached ends in the catch
                // below.
                val apiService = DynamicRetrofit.getInstance(fqdn).create(ApiService::class.java)
                val response = apiService.verificarSubdominio(fqdn)
                Log.d("MainScreen", "Verificación de dominio: ${response.code()}")
                // Success needs both a 2xx status and a body with success == true. A 2xx response
                // with no body, or with success false, is still reported as not found.
                if (response.isSuccessful && response.body()?.success == true) {
                    // The domain is saved only after a successful check, in the "app_prefs" file
                    // under the "fqdn" key, which the waiter screen reads back from the same file.
                    activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit {
                        putString("fqdn", fqdn)
                    }
                    // popUpTo mainScreen with inclusive removes this screen from the back stack,
                    // so pressing back on the login screen does not return here.
                    navController.navigate("loginScreen") {
                        popUpTo("mainScreen") { inclusive = true }
                    }
                } else {
                    errorMessage = "Dominio no encontrado"
                }
            } catch (e: Exception) {
                // Any exception shows the same message as a failed check, and the details go only
                // to the log.
                errorMessage = "Dominio no encontrado"
                Log.e("MainScreen", "Error de conexión: ${e.message}")
            } finally {
                // finally resets the flag after success, failure and exception alike, which
                // enables the field and button again.
                isLoading = false
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFF073F68), Color(0xFF0066CC))
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "Configurar servidor",
                style = TextStyle(color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // fillMaxWidth followed by widthIn(max = 500dp) fills narrow screens and caps the card
            // at 500dp on wide ones.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 500.dp),
                shape = MaterialTheme.shapes.medium,
                color = Color.White
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    OutlinedTextField(
                        value = domain,
                        onValueChange = { domain = it },
                        label = { Text("Dominio") },
                        singleLine = true,
                        enabled = !isLoading,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The error line and its spacer are composed only while errorMessage is
                    // non-null.
                    errorMessage?.let {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(it, color = Color.Red, fontSize = 14.sp)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Button(
                        onClick = { verifyDomain() },
                        enabled = !isLoading,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(if (isLoading) "Verificando..." else "Verificar")
                    }
                }
            }
        }
    }
}
