/*
 * Runs a foreground service that keeps a Pusher websocket open and turns "order-paid" events for
 * one socket channel into broadcasts addressed to this app. onStartCommand takes the socket
 * channel, app key and domain from intent extras, falling back to SharedPreferences, stops the
 * service if any of them is blank, stores them and calls connectIfNeeded. The first call builds
 * and connects the client, and the CONNECTED callback subscribes. Later calls reuse that client
 * and only resubscribe. The pusher and subscribedChannel fields are the shared state, cleared by
 * unsubscribeCurrentChannel and onDestroy. Every state change rewrites the single ongoing
 * notification.
 */
package com.talsadex.talsadex_food_waiter.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.talsadex.talsadex_food_waiter.R

class PusherForegroundService : Service() {

    companion object {
        private const val TAG = "PusherService"

        private const val PREFS_NAME = "app_prefs"
        private const val PREF_SOCKET = "socket_channel"
        private const val PREF_APPKEY = "app_key"
        private const val PREF_DOMAIN = "domain"

        /**
         * The one public channel subscribed to; events for different socket channels are told
         * apart by the suffix of the event name.
         */
        private const val PUBLIC_CHANNEL_NAME = "orden_paid"
        private const val PUSHER_CLUSTER = "mt1"

        private const val NOTIFICATION_CHANNEL_ID = "pusher_foreground_channel"
        private const val NOTIFICATION_CHANNEL_NAME = "Socket Service"
        private const val NOTIFICATION_ID = 2001

        /**
         * Action of the in-app broadcast sent for each received event; receivers must register for
         * this exact string.
         */
        const val ACTION_ORDER_PAID = "com.talsadex.talsadex_food_waiter.ORDER_PAID"

        const val EXTRA_DOMAIN = "app_prefs"
        /**
         * Read as an extra in onStartCommand and reused as an extra key on the outgoing broadcast.
         */
        const val EXTRA_SOCKET_CHANNEL = "SOCKET_CHANNEL"
        const val EXTRA_APP_KEY = "APP_KEY"

        const val EXTRA_EVENT_NAME = "event_name"
        const val EXTRA_EVENT_DATA = "event_data"
    }

    /**
     * Null until connectIfNeeded builds a client and again after onDestroy; while it is non-null,
     * a new start command only resubscribes.
     */
    private var pusher: Pusher? = null
    /**
     * Channel returned by the last subscribe, or null when there is no current subscription.
     */
    private var subscribedChannel: Channel? = null

    /**
     * Set on each start command before connectIfNeeded, because subscribeToOrderPaid builds event
     * names from it and notifyOrderPaid sends it.
     */
    private var socketChannel: String = ""
    private var appKey: String = ""
    private var domain: String = ""

    override fun onCreate() {
        super.onCreate()
        // The channel is created before startForeground because the notification is posted to that
        // channel id.
        createNotificationChannel()
        startForeground(NOTIFICATION_ID, buildNotification("Iniciando socket..."))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // An intent extra takes priority over the stored value, and a null intent falls back
        // entirely to preferences; the second elvis handles getString's nullable return.
        socketChannel = intent?.getStringExtra(EXTRA_SOCKET_CHANNEL)
            ?: prefs.getString(PREF_SOCKET, "")
                    ?: ""

        appKey = intent?.getStringExtra(EXTRA_APP_KEY)
            ?: prefs.getString(PREF_APPKEY, "")
                    ?: ""

        domain = intent?.getStringExtra(EXTRA_DOMAIN)
            ?: prefs.getString("fqdn", "")
                    ?: ""

        // Each blank value stops the service, and START_NOT_STICKY keeps the system from
        // recreating it.
        if (socketChannel.isBlank()) {
            Log.e(TAG, "socketChannel vacío")
            stopSelf()
            return START_NOT_STICKY
        }

        if (appKey.isBlank()) {
            Log.e(TAG, "appKey vacío")
            stopSelf()
            return START_NOT_STICKY
        }

        if (domain.isBlank()) {
            Log.e(TAG, "domain vacío")
            stopSelf()
            return START_NOT_STICKY
        }

        // Storing the channel and key lets a later start without extras reuse them.
        prefs.edit()
            .putString(PREF_SOCKET, socketChannel)
            .putString(PREF_APPKEY, appKey)
            .putString(PREF_DOMAIN, domain)
            .apply()

        Log.d(TAG, "socketChannel=$socketChannel")
        Log.d(TAG, "appKey=$appKey")
        Log.d(TAG, "domain=$domain")

        connectIfNeeded()
        // START_STICKY asks the system to recreate the service after it is killed, and the null
        // intent it then delivers is handled by the preferences fallback.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun connectIfNeeded() {
        // An existing client keeps the host and key it was built with; only the subscription is
        // rebuilt, so a changed socketChannel takes effect.
        if (pusher != null) {
            unsubscribeCurrentChannel()
            subscribeToOrderPaid()
            return
        }

        try {
            val cleanHost = domain
                .removePrefix("https://")
                .removePrefix("http://")
                .removeSuffix("/")

            val options = PusherOptions().apply {
                setCluster(PUSHER_CLUSTER)
                setHost(cleanHost)
                setWsPort(443)
                setWssPort(443)
                setEncrypted(true)
            }

            // The field is assigned before connect, so the listener callbacks see a non-null
            // pusher when they call subscribeToOrderPaid.
            pusher = Pusher(appKey, options)

            pusher?.connect(object : ConnectionEventListener {
                override fun onConnectionStateChange(change: ConnectionStateChange) {
                    val previousState = change.previousState
                    val currentState = change.currentState

                    Log.d(TAG, "Conexión: $previousState -> $currentState")

                    when (currentState) {
                        ConnectionState.CONNECTED -> {
                            updateNotification("Socket conectado")
                            // Runs on every transition to CONNECTED, including after a reconnect,
                            // and each run replaces the previous subscription.
                            subscribeToOrderPaid()
                        }
                        ConnectionState.CONNECTING -> {
                            updateNotification("Conectando socket...")
                        }
                        ConnectionState.RECONNECTING -> {
                            updateNotification("Reconectando socket...")
                        }
                        ConnectionState.DISCONNECTING -> {
                            updateNotification("Cerrando socket...")
                        }
                        ConnectionState.DISCONNECTED -> {
                            updateNotification("Socket desconectado")
                        }
                        // ALL serves only as the listener filter passed below, so there is nothing
                        // to do in this branch.
                        ConnectionState.ALL -> Unit
                    }
                }

                // Errors are logged and shown in the notification, and nothing here retries the
                // connection.
                override fun onError(message: String?, code: String?, e: Exception?) {
                    Log.e(TAG, "Error Pusher: code=$code message=$message", e)
                    updateNotification("Error de socket")
                }
            }, ConnectionState.ALL)

        } catch (e: Exception) {
            // If the constructor throws, pusher stays null and the next start command tries to
            // build the client again.
            Log.e(TAG, "Error creando Pusher", e)
            updateNotification("Fallo al iniciar socket")
        }
    }

    private fun subscribeToOrderPaid() {
        // With no client there is nothing to subscribe to; the CONNECTED callback calls this again
        // later.
        val localPusher = pusher ?: return

        // Dropping the current subscription first means each call leaves at most one subscription
        // behind.
        unsubscribeCurrentChannel()

        // The event name is listened for both with and without a leading dot
        val eventWithDotPrefix = ".order-paid-$socketChannel"
        // For socketChannel "12", the listeners are bound to ".order-paid-12" and "order-paid-12".
        val eventWithoutDotPrefix = "order-paid-$socketChannel"

        try {
            subscribedChannel = localPusher.subscribe(PUBLIC_CHANNEL_NAME)

            subscribedChannel?.bind(eventWithDotPrefix, object : SubscriptionEventListener {
                override fun onEvent(event: PusherEvent) {
                    val channelName = event.channelName
                    val eventName = event.eventName
                    val eventData = event.data

                    Log.d(TAG, "Evento recibido [dot]: $channelName / $eventName / $eventData")

                    // A missing event name is sent as an empty string.
                    notifyOrderPaid(
                        eventName = eventName ?: "",
                        eventData = eventData
                    )
                }
            })

            subscribedChannel?.bind(eventWithoutDotPrefix, object : SubscriptionEventListener {
                override fun onEvent(event: PusherEvent) {
                    val channelName = event.channelName
                    val eventName = event.eventName
                    val eventData = event.data

                    Log.d(TAG, "Evento recibido [no-dot]: $channelName / $eventName / $eventData")

                    notifyOrderPaid(
                        eventName = eventName ?: "",
                        eventData = eventData
                    )
                }
            })

            // This is set right after subscribe returns and does not wait for the server to
            // confirm the subscription.
            updateNotification("Escuchando órdenes pagadas")

        } catch (e: Exception) {
            Log.e(TAG, "Error al suscribirse", e)
            updateNotification("Error al suscribirse")
        }
    }

    private fun notifyOrderPaid(eventName: String, eventData: String?) {
        val intent = Intent(ACTION_ORDER_PAID).apply {
            // Naming the package limits delivery to this app's own receivers.
            setPackage(packageName)
            putExtra(EXTRA_EVENT_NAME, eventName)
            putExtra(EXTRA_EVENT_DATA, eventData ?: "")
            putExtra(EXTRA_SOCKET_CHANNEL, socketChannel)
        }
        sendBroadcast(intent)

        updateNotification("Último evento: Orden pagada")
    }

    /**
     * The finally block clears the field even if unsubscribe throws, so the next subscribe starts
     * from no subscription.
     */
    private fun unsubscribeCurrentChannel() {
        try {
            subscribedChannel?.let { channel ->
                pusher?.unsubscribe(channel.name)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error desuscribiendo", e)
        } finally {
            subscribedChannel = null
        }
    }

    /**
     * Ongoing keeps the user from swiping it away, and alert-once keeps each status update from
     * alerting again.
     */
    private fun buildNotification(content: String): Notification {
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Socket activo")
            .setContentText(content)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun updateNotification(content: String) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Reusing the startForeground id replaces the foreground notification instead of adding
        // another one.
        manager.notify(NOTIFICATION_ID, buildNotification(content))
    }

    private fun createNotificationChannel() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        )
        // Creating a channel whose id already exists does not make a duplicate, so calling this on
        // each onCreate is harmless.
        manager.createNotificationChannel(channel)
    }

    override fun onDestroy() {
        try {
            // The channel is unsubscribed before disconnecting, and pusher is cleared in finally
            // even if either call throws.
            unsubscribeCurrentChannel()
            pusher?.disconnect()
        } catch (e: Exception) {
            Log.e(TAG, "Error al cerrar Pusher", e)
        } finally {
            pusher = null
        }

        super.onDestroy()
    }
}
