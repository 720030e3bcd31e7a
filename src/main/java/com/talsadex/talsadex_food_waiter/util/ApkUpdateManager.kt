/*
 * Downloads an APK through the system DownloadManager into an "updates" folder under the app's
 * external files directory and reports progress, completion or failure to the caller.
 * startDownloadWithProgress prepares the target file, enqueues the request, saves the download id
 * and path in the "app_update_prefs" preferences, then hands off to observeDownloadProgress. That
 * method polls DownloadManager on a background thread every 500 ms and posts its callbacks to the
 * main looper. The isObserving flag is shared by all three methods: while it is true, no second
 * polling thread starts, and clearing it ends the running loop.
 */
package com.talsadex.talsadex_food_waiter.util

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import java.io.File

object ApkUpdateManager {

    // Flag para controlar si el listener ya esta activo
    @Volatile
    private var isObserving = false

    // -----------------------------------
    // INICIAR DESCARGA CON SEGUIMIENTO
    // -----------------------------------
    fun startDownloadWithProgress(
        context: Context,
        apkUrl: String,
        fileName: String = "update.apk",
        onProgress: (Int) -> Unit,
        onFinish: () -> Unit,
        onError: (String) -> Unit
    ) {
        try {
            // Crear carpeta privada de updates dentro de la app (NO Download publico)
            val updateDir = File(context.getExternalFilesDir(null), "updates")
            // The folder lives in the app-specific external files directory, which the platform
            // removes when the app is uninstalled.
            if (!updateDir.exists()) updateDir.mkdirs()

            //  Eliminar APK anterior si existe
            val apkFile = File(updateDir, fileName)
            // Removing the old file first frees the destination path, so the same fileName can be
            // reused for each new update.
            if (apkFile.exists()) apkFile.delete()

            // Configurar la solicitud de descarga
            val request = DownloadManager.Request(Uri.parse(apkUrl)).apply {
                setTitle("Actualización de app")
                setDescription("Descargando nueva versión...")
                setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                // The APK MIME type marks the downloaded file for the system as an Android
                // package.
                setMimeType("application/vnd.android.package-archive")
                // Metered and roaming networks are both allowed, so the download is not held back
                // waiting for another connection.
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
                // setDestinationUri expects a file Uri, hence Uri.fromFile on the absolute File.
                setDestinationUri(Uri.fromFile(apkFile))
            }

            //  Iniciar descarga
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned id identifies this download in every later query; right after this, it
            // is stored with the file's absolute path under app_update_prefs so both outlive this
            // call.
            val downloadId = downloadManager.enqueue(request)

            //  Guardar referencia en SharedPreferences
            context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
                .edit()
                .putLong("apk_download_id", downloadId)
                .putString("apk_download_path", apkFile.absolutePath)
                .apply()

            Toast.makeText(context, "Descargando actualización...", Toast.LENGTH_SHORT).show()

            //  Observar progreso y eventos
            observeDownloadProgress(context, downloadId, onProgress, onFinish, onError)

        } catch (e: Exception) {
            // Resetting the flag means a failed start does not keep later observation blocked;
            // this onError runs directly on the caller's thread, unlike the posted callbacks of
            // the polling loop.
            isObserving = false
            onError("Error al iniciar descarga: ${e.message}")
            Toast.makeText(context, "Error al descargar APK: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    // -----------------------------------
    // OBSERVAR EL PROGRESO DE LA DESCARGA
    // -----------------------------------
    private fun observeDownloadProgress(
        context: Context,
        downloadId: Long,
        onProgress: (Int) -> Unit,
        onFinish: () -> Unit,
        onError: (String) -> Unit
    ) {
        // While a polling thread is active, a later call returns here without attaching its
        // callbacks.
        if (isObserving) return // Evita duplicar el listener
        isObserving = true

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Each callback below is posted through this handler, so it runs on the main thread rather
        // than on the polling thread.
        val handler = Handler(Looper.getMainLooper())

        Thread {
            var downloading = true
            // The loop ends on success, failure, a missing row, a query exception, an interrupt,
            // or when clearListener resets isObserving from another thread; @Volatile makes that
            // write visible here.
            while (downloading && isObserving) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                var cursor: Cursor? = null
                try {
                    cursor = dm.query(query)
                    // If the cursor has no row for this id, polling stops with an error.
                    if (cursor != null && cursor.moveToFirst()) {
                        val bytesDownloaded = cursor.getLong(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        )
                        val bytesTotal = cursor.getLong(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        )
                        val status = cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                        )
                        val reason = cursor.getInt(
                            cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                        )

                        // Actualizar progreso si el total es conocido
                        if (bytesTotal > 0L) {
                            // Example: 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000
                            // = 50. The product is computed in Long before dividing, and no
                            // progress is sent while the total size is still unknown.
                            val percent = ((bytesDownloaded * 100) / bytesTotal).toInt()
                            handler.post { onProgress(percent.coerceIn(0, 100)) }
                        }

                        // Running and paused statuses take no branch here, so polling simply
                        // continues.
                        when (status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                downloading = false
                                isObserving = false
                                // onProgress(100) comes before onFinish so the last reported value
                                // is full, even if the previous poll saw fewer bytes.
                                handler.post {
                                    onProgress(100)
                                    onFinish()
                                }
                            }

                            DownloadManager.STATUS_FAILED -> {
                                downloading = false
                                isObserving = false
                                handler.post {
                                    // reason is the DownloadManager COLUMN_REASON code, such as
                                    // ERROR_INSUFFICIENT_SPACE.
                                    onError("La descarga falló. Código: $reason")
                                }
                            }

                            DownloadManager.STATUS_PENDING -> {
                                // A queued download reports 0 on each poll until it starts.
                                handler.post { onProgress(0) }
                            }
                        }
                    } else {
                        downloading = false
                        isObserving = false
                        handler.post { onError("No se pudo consultar el estado de la descarga") }
                    }
                } catch (e: Exception) {
                    downloading = false
                    isObserving = false
                    handler.post { onError("Error observando descarga: ${e.message}") }
                } finally {
                    // The cursor is closed on every pass, including after an exception.
                    cursor?.close()
                }

                // The 500 ms sleep happens only while still active, so a finished loop exits at
                // once.
                if (downloading && isObserving) {
                    try {
                        Thread.sleep(500)
                    } catch (e: InterruptedException) {
                        // An interrupt ends polling without posting onError.
                        isObserving = false
                        downloading = false
                    }
                }
            }
        }.start()
    }

    // -----------------------------------
    // detener listener si necesario
    // -----------------------------------
    fun clearListener() {
        // The polling thread stops at its next check, within about one poll interval. No callback
        // is posted for this stop, and the download itself continues in DownloadManager.
        isObserving = false
    }
}
