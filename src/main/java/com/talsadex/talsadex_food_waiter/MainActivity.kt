/*
 * Starts the waiter app by restoring the saved orientation lock, reading an intent flag and
 * building a themed Compose UI whose navigation host opens on a splash screen. After one second
 * the splash screen either jumps to the update screen when the flag is set, goes to mainScreen
 * when no FQDN is saved, or asks AppUpdateViewModel for update records of the saved base domain.
 * Two effects watch the view model's LiveData and, once loading ends, move on to the update or
 * login screen. Every exit from the splash pops it from the back stack.
 */
package com.talsadex.talsadex_food_waiter

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talsadex.talsadex_food_waiter.ui.components.floating.FloatingMessageProvider
import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.orientation.loadOrientationPreference
import com.talsadex.talsadex_food_waiter.ui.login.LoginScreen
import com.talsadex.talsadex_food_waiter.ui.theme.SdrimsacfoodwaiterTheme
import com.talsadex.talsadex_food_waiter.ui.verifier.MainScreen
import com.talsadex.talsadex_food_waiter.ui.waiter.WaiterParent
import com.talsadex.talsadex_food_waiter.viewModel.AppUpdateViewModel
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Restaura el bloqueo de orientación guardado desde el encabezado
        requestedOrientation = loadOrientationPreference(this)

        // The flag is false when the launching intent carries no such extra, so a normal launch
        // runs the regular splash checks.
        val openUpdateScreen = intent.getBooleanExtra("open_update_screen", false)

        setContent {
            SdrimsacfoodwaiterTheme {
                MaterialTheme(
                    colorScheme = MaterialTheme.colorScheme.copy(
                        primary = Color(0xFF073F68),
                        onPrimary = Color.White,
                        secondary = Color(0xFF4A9CFF),
                        onSecondary = Color.White,
                        background = Color(0xFFF2F9FF),
                        onBackground = Color(0xFF333333),
                        surface = Color(0xFFF8FAFC),
                        onSurface = Color(0xFF1E293B),
                        surfaceVariant = Color(0xFFE2E8F0)
                    )
                ) {
                    FloatingMessageProvider {
                        val navController = rememberNavController()
                        // remember keeps the same reference across recompositions, so MainScreen
                        // gets a stable value.
                        val activity = remember { this }

                        Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                            NavHost(
                                navController = navController,
                                startDestination = "splashScreen",
                                modifier = Modifier
                                    .padding(innerPadding)
                                    .background(Color.White)
                            ) {
                                composable("splashScreen") { SplashScreen(navController, forceUpdateScreen = openUpdateScreen) }
                                composable("mainScreen") { MainScreen(navController = navController, activity = activity) }
                                composable("loginScreen") { LoginScreen(navController) }
                                composable("updateScreen", content = ComposableSingletonsMainActivityKt.updateScreenDestination)
                                composable("waiter") { WaiterParent(navController = navController) }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun SplashScreen(
    navController: NavController,
    appUpdateViewModel: AppUpdateViewModel = viewModel(),
    forceUpdateScreen: Boolean = false
) {
    // The initial values apply until the LiveData emits, so appUpdate and error start as null and
    // no navigation effect fires before a response arrives.
    val isLoading by appUpdateViewModel.isLoading.observeAsState(false)
    val needUpdate by appUpdateViewModel.needUpdate.observeAsState(false)
    val version by appUpdateViewModel.currentVersion.observeAsState("")
    val appUpdate by appUpdateViewModel.appUpdate.observeAsState()
    val error by appUpdateViewModel.error.observeAsState()

    val context = LocalContext.current
    // The saved FQDN is read once per entry into composition, while the base domain is recomputed
    // from it on each recomposition.
    val fqdnSaved = remember { getSavedFqdn(context) }
    val fqdn = extractBaseDomain(fqdnSaved)

    // Keyed on Unit, this runs once when the splash enters composition, and the one-second delay
    // keeps the spinner visible before any navigation.
    LaunchedEffect(Unit) {
        delay(1000)
        if (forceUpdateScreen) {
            navController.navigate("updateScreen") {
                // Inclusive popUpTo removes the splash itself, so Back from the next screen does
                // not return to it.
                popUpTo("splashScreen") { inclusive = true }
            }
        } else {
            if (!fqdnSaved.isNullOrBlank()) {
                // No navigation happens here; the result comes back through the LiveData read by
                // the two effects below.
                appUpdateViewModel.recordsUpdate(fqdn, "mozo")
            } else {
                // navegar a pantalla principal si no hay FQDN
                navController.navigate("mainScreen") {
                    popUpTo("splashScreen") { inclusive = true }
                }
            }
        }
    }

    // Restarts whenever a key changes. The FQDN guard leaves navigation to the first effect when
    // no domain is saved.
    LaunchedEffect(isLoading, needUpdate, appUpdate, error) {
        if (!fqdnSaved.isNullOrBlank() && !isLoading) {
            when {
                // Update only when the server both flags it and returned update data.
                needUpdate && appUpdate != null -> {
                    navController.navigate("updateScreen") {
                        popUpTo("splashScreen") { inclusive = true }
                    }
                }

                // Any other finished response or error leads to login, and while both are still
                // null nothing happens.
                appUpdate != null || error != null -> {
                    navController.navigate("loginScreen") {
                        popUpTo("splashScreen") { inclusive = true }
                    }
                }
            }
        }
    }

    // Compares the server's version with the installed one, so a newer server version opens the
    // update screen even if needUpdate is false.
    LaunchedEffect(isLoading, appUpdate, error, version) {
        if (!fqdnSaved.isNullOrBlank() && !isLoading) {
            // Safe calls give null when the response has no data or version, which skips the
            // version branch.
            val serverVersion = appUpdate?.data?.version?.trim()
            val currentVersionTrimmed = version.trim()
            when {
                // For example server "1.10" against current "1.9" gives 10 > 9, so the update
                // screen opens.
                appUpdate != null && serverVersion != null && isServerVersionGreater(
                    serverVersion,
                    currentVersionTrimmed
                ) -> {
                    navController.navigate("updateScreen") {
                        popUpTo("splashScreen") { inclusive = true }
                    }
                }

                appUpdate != null || error != null -> {
                    navController.navigate("loginScreen") {
                        popUpTo("splashScreen") { inclusive = true }
                    }
                }
            }
        }
    }

    // Mostrar indicador de carga
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center
    ) {
        // A white spinner on the primary color shows while the checks run.
        CircularProgressIndicator(color = Color.White)
    }
}

/**
 * Compares dotted versions part by part as integers, padding the shorter list with zeros. For
 * "1.2.1" against "1.2", the third part is 1 against 0, so the result is true. For "2.0" against
 * "2", every part is equal. Non-numeric parts such as "a" in "1.a" count as 0.
 */
private fun isServerVersionGreater(server: String, current: String): Boolean {
    val serverParts = server.split(".").map { it.toIntOrNull() ?: 0 }
    val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
    val maxLength = maxOf(serverParts.size, currentParts.size)
    for (i in 0 until maxLength) {
        val serverValue = serverParts.getOrElse(i) { 0 }
        val currentValue = currentParts.getOrElse(i) { 0 }
        if (serverValue > currentValue) return true
        if (serverValue < currentValue) return false
    }
    // Equal versions return false, so the same version never counts as newer.
    return false
}

@Preview(showBackground = true)
@Composable
fun MainScreenPreview() {
    // The preview shows only the theme with empty content.
    SdrimsacfoodwaiterTheme {}
}
