package com.talsadex.talsadex_food_waiter.ui.components.message

/**
 * Clase de datos que representa un mensaje que se mostrará al usuario.
 *
 * Esta clase modela toda la información relevante necesaria para mostrar un mensaje
 * en la interfaz de usuario, como el contenido del texto, el tipo de mensaje
 * (éxito, error, advertencia, etc.), cuánto tiempo debe mostrarse y en qué posición
 * en la pantalla debe aparecer.
 *
 * @property message El contenido textual del mensaje que se mostrará al usuario
 * @property type El tipo de mensaje que determina su apariencia visual (color)
 * @property duration Duración en milisegundos que el mensaje permanecerá visible.
 *                    El valor predeterminado es 1500ms (1.5 segundos)
 * @property position Posición en la pantalla donde se mostrará el mensaje.
 *                    El valor predeterminado es [MessagePosition.Bottom]
 */
data class AppMessage(
    val message: String,
    val type: MessageType = MessageType.Neutral,
    val duration: Long = 1500,
    val position: MessagePosition = MessagePosition.Bottom
)
