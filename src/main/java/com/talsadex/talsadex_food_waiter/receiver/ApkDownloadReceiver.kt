/*
 * Handles the download manager's completion broadcast for one saved download and, if it finished
 * and its file is present, opens the system package installer for it. The download id and file
 * path are read from the "app_update_prefs" preferences, so they must be stored there before the
 * download completes. The checks run in a fixed order: action, id, download status, path, file on
 * disk, then permission to install unknown apps. When any check fails after the id match, a long
 * toast is shown and nothing is installed.
 */
package com.talsadex.talsadex_food_waiter.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

class ApkDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // The null-safe comparison also rejects a null intent, since null never equals the
        // completion action.
        if (intent?.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return

        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // -1 is the fallback when the extra is absent, so it marks a broadcast that carries no
        // usable id.
        if (downloadId == -1L) return

        val prefs = context.getSharedPreferences(
            "app_update_prefs",
            Context.MODE_PRIVATE
        )

        val savedDownloadId = prefs.getLong("apk_download_id", -1L)
        val apkPath = prefs.getString("apk_download_path", null)

        // Completions of any other download are ignored; only the id saved in preferences goes on
        // to be installed.
        if (downloadId != savedDownloadId) return

        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)

        // A null cursor or an empty result ends handling, and the cursor is still closed on that
        // path.
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            Toast.makeText(context, "No se pudo consultar la descarga", Toast.LENGTH_LONG).show()
            return
        }

        // Both columns are read before close because the cursor cannot be read afterwards;
        // getColumnIndexOrThrow throws instead of returning -1 for a missing column.
        val statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
        val status = cursor.getInt(statusIndex)
        val reasonIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
        val reason = cursor.getInt(reasonIndex)
        cursor.close()

        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            Toast.makeText(
                context,
                "La descarga no terminó correctamente. Código: $reason",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        if (apkPath.isNullOrBlank()) {
            Toast.makeText(context, "No se encontró la ruta del APK", Toast.LENGTH_LONG).show()
            return
        }

        val apkFile = File(apkPath)
        if (!apkFile.exists()) {
            Toast.makeText(context, "El archivo APK no existe", Toast.LENGTH_LONG).show()
            return
        }

        // Without the install permission, the settings screen for this package is opened and this
        // broadcast ends without installing.
        if (!context.packageManager.canRequestPackageInstalls()) {
            val settingsIntent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}")
            ).apply {
                // A new task is required to start an activity from a receiver's non-activity
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(settingsIntent)

            Toast.makeText(
                context,
                "Habilita instalar apps desconocidas y vuelve a intentar",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        try {
            // The authority must match a FileProvider declared as "<packageName>.fileprovider"; a
            // file outside its configured paths makes this throw, which the catch below reports.
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )

            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the installer read the content URI, which it could not open otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            context.startActivity(installIntent)

        } catch (e: Exception) {
            // Covers both a failed URI lookup and a failed activity start.
            Toast.makeText(context, "No se pudo abrir el instalador: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
