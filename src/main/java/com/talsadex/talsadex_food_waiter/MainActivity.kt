package com.talsadex.talsadex_food_waiter

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talsadex.talsadex_food_waiter.ui.components.floating.FloatingMessageProvider
import com.talsadex.talsadex_food_waiter.ui.login.LoginScreen
import com.talsadex.talsadex_food_waiter.ui.theme.SdrimsacfoodwaiterTheme
import com.talsadex.talsadex_food_waiter.ui.verifier.MainScreen
import com.talsadex.talsadex_food_waiter.ui.waiter.WaiterParent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Read once at creation and defaulting to false when the extra is absent; the splash
        // screen receives it to decide whether to go to the update screen.
        val openUpdateScreen = intent.getBooleanExtra("open_update_screen", false)

        setContent {
            SdrimsacfoodwaiterTheme {
                // Overrides only these colors on top of SdrimsacfoodwaiterTheme; copy keeps every
                // other scheme color from the outer theme.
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
                    // Wraps the whole NavHost so every destination is composed inside this
                    // provider.
                    FloatingMessageProvider {
                        val navController = rememberNavController()
                        val activity = remember { this }

                        // Since enableEdgeToEdge draws behind system bars, innerPadding is applied
                        // to NavHost to keep screens clear of them.
                        Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                            NavHost(
                                navController = navController,
                                startDestination = "splashScreen",
                                modifier = Modifier
                                    .padding(innerPadding)
                                    .background(Color.White)
                            ) {
                                // Route strings here must match those passed to navigate();
                                // "splashScreen" is the start destination, so it always composes
                                // first.
                                composable("splashScreen") { SplashScreen(navController, openUpdateScreen = openUpdateScreen) }
                                composable("mainScreen") { MainScreen(navController = navController, activity = activity) }
                                composable("loginScreen") { LoginScreen(navController) }
                                composable("updateScreen") { UpdateScreen() }
                                composable("waiter") { WaiterParent(navController = navController) }
                            }
                        }
                    }
                }
            }
        }
    }
}
