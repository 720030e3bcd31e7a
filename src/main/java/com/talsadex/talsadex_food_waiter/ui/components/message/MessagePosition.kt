package com.talsadex.talsadex_food_waiter.ui.components.message

/**
 * Clase sellada que represena las posibles posiciones en la pantalla donde puede mostrarse un mensaje.
 *
 * Esta sealed class proporciona una forma typesafe de definir las ubicaciones vallidas para posicionar mensajes
 * en la interfaz de usuario. Se usa como parametro en [AppMessage] para indicar donde debe aparecer el mensaje.
 *
 * @see [Bottom] Posicion inferior de la pantalla.
 * @see [Top] Posicion superior de la pantalla.
 */
sealed class MessagePosition {
    /**
     * Representa la posición inferior de la pantalla.
     */
    object Bottom: MessagePosition()

    /**
     * Representa la posición superior de la pantalla.
     */
    object Top: MessagePosition()
}
