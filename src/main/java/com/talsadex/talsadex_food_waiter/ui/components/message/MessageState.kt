package com.talsadex.talsadex_food_waiter.ui.components.message

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Clase que administra el estado de los mensajes que se muestran en la interfaz de usuario.
 *
 * Esta clase actúa como un manejador centralizado para mostrar y ocultar mensajes en la app.
 * Proporciona métodos prácticos para crear y limpiar mensajes sin tener que trabajar
 * directamente con el objeto [AppMessage].
 *
 * Ejemplo de uso:
 * ```
 * val messageState = MessageState()
 *
 * // Mostrar un mensaje
 * messageState.showMessage("Operación exitosa", MessageType.Success)
 *
 * // Para ocultar manualmente
 * messageState.clearMessage()
 * ```
 */
class MessageState {
    /**
     * El mensaje actual que se está mostrando (o null si no hay ninguno).
     *
     * Este valor es observable, lo que significa que cuando cambia,
     * Compose automáticamente actualiza la interfaz para reflejar el cambio.
     */
    var currentMessage by mutableStateOf<AppMessage?>(null)
        /**
         * The setter is private, so only showMessage and clearMessage can change the message from
         * outside.
         */
        private set

    /**
     * Muestra un nuevo mensaje en la interfaz.
     *
     * Este método crea un nuevo objeto [AppMessage] con los parámetros proporcionados
     * y lo convierte en el mensaje actual. Si ya había un mensaje mostrándose,
     * será reemplazado por el nuevo.
     *
     * @param message El texto del mensaje a mostrar
     * @param type El tipo de mensaje que determina su estilo visual (color)
     * @param duration Tiempo en milisegundos que el mensaje permanecerá visible
     * @param position Ubicación en pantalla donde aparecerá el mensaje
     */
    fun showMessage(
        message: String,
        type: MessageType = MessageType.Neutral,
        duration: Long = 1500,
        position: MessagePosition = MessagePosition.Bottom
    ) {
        // Any message already shown is replaced. mutableStateOf compares values structurally by
        // default, so repeating a message identical in every field changes nothing and triggers no
        // update.
        currentMessage = AppMessage(
            message = message,
            type = type,
            duration = duration,
            position = position
        )
    }

    /**
     * Elimina el mensaje actual de la interfaz.
     *
     * Después de llamar a este método, la propiedad [currentMessage] será null,
     * lo que indica que no hay mensaje visible.
     */
    fun clearMessage(){
        // Null means no message is shown, and clearing an already empty state has no effect.
        currentMessage = null
    }
}
