/*
 * Draws the PIN login screen: a company logo that falls back to a default image, the company name,
 * six dots tracking how many digits are entered, a numeric keypad, four link buttons and an error
 * dialog. The composable keeps no PIN of its own; every key edits the caller's pinState, so the
 * dots and the confirm key's colour recompose from that one shared string. Submitting calls
 * verifyPin, and the caller decides when the error dialog appears through showErrorDialog, which
 * this screen clears only by calling setShowErrorDialog. Every key and link first calls
 * playButtonSoundPool with the given pool and sound id, except the confirm key, which plays it
 * only when the PIN is long enough to send.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.ui.components.buttons.PinButton

/**
 * isTablet changes the logo box's width and shape and the keypad card's width; contexto is used
 * only to start the link activities; saveDomain builds the company logo address and baseDomain
 * builds the fallback address.
 */
@Composable
fun LoginMobil(
    pinState: MutableState<String>,
    companyLogo: String?,
    companyName: String?,
    saveDomain: String?,
    baseDomain: String,
    contexto: Context,
    isTablet: Boolean,
    soundPool: SoundPool,
    soundId: Int,
    verifyPin: () -> Unit,
    playButtonSoundPool: (SoundPool, Int) -> Unit,
    showErrorDialog: Boolean,
    errorMessage: String,
    setShowErrorDialog: (Boolean) -> Unit
) {
    // The logo address is rebuilt only when companyLogo changes; when companyLogo is null the
    // elvis turns it into an empty string, so the path ends at the logos folder with a trailing
    // slash.
    val companyLogoUrl = remember(companyLogo) {
        "https://${saveDomain}/storage/uploads/logos/${companyLogo ?: ""}"
    }
    // Remembered with no key, so the fallback address is built once from the first baseDomain seen
    // and keeps that value for as long as this composition lives.
    val fallbackImageUrl = remember { "https://${baseDomain}/acorn/img/profile/favicon.png" }
    // Decides which of the two images is composed; it becomes true only through the company logo's
    // onError and goes back to false only through the LaunchedEffect below.
    var showFallbackImage by remember { mutableStateOf(false) }

    // A new logo gets another try before falling back
    LaunchedEffect(companyLogo) {
        showFallbackImage = false
    }

    // The outer column fills the screen with 32dp on each side, and every width fraction further
    // down is taken from the width left after that padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // weight(1f) gives this column all the height left in the outer column, and
        // Arrangement.Center then centres the logo, name and keypad card vertically as one group.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {

            // On a tablet the logo box takes 60% of the width at 4:1, on a phone 80% at 7:3; for
            // example, 336dp of phone width gives 268.8dp wide and 268.8 × 3 / 7 = 115.2dp tall,
            // before the 8dp inner padding.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = if (isTablet) 0.60f else 0.80f)
                    .aspectRatio(if (isTablet) 4f / 1f else 7f / 3f)
                    .background(Color.Transparent, shape = RoundedCornerShape(8.dp))
                    .padding(8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Only one image is composed at a time, so once the fallback is showing, the
                // company logo is not requested again until a new companyLogo resets the flag.
                if (showFallbackImage) {
                    AsyncImage(
                        model = fallbackImageUrl,
                        contentDescription = "Logo de respaldo",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // onError sets the flag, and the recomposition that follows swaps this image
                    // for the fallback; the fallback image has no onError of its own, so no
                    // further image is tried after it.
                    AsyncImage(
                        model = companyLogoUrl,
                        contentDescription = "Logo de la empresa",
                        modifier = Modifier.fillMaxSize(),
                        onError = { showFallbackImage = true },
                        contentScale = ContentScale.Fit
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            // When companyName is null, a fixed prompt in bold white text is shown in its place.
            Text(
                text = companyName ?: "Completar Vinculación",
                style = TextStyle(
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The keypad card takes half the width on a tablet and 83% on a phone; the 16dp
            // vertical padding sits outside the white surface, so it shows as a gap above and
            // below the card.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(if (isTablet) 0.5f else 0.83f)
                    .widthIn(max = 500.dp)
                    .padding(vertical = 16.dp),
                shape = MaterialTheme.shapes.medium,
                color = Color.White
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Always exactly six dots, matching the six-digit cap on input; dot i is
                    // filled when i is less than the PIN length, so "123" fills the first three
                    // and leaves three outlined.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        for (i in 0 until 6) {
                            val active = i < pinState.value.length
                            Box(
                                modifier = Modifier
                                    .size(16.dp)
                                    .clip(CircleShape)
                                    .background(if (active) MaterialTheme.colorScheme.primary else Color.Transparent)
                                    .border(1.5.dp, MaterialTheme.colorScheme.primary, CircleShape)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The three digit rows are built by loops over 1..3, 4..6 and 7..9; each
                        // key appends its Int to the string through String's plus, so pressing 5
                        // appends "5", but only while fewer than six digits are entered. A seventh
                        // press still plays the sound and leaves the PIN unchanged.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            for (number in 1..3) {
                                PinButton(
                                    number = number.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) pinState.value += number
                                    }
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            for (number in 4..6) {
                                PinButton(
                                    number = number.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) pinState.value += number
                                    }
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            for (number in 7..9) {
                                PinButton(
                                    number = number.toString(),
                                    backgroundColor = MaterialTheme.colorScheme.primary,
                                    textColor = MaterialTheme.colorScheme.onPrimary,
                                    onClick = {
                                        playButtonSoundPool(soundPool, soundId)
                                        if (pinState.value.length < 6) pinState.value += number
                                    }
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Backspace drops the last character; on an empty PIN the sound still
                            // plays and nothing else happens.
                            PinButton(
                                iconRes = R.drawable.ic_backspace,
                                backgroundColor = Color(0xFFFF5252),
                                textColor = Color.White,
                                onClick = {
                                    playButtonSoundPool(soundPool, soundId)
                                    if (pinState.value.isNotEmpty()) pinState.value = pinState.value.dropLast(1)
                                }
                            )
                            // The zero key appends the literal "0" under the same six-digit cap as
                            // the other digit keys.
                            PinButton(
                                number = "0",
                                backgroundColor = MaterialTheme.colorScheme.primary,
                                textColor = MaterialTheme.colorScheme.onPrimary,
                                onClick = {
                                    playButtonSoundPool(soundPool, soundId)
                                    if (pinState.value.length < 6) pinState.value += "0"
                                }
                            )
                            // Like the tablet's check key: a PIN of 4 to 6 digits is green and is
                            // sent; a shorter one stays grey.
                            val confirmColor = if (pinState.value.length !in 4..6)
                                Color.Gray else Color(0xFF4CAF50)
                            // The check in onClick repeats the colour rule, so a grey key does
                            // nothing at all, not even the sound. verifyPin takes no arguments, so
                            // the entered digits reach the caller only through the shared
                            // pinState, which is left unchanged here after submitting.
                            PinButton(
                                iconRes = R.drawable.ic_check,
                                backgroundColor = confirmColor,
                                textColor = Color.White,
                                onClick = {
                                    if (pinState.value.length in 4..6) {
                                        playButtonSoundPool(soundPool, soundId)
                                        verifyPin()
                                    }
                                }
                            )
                        }
                    }

                    // Four link buttons spread evenly across the card; each plays the sound and
                    // then starts an ACTION_VIEW activity from contexto with a fixed web address
                    // built by Uri.parse.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // This button opens a messaging link, the next two open social profile
                        // pages, and the last one opens a website. Each icon has a null
                        // contentDescription and its own fixed tint.
                        IconButton(
                            onClick = {
                                playButtonSoundPool(soundPool, soundId)
                                contexto.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000")))
                            },
                            modifier = Modifier.background(color = Color.White, shape = CircleShape)
                        ) { Icon(painter = painterResource(id = R.drawable.ic_whatsapp),
                            contentDescription = null, tint = Color(0xFF25D366)) }

                        IconButton(
                            onClick = {
                                playButtonSoundPool(soundPool, soundId)
                                contexto.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplebiz")))
                            },
                            modifier = Modifier.background(color = Color.White, shape = CircleShape)
                        ) { Icon(painter = painterResource(id = R.drawable.ic_facebook), contentDescription = null,
                            tint = Color.Blue) }

                        IconButton(
                            onClick = {
                                playButtonSoundPool(soundPool, soundId)
                                contexto.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/samplebiz")))
                            },
                            modifier = Modifier.background(color = Color.White, shape = CircleShape)
                        ) {
                            Icon(painter = painterResource(id = R.drawable.ic_instagram),
                                contentDescription = null, tint = Color(0xFFD81B60)) }

                        IconButton(
                            onClick = {
                                playButtonSoundPool(soundPool, soundId)
                                contexto.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.samplebiz.example")))
                            },
                            modifier = Modifier.background(color = Color.White, shape = CircleShape)
                        ) { Icon(painter = painterResource(id = R.drawable.ic_language),
                                contentDescription = null, tint = Color(0xFF1976D2)) }
                    }
                }

                // AlertDialog draws in its own window, so placing it inside the card does not
                // limit where it shows or how large it is. Both a dismiss request (back press or a
                // tap outside) and the accept button call setShowErrorDialog(false), so the
                // caller's flag is the only thing that hides it, and the entered PIN is not
                // cleared here.
                if (showErrorDialog) {
                    AlertDialog(
                        onDismissRequest = { setShowErrorDialog(false) },
                        confirmButton = {
                            Button(onClick = { setShowErrorDialog(false) }) { Text("Aceptar") }
                        },
                        title = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // The title pairs a red error icon with the word "Error", and
                                // errorMessage below it is shown exactly as the caller passes it.
                                Icon(painter = painterResource(id = R.drawable.ic_error),
                                    contentDescription = "Error", tint = Color.Red, modifier = Modifier.size(24.dp))
                                Text("Error", color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp)
                            }
                        },
                        text = { Text(errorMessage, color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp) },
                        shape = RoundedCornerShape(16.dp),
                        containerColor = MaterialTheme.colorScheme.background
                    )
                }
            }
        }
    }
}
