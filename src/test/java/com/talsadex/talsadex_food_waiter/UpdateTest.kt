/*
 * Starts MainActivity with fqdn already saved and PosServer offering version 1.7, then walks
 * through the in-app update. The dialog shows both versions and the notes, the download goes to
 * Android's DownloadManager, progress shows as a percent, and completion leads to the installer.
 * Robolectric's DownloadManager transfers nothing, so the test sets the request's size, progress
 * and status and writes the APK file itself. The completion broadcast is sent twice: first without
 * permission to install packages, then with it.
 */
package com.talsadex.talsadex_food_waiter

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PosServer
import java.io.File

/** Saved domain and a newer version on the stand-in: update screen, download, installer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UpdateTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs before the rule launches the activity, so the app sees the saved domain and the newer
     * version from its start. commit writes synchronously.
     */
    init {
        PosServer.start()
        PosServer.reset()
        PosServer.apkVersion = "1.7"
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("fqdn", "localhost").commit()
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = rule.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun newerVersionShowsUpdate_downloadShowsProgressAndReachesInstaller() {
        rule.mainClock.advanceTimeBy(3_000)
        waitForText("Actualización disponible")
        waitForText("1.7")
        // Besides the offered 1.7, the dialog must also show 1.6.
        rule.onNodeWithText("1.6").assertExists()
        rule.onNodeWithText("Mejoras en el envío de pedidos").assertExists()

        rule.onNodeWithText("Actualizar ahora").performClick()
        val updatePrefs = app.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
        // The click must have stored the download id in the app's update prefs; the request is
        // looked up by that id.
        val id = updatePrefs.getLong("apk_download_id", -1L)
        val dm = app.getSystemService(DownloadManager::class.java)
        val request = shadowOf(shadowOf(dm).getRequest(id))
        assertTrue(request.uri.toString().endsWith(".apk"))

        // Robolectric's DownloadManager stands in for the system one: the test plays its part.
        request.totalSize = 100
        request.bytesSoFar = 40
        request.status = DownloadManager.STATUS_RUNNING
        // 40 of 100 bytes must show as 40%.
        waitForText("40%")
        // Fetches the APK from the request's URL and writes it to the path the app stored under
        // apk_download_path, doing the system's part of the download.
        val apk = OkHttpClient().newCall(Request.Builder().url(request.uri.toString()).build()).execute().body!!.bytes()
        File(updatePrefs.getString("apk_download_path", null)!!).writeBytes(apk)
        request.bytesSoFar = 100
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Once the status is successful, the update button's text shows again.
        waitForText("Actualizar ahora")

        val complete = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        app.sendBroadcast(complete)
        shadowOf(Looper.getMainLooper()).idle()
        // Without permission to install packages, the app opens the settings screen for unknown
        // app sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        app.sendBroadcast(complete)
        shadowOf(Looper.getMainLooper()).idle()
        // With permission granted, the same broadcast must open the APK through a VIEW intent
        // whose URI comes from the app's FileProvider authority.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.talsadex.talsadex_food_waiter.fileprovider", install.data!!.authority)
    }
}
