/*
 * Renders the PIN login screen and checks the PIN against a server reached through a host name
 * stored in the "app_prefs" SharedPreferences. On first composition it asks CompaniesViewModel for
 * company details using a stored token and host, and it hands the resulting logo and trade name to
 * the layout. A six-character PIN triggers verifyPin automatically, and the layout composables can
 * also call verifyPin directly. A successful reply for a user whose worker type description is
 * MOZO stores the user fields, starts the app's socket and navigates to "waiter"; other outcomes
 * show an error message that hides itself after 1.5 seconds. A SoundPool created once here plays
 * the click sound for the layout and is released when the screen leaves composition.
 */
package com.talsadex.talsadex_food_waiter.ui.login

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.talsadex.talsadex_food_waiter.MyApp
import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.interfaces.DynamicRetrofit
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.models.Companies
import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.orientation.DeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.components.orientation.isTablet
import com.talsadex.talsadex_food_waiter.ui.components.orientation.rememberDeviceConfiguration
import com.talsadex.talsadex_food_waiter.ui.login.deviceSizes.LoginMobil
import com.talsadex.talsadex_food_waiter.ui.login.deviceSizes.LoginTabletLandscape
import com.talsadex.talsadex_food_waiter.viewModel.CompaniesViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(navController: NavController, companiesViewModel: CompaniesViewModel = viewModel()) {
    val context = LocalContext.current
    val isTablet = isTablet(context)
    // pinState is kept as a MutableState object rather than a delegated var, so the layout
    // composables read and write the same digits that verifyPin checks and clears.
    val pinState = remember { mutableStateOf("") }
    var resultado by remember { mutableStateOf<String?>(null) }

    var showErrorDialog by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

   // observeAsState yields null until the view model's LiveData holds a company, so the layouts
   // receive a null logo and a null name until then.
   val company = companiesViewModel.company.observeAsState()

    // Keyed on Unit, this runs once each time the screen enters composition, and company details
    // are requested only when both the token and the host are non-empty.
    LaunchedEffect(Unit) {
        val savedToken =
            context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("token", null)

        val savedFQDN = getSavedFqdn(context)

        Log.d("Companies", "Token recuperado")
        if (!savedToken.isNullOrEmpty() && !savedFQDN.isNullOrEmpty()) {
            companiesViewModel.recordCompanies(savedToken, savedFQDN)
        } else {
            Log.e("LoginScreen", "Token o subdominio no configurados")
        }
    }

    // These values are read again on each recomposition rather than remembered.
    val savedFQDN = getSavedFqdn(context)
    val savedDomain = extractBaseDomain(savedFQDN)

    // Keyed on the flag, so each change to true starts a 1.5 second wait before the error is
    // hidden; setting it to true while it is already true does not restart the wait.
    LaunchedEffect(showErrorDialog) {
        if (showErrorDialog) {
            delay(1500)  // Oculta el error después de 1.5 segundos
            showErrorDialog = false
        }
    }

    val configuration = rememberDeviceConfiguration()

    // Crear el SoundPool al principio
    val soundPool = remember {
        // USAGE_GAME with CONTENT_TYPE_SONIFICATION describes a short interface sound, and
        // setMaxStreams(10) lets up to ten clicks overlap.
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        SoundPool.Builder()
            .setMaxStreams(10)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    // Cargar el sonido una vez al principio
    val soundId = remember {
        // load returns the id at once while the sound finishes loading in the background, and
        // remember keeps it from being loaded again on recomposition.
        soundPool.load(context, R.raw.clic, 1)
    }

    // This local function is rebuilt on every recomposition and passed to the layouts by
    // reference. onCompletion is invoked once on each path: synchronously for a short PIN, and in
    // the finally block for every path inside the coroutine, including the early return.
    fun verifyPin(onCompletion: (() -> Unit)? = null) {

        // Verificación del PIN antes de hacer la llamada
        if (pinState.value.length < 4) {
            // Muestra el diálogo de error directamente si el PIN es demasiado corto
            pinState.value = "" // Limpiar el PIN
            errorMessage = "Ingresa un PIN válido" // Mensaje de error
            showErrorDialog = true // Activar diálogo de error
            onCompletion?.invoke() // Notificar que la acción terminó
            return // Terminar la función si el PIN es inválido
        }

        scope.launch {
            try {

                // Recuperar el subdominio de SharedPreferences
                val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                // The host is read here directly under the key "fqdn". When it is null, the flow
                // stops with an error but leaves the typed PIN in place.
                val fqdn = prefs.getString("fqdn", null)

                Log.d("API", "Subdominio recuperando: $fqdn")

                if (fqdn == null) {
                    resultado = "No hay subdominio guardado"
                    errorMessage = "No hay subdominio configurado"
                    showErrorDialog = true
                    return@launch
                }

                // Crear instancia de Retrofit con el subdominio dinámico
                val retrofit = DynamicRetrofit.getInstance(fqdn)
                val apiService = retrofit.create(ApiService::class.java)

                // Enviar el PIN al servidor
                val response = apiService.login(mapOf("pin" to pinState.value))
                Log.d("API", "Respuesta del login: ${response.code()}")
                val body = response.body()

                // The body is read as a map, and "success" must equal the Boolean true. A non-2xx
                // code, an empty body or any other success value goes to the "PIN incorrecto"
                // branch.
                if (response.isSuccessful && body != null && body["success"] == true) {
                    val userMap = body["user"] as? Map<*, *>
                    val token = userMap?.get("api_token") as? String
                    // Numeric fields are expected as Double, so 3.0 becomes 3 and then "3", and a
                    // value of any other type gives null. id uses toString directly, so a Double
                    // 12.0 would be stored as "12.0".
                    val areaId = (userMap?.get("area_id") as? Double)?.toInt()?.toString()
                    val establishmentId = (userMap?.get("establishment_id") as? Double)?.toInt()
                        ?.toString()
                    val userName = userMap?.get("name") as? String
                    val id = userMap?.get("id")?.toString()

                    val workerType = userMap?.get("worker_type") as? Map<*, *>
                    val permission = workerType?.get("description") as? String
                    // Trimming and upper-casing let a description like " mozo " match "MOZO",
                    // while a missing description never matches.
                    val cleaned = permission?.trim()?.uppercase()

                    // Guardar los datos del usuario si llegó el token y es mozo
                    if (cleaned == "MOZO") token?.let { t ->
                        Log.d("API", "Token recibido y listo para guardar")
                        with(prefs.edit()) {
                            putString("token", t)  // Guardar token
                            // Guardar area_id si existe
                            areaId?.let { id ->
                                putString("areaId", id)
                                Log.d("API", "Area ID guardado: $id")
                            }
                            putString("establishment_id", establishmentId)
                            Log.d("API", "Establecimiento guardado: $establishmentId")
                            putString("userName", userName)
                            Log.d("API", "User Name guardado: $userName")
                            putString("pin", pinState.value)
                            putString("id", id)
                            Log.d("API", "PIN guardado")
                            // apply commits asynchronously to disk, but later reads through
                            // SharedPreferences see the new values at once.
                            apply()
                        }
                    }

                    // The safe cast means that an Application that is not MyApp skips the socket
                    // start and still navigates.
                    if (cleaned == "MOZO") {
                        (context.applicationContext as? MyApp)?.startSocketIfPossible()
                        navController.navigate("waiter")
                    } else {
                        // A successful login for any worker type other than MOZO ends here with a
                        // generic message.
                        errorMessage = "Contraseña incorrecta"
                        showErrorDialog = true
                        pinState.value = ""
                    }
                } else {
                    // Si la respuesta es inválida o no tiene éxito
                    errorMessage = "PIN incorrecto"
                    showErrorDialog = true
                    resultado = "PIN incorrecto"
                    pinState.value = ""
                }

            } catch (e: Exception) {
                // Si hay un error en la llamada a la API
                resultado = "Error de conexión"
                errorMessage = "Error de conexión"
                showErrorDialog = true
                pinState.value = ""
                Log.e("LoginScreen", "Error de conexión: ${e.message}")
            } finally {
                // Notificar que la acción terminó
                onCompletion?.invoke()
            }
        }
    }

   // This effect restarts on every PIN change and calls verifyPin only at exactly 6 characters, so
   // clearing the PIN to "" does not call it again.
   LaunchedEffect(pinState.value) {
        if (pinState.value.length == 6) {
            verifyPin()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFF073F68), Color(0xFF0066CC)),
                    startY = 0f,
                    endY = Float.POSITIVE_INFINITY,
                ),
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Only TabletLandscape gets the tablet layout. Every other configuration, including a
        // tablet in portrait, uses LoginMobil, which also receives isTablet.
        when (configuration) {
            DeviceConfiguration.TabletLandscape -> {
                LoginTabletLandscape(
                    pinState = pinState,
                    companyLogo = company.value?.logo,
                    companyName = company.value?.trade_name,
                    saveDomain = savedFQDN,
                    baseDomain = savedDomain,
                    contexto = context,
                    soundPool = soundPool,
                    soundId = soundId,
                    verifyPin = ::verifyPin,
                    playButtonSoundPool = { soundPool, soundId ->
                        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)  // Reproduce el sonido
                    },
                    showErrorDialog = showErrorDialog,
                    errorMessage = errorMessage,
                    setShowErrorDialog = { showErrorDialog = it }
                )
            }

            else -> {
                // Otros casos si existieran
                LoginMobil(
                    pinState = pinState,
                    companyLogo = company.value?.logo,
                    companyName = company.value?.trade_name,
                    saveDomain = savedFQDN,
                    baseDomain = savedDomain,
                    contexto = context,
                    isTablet = isTablet,
                    soundPool = soundPool,
                    soundId = soundId,
                    verifyPin = ::verifyPin,
                    playButtonSoundPool = { soundPool, soundId ->
                        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)  // Reproduce el sonido
                    },
                    showErrorDialog = showErrorDialog,
                    errorMessage = errorMessage,
                    setShowErrorDialog = { showErrorDialog = it }
                )
            }
        }
    }

    // Keyed on Unit, the pool is released once when the screen leaves composition, and soundId
    // cannot be played after that.
    DisposableEffect(Unit) {
        onDispose {
            soundPool.release() // Libera memoria del sonido al salir
        }
    }
}
