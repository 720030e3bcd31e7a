/*
 * Draws a full-width header bar for the waiter app. The left side shows an icon, a bold title and
 * an optional dimmer subtitle. The right side shows a connection indicator and a round avatar.
 * Tapping the avatar flips a local remembered flag that opens a one-item menu. Choosing that item
 * closes the menu, runs the caller's onLogout and then moves to the loginScreen route. The
 * avatar's fallback image address is built from the saved value that getSavedFqdn reads from the
 * Context.
 */
package com.talsadex.talsadex_food_waiter.ui.components.header

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import com.talsadex.talsadex_food_waiter.ui.components.funtions.extractBaseDomain
import com.talsadex.talsadex_food_waiter.ui.components.funtions.getSavedFqdn
import com.talsadex.talsadex_food_waiter.ui.components.orientation.isTablet
import com.talsadex.talsadex_food_waiter.ui.components.pinServer.ConnectionIndicator

/**
 * The callers supply the title, icon, colours and navigation. The composable only owns showMenu,
 * so the logout outcome depends on onLogout and the navController that are passed in.
 */
@Composable
fun ProfileHeaderHorizontal(
    title: String,
    icon: ImageVector,
    navController: NavController,
    subtitle: String? = null,
    userImageUrl: String? = null,
    iconTint: Color = Color.White,
    backgroundColor: Color = Color(0xFF073F68),
    onLogout: () -> Unit
) {
    // remember keeps the menu flag across recompositions. It starts closed and is reset whenever
    // this composable leaves the composition.
    var showMenu by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // isTablet decides the avatar size: 56.dp on tablets and 48.dp otherwise.
    val avatarSize = if (isTablet(context)) 56.dp else 48.dp
    // This is evaluated on every recomposition, even when userImageUrl is given and the result is
    // never used.
    val baseDomain = extractBaseDomain(getSavedFqdn(context))

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fila principal (título + perfil)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight(1f) lets this left group take all width not used by the right group. That
            // pushes the indicator and avatar to the far end, even though the outer Row uses
            // Arrangement.Start.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = title,
                    modifier = Modifier.size(32.dp),
                    tint = iconTint
                )
                Spacer(modifier = Modifier.width(12.dp))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        color = iconTint,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A null subtitle leaves out the second line, so the title sits alone and
                    // vertically centred. An empty string still adds a line of that height.
                    if (subtitle != null) {
                        // The subtitle reuses the title colour at 80% alpha so it reads as
                        // secondary text.
                        Text(
                            text = subtitle,
                            color = iconTint.copy(alpha = 0.8f),
                            fontSize = 14.sp
                        )
                    }
                }
            }
            // This Row has no weight, so it takes only the width its children need.
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ConnectionIndicator()

                Spacer(modifier = Modifier.width(12.dp))

                // The DropdownMenu anchors to this Box, and wrapContentSize keeps the Box as small
                // as the avatar. The menu therefore opens at the avatar and not across the header.
                Box(
                    modifier = Modifier.wrapContentSize(Alignment.TopEnd)
                ) {
                    // When userImageUrl is null, the painter loads the storage logo path on the
                    // derived base domain over https.
                    Image(
                        painter = rememberAsyncImagePainter(
                            userImageUrl ?: "https://$baseDomain/storage/logos/store.png"
                        ),
                        contentDescription = "Perfil",
                        modifier = Modifier
                            .size(avatarSize)
                            .clip(CircleShape)
                            .clickable { showMenu = true },
                        contentScale = ContentScale.Crop
                    )

                    // Tapping outside or pressing Back calls onDismissRequest, which closes the
                    // menu without logging out.
                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false },
                        modifier = Modifier.background(Color.White)
                    ) {
                        // The steps run in order: the flag is cleared first, then onLogout runs,
                        // and navigation happens only after onLogout returns.
                        DropdownMenuItem(
                            text = { Text("Cerrar sesión") },
                            onClick = {
                                showMenu = false
                                onLogout()
                                navController.navigate("loginScreen") {
                                    // popUpTo(0) pops back-stack entries up to the destination
                                    // with id 0 before loginScreen is added, so the earlier
                                    // screens are removed from the back stack.
                                    popUpTo(0)
                                }
                            },
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Default.ExitToApp,
                                    contentDescription = "Salir"
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
