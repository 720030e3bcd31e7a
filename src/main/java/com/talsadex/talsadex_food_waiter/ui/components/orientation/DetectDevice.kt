package com.talsadex.talsadex_food_waiter.ui.components.orientation

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Detecta y recuerda la configuración actual del dispositivo.
 * 
 * Esta función composable analiza el ancho y la orientación de la pantalla
 * para determinar qué tipo de dispositivo está siendo utilizado.
 * 
 * @return El tipo de configuración del dispositivo.
 */
@Composable
fun rememberDeviceConfiguration(): DeviceConfiguration {

    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp
    val orientation = configuration.orientation
    
    // Keyed on configuration, so the result is recomputed after a rotation or resize and reused
    // otherwise.
    return remember(configuration) {
        when {
            // Order matters. Under 600dp is Mobile in any orientation. For example, 700dp portrait
            // gives TabletPortrait, while 700dp landscape gives TabletLandscape.
            screenWidth < 600 -> DeviceConfiguration.Mobile
            screenWidth < 840 && orientation == Configuration.ORIENTATION_PORTRAIT -> DeviceConfiguration.TabletPortrait
            else -> DeviceConfiguration.TabletLandscape
        }
    }
}
