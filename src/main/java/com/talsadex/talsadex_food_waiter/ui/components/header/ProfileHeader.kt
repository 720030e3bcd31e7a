/*
 * Draws a top header bar with a back-action icon, a title and an optional subtitle on the left,
 * then a connection indicator, an orientation toggle and a tappable profile image that opens a
 * logout menu. Two pieces of remembered state drive it: whether the menu is open, and the current
 * orientation mode, which starts from the saved preference. Tapping the orientation button does
 * three things in one step: it updates that state, saves it, and requests the new orientation from
 * the hosting Activity. The button's icon is derived from the same state. Logout is handed to the
 * caller through onLogout after the menu closes.
 */
package com.talsadex.talsadex_food_waiter.ui.components.header

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.ScreenLockLandscape
import androidx.compose.material.icons.filled.ScreenLockPortrait
import androidx.compose.material.icons.filled.ScreenLockRotation
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.orientation.isTablet
import com.talsadex.talsadex_food_waiter.ui.components.orientation.loadOrientationPreference
import com.talsadex.talsadex_food_waiter.ui.components.orientation.saveOrientationPreference
import com.talsadex.talsadex_food_waiter.ui.components.pinServer.ConnectionIndicator

@Composable
fun ProfileHeader(
    title: String,
    icon: ImageVector,
    onBack: () -> Unit,
    subtitle: String? = null,
    userImageUrl: String? = null,
    iconTint: Color = Color.White,
    backgroundColor: Color = Color(0xFF073F68),
    onLogout: () -> Unit // ✅ Callback para manejar logout desde afuera
) {
    // This uses plain remember, so the menu starts closed again whenever this composable leaves
    // and re-enters composition, for example after the Activity is recreated.
    val menuExpanded = remember { mutableStateOf(false) }
    val context = LocalContext.current

    // This is read on every recomposition. The boolean only selects which branch the orientation
    // button's click handler takes.
    val isTablet = isTablet(context)

    // Only baseDomain is used, to build the fallback logo URL when userImageUrl is null. Both
    // values are recomputed on each recomposition.
    val fqdn = getSavedFqdn(context)
    val baseDomain = extractBaseDomain(fqdn)

    // Cargar orientación guardada al iniciar el composable
    val orientationMode = remember {
        // The remember block runs once per entry into composition, so the stored preference is
        // read only at that point. Afterwards the state is what the button and icon use, and every
        // click writes it back with saveOrientationPreference so the two stay equal.
        mutableStateOf(loadOrientationPreference(context))
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width left over after the indicator, the
        // orientation button and the image, which pushes those to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The leading icon doubles as the back action, and its contentDescription reuses
                // the title.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.size(33.dp)
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = title,
                        modifier = Modifier.size(28.dp),
                        tint = iconTint
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        color = iconTint,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(1.dp))
                    // A null subtitle still renders an empty Text, so the title block keeps a
                    // second line either way.
                    Text(
                        text = subtitle ?: "",
                        color = iconTint.copy(alpha = 0.8f),
                        fontSize = 14.sp
                    )
                }
            }
        }

        // ✅ Mostrar el indicador de conexión
        ConnectionIndicator(
            modifier = Modifier.padding(end = 8.dp)
        )

        // On a phone, every tap ends in portrait; on a tablet, taps step through a three-state
        // cycle. Both branches set the state, the saved preference and the Activity's
        // requestedOrientation to the same value. If the context is not an Activity, the as? cast
        // yields null, and only the state and the preference change.
        IconButton(
            onClick = {
                if (!isTablet) {
                    // En celular: fijar en portrait SIEMPRE y guardar preferencia
                    orientationMode.value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    saveOrientationPreference(context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    // ✅ Aplicar inmediatamente:
                    (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    // En tablet: rotar entre landscape(0), libre(-1) y portrait(1)
                    val newMode = when (orientationMode.value) {
                        // The cycle uses the platform constants LANDSCAPE 0, UNSPECIFIED -1 and
                        // PORTRAIT 1. Landscape goes to unspecified, unspecified falls to else and
                        // goes to portrait, and portrait goes back to landscape. Any other saved
                        // value, such as a sensor mode, also lands on portrait.
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    orientationMode.value = newMode
                    saveOrientationPreference(context, newMode)
                    // ✅ Aplicar inmediatamente:
                    (context as? Activity)?.requestedOrientation = newMode
                }
            },
            modifier = Modifier
                .size(48.dp)
                .padding(end = 8.dp)
        ) {
            // The icon follows the same state: landscape and portrait get their lock icons, while
            // unspecified or any other value shows the rotation icon.
            val icon = when (orientationMode.value) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> Icons.Default.ScreenLockLandscape
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> Icons.Default.ScreenLockPortrait
                else -> Icons.Default.ScreenLockRotation
            }
            Icon(icon, contentDescription = "Cambiar orientación", tint = iconTint)
        }

        Spacer(modifier = Modifier.width(8.dp))

        // The Box gives the DropdownMenu the image as its anchor, so the menu opens next to it.
        Box(
            modifier = Modifier.wrapContentSize(Alignment.TopEnd),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = userImageUrl ?: "https://$baseDomain/storage/logos/store.png",
                contentDescription = "Perfil de usuario",
                modifier = Modifier
                    .height(50.dp)
                    .width(50.dp * 300f / 200f)
                    .clickable { menuExpanded.value = true },
                contentScale = ContentScale.Fit
            )

            // The menu opens only when the image is tapped. Tapping outside it or pressing back
            // triggers onDismissRequest, which closes it.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false },
                modifier = Modifier.background(Color.White)
            ) {
                // The menu is closed before onLogout runs, so the local state is reset whatever
                // the caller does next.
                DropdownMenuItem(
                    text = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text("Cerrar sesión")
                        }
                    },
                    onClick = {
                        menuExpanded.value = false
                        onLogout() // ✅ Llamar función definida externamente
                    },
                    leadingIcon = {
                        Icon(Icons.Default.ExitToApp, contentDescription = null)
                    }
                )
            }
        }
    }
}
