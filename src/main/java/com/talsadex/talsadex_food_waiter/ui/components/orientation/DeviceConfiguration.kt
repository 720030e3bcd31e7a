package com.talsadex.talsadex_food_waiter.ui.components.orientation

/**
 * Tipos de configuración de dispositivo soportados por la aplicación.
 * 
 * - [Mobile]: Dispositivos móviles (ancho < 600dp)
 * - [TabletPortrait]: Tabletas en orientación vertical (portrait) (600dp <= ancho < 840dp)
 * - [TabletLandscape]: Tabletas en orientación horizontal (landscape) o con ancho >= 840dp
 */
enum class DeviceConfiguration {
    Mobile,
    TabletPortrait,
    /**
     * At 840dp or more, the result is TabletLandscape even in portrait.
     */
    TabletLandscape
}
