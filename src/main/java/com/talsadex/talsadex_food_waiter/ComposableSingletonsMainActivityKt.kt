/*
 * Keeps composable lambdas as shared values: one navigation destination that obtains an
 * AppUpdateViewModel and shows UpdateScreen, and a surface that fills the screen with the theme
 * background and hosts MainScreen with its own navigation controller.
 */
package com.talsadex.talsadex_food_waiter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.rememberNavController
import com.talsadex.talsadex_food_waiter.ui.update.UpdateScreen
import com.talsadex.talsadex_food_waiter.ui.verifier.MainScreen
import com.talsadex.talsadex_food_waiter.viewModel.AppUpdateViewModel

/**
 * Being an object, each lambda is built once when first accessed and the same instance is then
 * reused.
 */
object ComposableSingletonsMainActivityKt {
    // Navigation destination showing the update screen
    internal val updateScreenDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            val viewModel = viewModel<AppUpdateViewModel>()
            UpdateScreen(viewModel)
        }

    /**
     * Must stay declared above mainScreenSurface, because object properties initialize in order
     * and mainScreenSurface reads this value when it is created.
     */
    internal val mainScreenContent: @Composable () -> Unit =
        {
            val navController = rememberNavController()
            MainScreen(navController = navController, activity = MainActivity())
        }

    // Full-size surface hosting the main screen
    internal val mainScreenSurface: @Composable () -> Unit =
        {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
                content = mainScreenContent,
            )
        }
}
