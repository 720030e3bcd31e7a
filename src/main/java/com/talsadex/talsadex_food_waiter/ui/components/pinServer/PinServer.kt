/*
 * Measures how long it takes to reach a host every five seconds and shows the result as a coloured
 * icon and label. ConnectionIndicator keeps a remembered state and a main-thread Handler loop.
 * Each tick launches an IO coroutine that calls pingServer, then posts the result back into the
 * state, which PingIndicator reads to pick the colour, icon and text. The loop starts when the
 * composable enters composition, and its queued runs are removed on dispose.
 */
package com.talsadex.talsadex_food_waiter.ui.components.pinServer

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkWifi3Bar
import androidx.compose.material.icons.filled.SignalWifi4Bar
import androidx.compose.material.icons.filled.SignalWifiBad
import androidx.compose.material.icons.filled.SignalWifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.InetAddress

@Composable
fun ConnectionIndicator(modifier: Modifier = Modifier) {
    // Estado para almacenar el resultado del ping
    val pingResult = remember { mutableStateOf<Pair<Int?, String>?>(null) }

    // Handler para ejecutar el ping periódicamente
    val handler = remember { Handler(Looper.getMainLooper()) }
    // The Runnable reschedules itself right after launching the coroutine, so ticks come every
    // 5000 ms however long a measurement takes, and a slow one can still be running when the next
    // starts.
    val runnable = remember {
        object : Runnable {
            override fun run() {
                CoroutineScope(Dispatchers.IO).launch {
                    // The host comes from a JVM system property and falls back to the literal
                    // default when the property is unset.
                    val ip = System.getProperty("waiter.ping.host", "8.8.8.8") // Dirección a medir (-Dwaiter.ping.host)
                    val result = pingServer(ip)
                    // Posting through the main-thread handler makes the state write happen on the
                    // main thread instead of the IO thread.
                    handler.post {
                        pingResult.value = result
                    }
                }
                // Ejecuta el ping cada 5 segundos
                handler.postDelayed(this, 5000)
            }
        }
    }

    // Inicializa el ping cuando se monta el componente
    DisposableEffect(Unit) {
        handler.post(runnable)
        onDispose {
            // removeCallbacks only drops queued runs, so a coroutine already launched still
            // finishes and posts its result.
            handler.removeCallbacks(runnable) // Limpia el handler al destruir el componente
        }
    }

    PingIndicator(
        pingResult = pingResult.value,
        modifier = modifier
    )
}

@Composable
private fun PingIndicator(
    pingResult: Pair<Int?, String>?,
    modifier: Modifier = Modifier
) {
    // The status string is dropped here, so only the millisecond value drives the display and
    // error messages never reach the UI.
    val (ping, _) = pingResult ?: (null to "Verificando...")

    // Configura el color del ícono según el ping
    val (iconColor, icon) = when {
        // Branches are checked in order: 150 ms fails the first test, passes the second and shows
        // yellow, while exactly 200 falls through to red.
        ping == null -> Color.Gray to Icons.Default.SignalWifiOff // Sin ping
        ping < 100 -> Color(0xFF4CAF50) to Icons.Default.SignalWifi4Bar // Ping bajo (verde)
        ping < 200 -> Color(0xFFFFC107) to Icons.Default.NetworkWifi3Bar // Ping medio (amarillo)
        else -> Color(0xFFF44336) to Icons.Default.SignalWifiBad // Ping alto (rojo)
    }

    // Texto del ping
    val pingText = if (ping == null) "Sin conexión" else "$ping ms"

    Row(
        modifier = modifier, // Aplica el modificador recibido por parámetro
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Ícono del ping
        Icon(
            imageVector = icon,
            contentDescription = "Estado de conexión",
            modifier = Modifier.size(20.dp),
            tint = iconColor
        )

        Spacer(modifier = Modifier.width(4.dp))

        // Texto del ping
        Text(
            text = pingText,
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

private fun pingServer(ipAddress: String): Pair<Int?, String> {
    return try {
        // The timing covers the name lookup in getByName as well as the reachability check.
        val startTime = System.currentTimeMillis()
        val inetAddress = InetAddress.getByName(ipAddress)

        // Intenta realizar el ping
        val reachable = inetAddress.isReachable(2000) // Timeout de 2 segundos

        if (reachable) {
            val endTime = System.currentTimeMillis()
            // For example, a start of 1000 and an end of 1085 give 85, which shows as green.
            val pingTime = (endTime - startTime).toInt()
            return pingTime to "Conectado"
        }
        // Both an unreachable host within the timeout and any thrown exception give a null time,
        // which displays as no connection.
        return null to "Sin conexión"
    } catch (e: Exception) {
        return null to "Error de red ${e.message}"
    }
}
