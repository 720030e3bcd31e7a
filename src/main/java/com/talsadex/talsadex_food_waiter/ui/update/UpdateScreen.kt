/*
 * Shows a full-screen card telling the user an update is required, compares the installed and
 * server versions, and lets them download and install the new APK. On first composition it asks
 * AppUpdateViewModel to load update records for the saved domain, then reads appUpdate,
 * currentVersion and serverVersion from LiveData as Compose state. Remembered local state
 * (downloading, progress, statusText) is written only by the button's click and by the callbacks
 * passed to ApkUpdateManager.startDownloadWithProgress. The manager's listener is cleared when the
 * screen leaves composition.
 */
package com.talsadex.talsadex_food_waiter.ui.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.util.ApkUpdateManager
import com.talsadex.talsadex_food_waiter.viewModel.AppUpdateViewModel

@Composable
fun UpdateScreen(appUpdateViewModel: AppUpdateViewModel) {
    val context = LocalContext.current
    // This is recomputed on every recomposition, but the LaunchedEffect below captures only the
    // value from its first run, so a later change to the saved FQDN does not trigger a new
    // request.
    val baseDomain = extractBaseDomain(getSavedFqdn(context))

    // Keyed on Unit, so the request runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        appUpdateViewModel.recordsUpdate(baseDomain, "mozo")
    }

    // This stays null until the view model posts a value, so apkUrl is empty and the button is
    // disabled until then.
    val appUpdate by appUpdateViewModel.appUpdate.observeAsState()
    // The "" defaults make the version texts render blank instead of failing before the first
    // emission.
    val currentVersion by appUpdateViewModel.currentVersion.observeAsState("")
    val serverVersion by appUpdateViewModel.serverVersion.observeAsState("")

    // A blank URL is checked twice, in the button's enabled flag and in its onClick guard, so no
    // download can start without one.
    val apkUrl = appUpdate?.data?.apk_url ?: ""

    // These use remember, not rememberSaveable. They survive recomposition but reset when the
    // screen leaves composition or the activity is recreated.
    var downloading by remember { mutableStateOf(false) }
    var progress by remember { mutableIntStateOf(0) }

    var statusText by remember {
        mutableStateOf("Nueva versión disponible")
    }

    // The body runs only on disposal. This ties the manager's listener to this screen's lifetime,
    // which was set up by the start call in onClick.
    DisposableEffect(Unit) {
        onDispose {
            ApkUpdateManager.clearListener()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Actualización disponible",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )

                Spacer(Modifier.height(12.dp))

                Text(
                    text = "Necesitas actualizar para continuar",
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(Modifier.height(24.dp))

                Text(
                    text = "Versión actual",
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
                )

                Text(
                    text = currentVersion,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(12.dp))

                Text(
                    text = "Nueva versión",
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f)
                )

                Text(
                    text = serverVersion,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )

                // The spacer sits inside the check, so no extra gap appears when the message is
                // null or blank.
                if (!appUpdate?.data?.message.isNullOrBlank()) {
                    Spacer(Modifier.height(20.dp))

                    Text(
                        text = appUpdate?.data?.message.orEmpty(),
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                Spacer(Modifier.height(24.dp))

                // The status text always shows, so a failed download leaves its message; the bar
                // and percentage are only composed while downloading is true.
                Text(
                    text = statusText,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium
                )

                Spacer(Modifier.height(12.dp))

                if (downloading) {
                    // The percent is mapped to the 0f..1f range the indicator expects; for
                    // example, 45 becomes 0.45f.
                    LinearProgressIndicator(
                        progress = { progress / 100f },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp),
                        color = MaterialTheme.colorScheme.primary
                    )

                    Spacer(Modifier.height(8.dp))

                    Text(
                        text = "$progress%",
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
                    )

                    Spacer(Modifier.height(20.dp))
                }

                Button(
                    onClick = {
                        if (apkUrl.isNotBlank() && !downloading) {
                            downloading = true
                            // Resetting here makes a retry after an error start the bar from 0
                            // instead of the last reported percent.
                            progress = 0
                            statusText = "Iniciando descarga..."

                            // All three callbacks write the remembered state directly. onFinish
                            // forces 100 and "Instalando..." but clears downloading, which hides
                            // the bar and re-enables the button. onError shows the message as the
                            // status and also clears downloading, so the user can retry.
                            ApkUpdateManager.startDownloadWithProgress(
                                context = context,
                                apkUrl = apkUrl,
                                onProgress = { percent ->
                                    progress = percent

                                    statusText = when {
                                        // Any value of zero or below counts as preparing. For
                                        // example, 0 shows "Preparando descarga...", 57 shows
                                        // "Descargando..." and 100 shows "Finalizando...".
                                        percent <= 0 ->
                                            "Preparando descarga..."

                                        percent >= 100 ->
                                            "Finalizando..."

                                        else ->
                                            "Descargando..."
                                    }
                                },
                                onFinish = {
                                    progress = 100
                                    statusText = "Instalando..."
                                    downloading = false
                                },
                                onError = { message ->
                                    statusText = message
                                    downloading = false
                                }
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    enabled = !downloading && apkUrl.isNotBlank(),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    // The label follows the same downloading flag as enabled, so the button reads
                    // "Descargando..." exactly while it is disabled by a running download.
                    Text(
                        text = if (downloading) "Descargando..." else "Actualizar ahora",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
