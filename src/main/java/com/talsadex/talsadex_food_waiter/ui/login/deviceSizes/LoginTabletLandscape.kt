/*
 * Draws the landscape tablet login screen as two equal columns: branding and social links on the
 * left, a PIN pad on the right. The caller owns the PIN text in pinState and the error-dialog
 * flag. Digit buttons append to the PIN up to six characters and backspace removes the last one.
 * The check button calls verifyPin only when the PIN holds four to six characters. Every button
 * plays the click sound through playButtonSoundPool before doing its own work. Spacing and sizes
 * on the right shrink when the screen is shorter than 650 dp.
 */
package com.talsadex.talsadex_food_waiter.ui.login.deviceSizes

import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.ui.components.buttons.PinButton

/**
 * Reads and writes pinState directly, so the caller sees every key press right away and can clear
 * the PIN itself. The dialog is driven only by showErrorDialog and errorMessage, which come from
 * the caller. soundPool and soundId are never played here directly; they are only passed on to
 * playButtonSoundPool.
 */
@Composable
fun LoginTabletLandscape(
    pinState: MutableState<String>,
    companyLogo: String?,
    companyName: String?,
    saveDomain: String?,
    baseDomain: String,
    contexto: Context,
    soundPool: SoundPool,
    soundId: Int,
    verifyPin: (() -> Unit) -> Unit,
    playButtonSoundPool: (SoundPool, Int) -> Unit,
    showErrorDialog: Boolean,
    errorMessage: String,
    setShowErrorDialog: (Boolean) -> Unit
) {
    // Starts as true and is set to true again by the callback handed to verifyPin. Nothing else in
    // this function reads or changes it.
    val canVerify = remember { mutableStateOf(true) }
    // Chooses which of the two AsyncImage branches the logo box shows. It is set to true by the
    // company logo's onError and reset by the LaunchedEffect below whenever companyLogo changes.
    val showFallbackImage = remember { mutableStateOf(false) }
    val logoImgUrl = remember(companyLogo) {
        "https://$saveDomain/storage/uploads/logos/${companyLogo ?: ""}"
    }
    // Has no key, so it is built once for this composition. A later change to baseDomain does not
    // change this URL until the composable leaves the composition and comes back.
    val fallbackImgUrl = remember {
        "https://$baseDomain/acorn/img/profile/favicon.png"
    }
    // Runs on first composition and each time companyLogo changes. Without this reset, one failed
    // load would keep the fallback on screen even after a new logo name arrives.
    LaunchedEffect(companyLogo) {
        // Clearing the flag sends the next recomposition back to the company-logo branch, so the
        // new URL gets its own load attempt.
        showFallbackImage.value = false
    }

    // Both child columns use weight(1f), so they split the width left after the 48 dp side padding
    // and the 48 dp gap equally.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 48.dp, vertical = 32.dp),
        // Espacio entre columnas
        horizontalArrangement = Arrangement.spacedBy(48.dp),
        verticalAlignment = Alignment.Top
    ) {
        // --- COLUMNA IZQUIERDA: marca y redes sociales ---
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // LOGO
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .aspectRatio(1.75f)
                    .background(Color.Transparent, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // This branch passes no onError, so if the fallback also fails to load, the flag
                // does not change and the box shows the fallback branch's result.
                if (showFallbackImage.value) {
                    AsyncImage(
                        model = fallbackImgUrl,
                        contentDescription = "Logo de respaldo",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // onError sets the shared flag to true. That recomposes the box into the
                    // fallback branch above, so the company logo is not requested again until
                    // companyLogo changes.
                    AsyncImage(
                        model = logoImgUrl,
                        contentDescription = "Logo de la empresa",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.fillMaxSize(),
                        onError = { showFallbackImage.value = true }
                    )
                }
            }
            // Places 24 dp between the logo box and the company name below it.
            Spacer(modifier = Modifier.height(24.dp))
            // A null companyName shows "Completar Vinculación" in its place. The white text
            // assumes the screen behind it is dark, because no background is set here.
            Text(
                text = companyName ?: "Completar Vinculación",
                style = TextStyle(
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            // Places 32 dp between the name and the row of social buttons.
            Spacer(modifier = Modifier.height(32.dp))
            // Íconos de redes sociales en fila horizontal
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Ícono de WhatsApp
                IconButton(
                    onClick = {
                        playButtonSoundPool(soundPool, soundId)
                        contexto.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://wa.me/10000000000")
                            )
                        )
                    },
                    modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .size(40.dp)
                ) { tabletWhatsappIcon() }

                // Each social button plays the sound first and then starts an ACTION_VIEW intent
                // from contexto with a fixed URL. The system picks the app that opens the link.
                Spacer(modifier = Modifier.width(16.dp))

                // Ícono de Facebook
                IconButton(
                    onClick = {
                        playButtonSoundPool(soundPool, soundId)
                        contexto.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.facebook.com/empresademo")
                            )
                        )
                    },
                    modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .size(40.dp)
                ) { tabletFacebookIcon() }

                // Each spacer puts 16 dp between two 40 dp circular buttons.
                Spacer(modifier = Modifier.width(16.dp))

                // Ícono de Instagram
                IconButton(
                    onClick = {
                        playButtonSoundPool(soundPool, soundId)
                        contexto.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.instagram.com/empresademo")
                            )
                        )
                    },
                    modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .size(40.dp)
                ) { tabletInstagramIcon() }

                // The last spacer sits before the website button, so four buttons are separated by
                // three gaps.
                Spacer(modifier = Modifier.width(16.dp))

                // Ícono del sitio web
                IconButton(
                    onClick = {
                        playButtonSoundPool(soundPool, soundId)
                        contexto.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.empresademo.example")
                            )
                        )
                    },
                    modifier = Modifier
                        .background(Color.White, shape = CircleShape)
                        .size(40.dp)
                ) { tabletWebIcon() }
            }
        }

        // --- COLUMNA DERECHA: PIN compacto con scroll ---
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Detectar si la altura de la pantalla es menor a 650 dp
            val isSmallScreen = LocalConfiguration.current.screenHeightDp < 650

            // Ajustar dimensiones según el tamaño de la pantalla
            val surfaceVerticalPadding = if (isSmallScreen) 8.dp else 32.dp
            // isSmallScreen comes from the height of the whole screen in dp, not from the height
            // of this column. For example, screenHeightDp 600 counts as small and gives 18 dp
            // inner padding, while 800 gives 32 dp.
            val innerPadding = if (isSmallScreen) 18.dp else 32.dp
            // On a small screen the title drops from 24 sp to 20 sp, and its bottom padding drops
            // from 24 dp to 12 dp.
            val titleFontSize = if (isSmallScreen) 20.sp else 24.sp
            val titleBottomPadding = if (isSmallScreen) 12.dp else 24.dp
            val pinDotSpacing = if (isSmallScreen) 12.dp else 20.dp
            val pinDotBottomPadding = if (isSmallScreen) 18.dp else 32.dp
            val buttonSpacing = if (isSmallScreen) 10.dp else 16.dp
            val pinInfoTopPadding = if (isSmallScreen) 12.dp else 24.dp
            // The dot sizes pair with the spacing above: small screens get 16 dp dots spaced 12 dp
            // apart, other screens get 22 dp dots spaced 20 dp apart.
            val pinDotSize = if (isSmallScreen) 16.dp else 22.dp

            // The white card takes 96% of the column width on small screens and 90% otherwise. Its
            // vertical padding drops to 8 dp on small screens so the PIN pad has more height.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(if (isSmallScreen) 0.96f else 0.9f)
                    .padding(vertical = surfaceVerticalPadding),
                shape = MaterialTheme.shapes.large,
                color = Color.White
            ) {
                // Scrolling is applied before the padding, so the padding scrolls with the
                // content. When the dots, keypad and hint are taller than the card, the pad
                // scrolls instead of being clipped.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Título del PIN
                    Text(
                        "Ingrese su PIN",
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = titleFontSize,
                            fontWeight = FontWeight.Bold
                        ),
                        modifier = Modifier.padding(bottom = titleBottomPadding)
                    )

                    // Indicadores de PIN
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(pinDotSpacing),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(bottom = pinDotBottomPadding)
                    ) {
                        // Always draws six dots, and dot index is filled when index is less than
                        // the PIN length. For example, "1234" fills indexes 0 to 3 and leaves 4
                        // and 5 outlined. Because every append is capped at six, no more than six
                        // dots are ever filled.
                        repeat(6) { index ->
                            Box(
                                modifier = Modifier
                                    .size(pinDotSize)
                                    .clip(CircleShape)
                                    .background(
                                        if (index < pinState.value.length)
                                            MaterialTheme.colorScheme.primary
                                        else Color.Transparent
                                    )
                                    .border(
                                        width = 2.dp,
                                        color = MaterialTheme.colorScheme.primary,
                                        shape = CircleShape
                                    )
                            )
                        }
                    }

                    // Botones del PIN
                    Column(
                        verticalArrangement = Arrangement.spacedBy(buttonSpacing),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Fila 1: 1, 2, 3
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Each lambda captures its own i, so the button labelled 2 appends
                            // "2". A press when the PIN already has six characters still plays the
                            // sound but leaves the PIN unchanged.
                            for (i in 1..3) {
                                PinButton(
                                    number = i.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) {
                                            // Assigning a new string to the state recomposes the
                                            // dots and the check button's colour, which both read
                                            // pinState.value.
                                            pinState.value += i.toString()
                                        }
                                    },
                                    isModernTablet = !isSmallScreen
                                )
                            }
                        }
                        // Fila 2: 4, 5, 6
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Uses the same six-character cap as the first row.
                            for (i in 4..6) {
                                PinButton(
                                    number = i.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) {
                                            // For example, "12" becomes "124" when 4 is pressed.
                                            pinState.value += i.toString()
                                        }
                                    },
                                    isModernTablet = !isSmallScreen
                                )
                            }
                        }
                        // Fila 3: 7, 8, 9
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Uses the same six-character cap as the other digit rows.
                            for (i in 7..9) {
                                PinButton(
                                    number = i.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) {
                                            // For example, "123456" stays the same when 9 is
                                            // pressed, because the length check fails.
                                            pinState.value += i.toString()
                                        }
                                    },
                                    isModernTablet = !isSmallScreen
                                )
                            }
                        }
                        // Fila 4: ⌫, 0, ✓
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The red backspace button uses an icon instead of a number. It plays
                            // the sound even when the PIN is empty, and then does nothing more.
                            PinButton(
                                iconRes = R.drawable.ic_backspace,
                                backgroundColor = Color(0xFFFF5252),
                                textColor = Color.White,
                                onClick = {
                                    playButtonSoundPool(soundPool, soundId)
                                    if (pinState.value.isNotEmpty()) {
                                        // dropLast(1) removes only the final character, so "1234"
                                        // becomes "123".
                                        pinState.value = pinState.value.dropLast(1)
                                    }
                                },
                                isModernTablet = !isSmallScreen
                            )
                            // The zero key uses the literal "0" instead of a loop variable, but
                            // keeps the same cap as the other digits.
                            PinButton(
                                number = "0",
                                backgroundColor = MaterialTheme.colorScheme.primary,
                                textColor = MaterialTheme.colorScheme.onPrimary,
                                onClick = {
                                    playButtonSoundPool(soundPool, soundId)
                                    if (pinState.value.length < 6) {
                                        // For example, "12" becomes "120" when 0 is pressed.
                                        pinState.value += "0"
                                    }
                                },
                                isModernTablet = !isSmallScreen
                            )
                            // The same range, 4..6, sets the green colour and guards the click, so
                            // the colour shows whether a press will verify. For example, length 3
                            // is grey and does nothing beyond the sound, while length 5 is green
                            // and calls verifyPin.
                            PinButton(
                                iconRes = R.drawable.ic_check,
                                backgroundColor = if (pinState.value.length in 4..6)
                                    Color(0xFF4CAF50)
                                else Color.Gray,
                                textColor = Color.White,
                                onClick = {
                                    playButtonSoundPool(soundPool, soundId)
                                    if (pinState.value.length in 4..6) {
                                        // The PIN is not cleared or changed here. verifyPin
                                        // receives a lambda that sets canVerify to true when
                                        // invoked, and when that lambda runs is up to verifyPin.
                                        verifyPin {
                                            // This is the only write to canVerify in this
                                            // function, and it always writes true.
                                            canVerify.value = true
                                        }
                                    }
                                },
                                isModernTablet = !isSmallScreen
                            )
                        }
                    }

                    // Información del PIN
                    Text(
                        "Ingrese 4 o 6 dígitos para continuar",
                        style = TextStyle(
                            color = Color.Gray,
                            fontSize = if (isSmallScreen) 12.sp else 14.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = pinInfoTopPadding)
                    )
                }
            }
        }
    }

    // Diálogo de error
    if (showErrorDialog) {
        // The dialog has no buttons. It closes only through onDismissRequest (back or a tap
        // outside), which hands false to the caller. It is drawn after the Row, outside the layout.
        AlertDialog(
            onDismissRequest = { setShowErrorDialog(false) },
            confirmButton = tabletEmptyPlaceholder,
            title = tabletErrorRow,
            text = { Text(errorMessage, color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp) },
            shape = RoundedCornerShape(16.dp),
            containerColor = MaterialTheme.colorScheme.background
        )
    }
}
