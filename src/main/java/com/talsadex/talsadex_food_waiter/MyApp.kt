/*
 * Starts the live socket connection when the app process is created and can be triggered again
 * later. It reads the saved token and domain and asks the server for a socket channel name, then
 * starts PusherForegroundService with that channel. startSocketIfPossible does the checks and
 * launches a background coroutine, and fetchSocketChannel does the request, parsing and service
 * start. The isFetchingConfig flag makes calls that overlap an ongoing fetch return without
 * fetching. Every failure is only logged, and no error reaches the caller.
 */
package com.talsadex.talsadex_food_waiter

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.talsadex.talsadex_food_waiter.interfaces.ApiService
import com.talsadex.talsadex_food_waiter.models.ConfigResponse
import com.talsadex.talsadex_food_waiter.services.PusherForegroundService
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class MyApp : Application() {

    /**
     * Used only for the startup check in onCreate; fetchSocketChannel has a parameter with the
     * same name that shadows this field, so requests use the domain read inside
     * startSocketIfPossible.
     */
    private var savedDomain: String = ""
    /**
     * Holds the last non-blank channel received; it stays empty until a fetch succeeds.
     */
    private var socketChannel: String = ""
    /**
     * True while a fetch is running; it is shared by all coroutines launched from
     * startSocketIfPossible.
     */
    private val isFetchingConfig = AtomicBoolean(false)

    override fun onCreate() {
        super.onCreate()
        Log.d("MyApp", "🚀 MyApp.onCreate() (proceso creado)")

        val token = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_TOKEN, "") ?: ""

        savedDomain = getSavedFqdn(this) ?: ""

        // Nothing here retries later, so the socket starts only when something calls
        // startSocketIfPossible after a token and domain are saved.
        if (token.isBlank() || savedDomain.isBlank()) {
            Log.d("MyApp", "ℹ️ No hay token o domain al arranque. Socket no inicia todavía.")
            return
        }

        Log.d("MyApp", "✅ Hay token guardado, intento iniciar socket al arranque")
        startSocketIfPossible()
    }

    // Obtiene la configuración del socket en segundo plano; ignora llamadas concurrentes.
    fun startSocketIfPossible() {
        // Each call creates a new scope that is not tied to any lifecycle, and the IO dispatcher
        // keeps the network work off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Preferences are read again instead of reusing the onCreate values, so a call made
            // after login sees the newly saved token and domain.
            val token = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, "") ?: ""
            val domain = getSavedFqdn(this@MyApp) ?: ""

            if (domain.isBlank() || token.isBlank()) {
                Log.w("MyApp", "⛔ No se puede iniciar socket: domain/token vacío")
                return@launch
            }

            // Only a call that flips the flag from false to true goes on; a second call arriving
            // while the first is still fetching sees true and returns.
            if (!isFetchingConfig.compareAndSet(false, true)) {
                Log.w("MyApp", "⏳ Ya se está obteniendo configuración, ignoro llamada")
                return@launch
            }

            try {
                fetchSocketChannel(domain, token)
            } finally {
                // The flag is reset even when the fetch throws, so later calls are never locked
                // out.
                isFetchingConfig.set(false)
            }
        }
    }

    private suspend fun fetchSocketChannel(savedDomain: String, token: String) {
        try {
            Log.d("MyApp", "🌐 Obteniendo configuración desde: $savedDomain")

            val authHeader = "Bearer $token"

            // ====== LOGGING INTERCEPTOR ======
            val loggingInterceptor = HttpLoggingInterceptor { msg ->
                Log.d("HTTP-LOG", msg)
            }.apply {
                // HEADERS logs the request and response lines and the headers, but not the bodies.
                level = HttpLoggingInterceptor.Level.HEADERS
                // The header interceptor, added to the client before this one, runs first and adds
                // Authorization, so the HEADERS log would show the token unless it is redacted here.
                redactHeader("Authorization")
            }

            // ====== CLIENTE CONFIGURADO ======
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .callTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor { chain ->
                    val original: Request = chain.request()
                    // These three headers are added to every request sent through this client.
                    val req: Request = original.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("X-Requested-With", "XMLHttpRequest")
                        .addHeader("Authorization", authHeader)
                        .build()

                    Log.d("HTTP", "➡️ REQ: ${req.method} ${req.url} Authorization=***")

                    val res: Response = chain.proceed(req)

                    // At most 1024 bytes are copied for the preview, and only the first 300
                    // characters are logged.
                    val safePreview = try {
                        // no consume el body del caller
                        res.peekBody(1024L).string()
                    } catch (_: Exception) {
                        "no-preview"
                    }

                    Log.d("HTTP", "⬅️ RESP: ${res.code} ${res.request.url} preview=${safePreview.take(300)}")
                    res
                }
                .addInterceptor(loggingInterceptor)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("https://$savedDomain/api/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()

            val apiService = retrofit.create(ApiService::class.java)

            val response = try {
                // The 35 s limit is longer than OkHttp's 30 s call timeout, so OkHttp normally
                // fails first, and this limit is a backstop.
                withTimeout(COROUTINE_TIMEOUT) {
                    apiService.getCommitConfigurationRaw()
                }
            } catch (e: Throwable) {
                Log.e("MyApp", "💥 Timeout/Excepción: ${e::class.java.simpleName} - ${e.message}")
                return
            }

            if (!response.isSuccessful) {
                Log.e("MyApp", "❌ Error HTTP: ${response.code()}")
                return
            }

            val bodyResp = response.body()
            if (bodyResp == null) {
                Log.e("MyApp", "❌ Respuesta vacía")
                return
            }

            val gson = GsonBuilder().create()
            val jsonString: String? = try {
                // use closes the body after reading it.
                bodyResp.use { it.string() }
            } catch (e: Exception) {
                Log.e("MyApp", "❌ Error leyendo body: ${e.message}")
                null
            }

            if (jsonString.isNullOrBlank()) {
                Log.e("MyApp", "❌ Body no convertible a string")
                return
            }

            val channel = try {
                val root = JsonParser.parseString(jsonString).asJsonObject
                // Branches are tried in order. {"socket":"a"} gives "a", and
                // {"data":{"socket":"b"}} gives "b". A non-object "data" or a JSON null under
                // data.socket throws, which is caught below and yields null.
                when {
                    root.has("socket") && !root.get("socket").isJsonNull ->
                        root.get("socket").asString

                    root.has("data") && root.getAsJsonObject("data").has("socket") ->
                        root.getAsJsonObject("data").get("socket").asString

                    else ->
                        gson.fromJson(jsonString, ConfigResponse::class.java)?.socket
                }
            } catch (e: Exception) {
                Log.e("MyApp", "❌ Error parseando JSON: ${e.message}")
                null
            }

            // Only a non-blank channel starts the service.
            if (!channel.isNullOrBlank()) {
                socketChannel = channel
                Log.d("MyApp", "✅ Socket channel recibido: $socketChannel")

                // A Toast must be shown on the main thread.
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@MyApp, "Socket obtenido con éxito", Toast.LENGTH_SHORT).show()
                }

                val serviceIntent = Intent(this, PusherForegroundService::class.java).apply {
                    putExtra(PusherForegroundService.EXTRA_SOCKET_CHANNEL, socketChannel)
                    putExtra(PusherForegroundService.EXTRA_APP_KEY, "public-key-1234")
                }
                startForegroundService(serviceIntent)
                Log.d("MyApp", "🚀 Socket enviado al servicio foreground")

            } else {
                Log.e("MyApp", "❌ No vino 'socket' en la respuesta")
            }

        } catch (e: Exception) {
            Log.e("MyApp", "💥 Excepción en fetchSocketChannel: ${e::class.java.simpleName} - ${e.message}")
        }
    }

    companion object {
        private const val PREFS = "app_prefs"
        private const val KEY_TOKEN = "token"
        private const val COROUTINE_TIMEOUT = 35_000L // 35s
    }
}
