/*
 * Holds composable lambdas as top-level values, so each is created once and can be passed to any
 * slot that takes a @Composable () -> Unit. Four draw a drawable resource as a tinted 30 dp Icon,
 * one lays out a red error icon beside bold text, and one draws nothing. They share no state and
 * need no call order. Each one emits UI only when it is invoked inside a composition, because
 * painterResource and Icon are composable calls.
 */
package com.talsadex.talsadex_food_waiter.ui.login.deviceSizes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsadex.talsadex_food_waiter.R

/**
 * The tint paints the whole drawable in one fixed ARGB colour (a leading FF means fully opaque),
 * so the resource's own colours are not shown.
 */
internal val whatsappIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.whatsapp),
        contentDescription = "WhatsApp",
        modifier = Modifier.size(30.dp),
        tint = Color(0xFF49C958)
    )
}

internal val facebookIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.facebook),
        contentDescription = "Facebook",
        modifier = Modifier.size(30.dp),
        tint = Color(0xFF0266FF)
    )
}

internal val instagramIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.instagram),
        contentDescription = "Instagram",
        modifier = Modifier.size(30.dp),
        tint = Color(0xFFCC4C4C)
    )
}

internal val webIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.globe),
        contentDescription = "Web",
        modifier = Modifier.size(30.dp),
        tint = Color(0xFF0084C8)
    )
}

/**
 * CenterVertically keeps the 28 dp icon and the 20 sp text on one centre line, even though their
 * heights differ.
 */
internal val errorRow: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null contentDescription makes accessibility services skip the icon and read only the
        // "Error" text next to it.
        Icon(
            imageVector = Icons.Filled.Error,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color(0xFFD32F2F)
        )
        // This 8 dp gap keeps the text from touching the icon.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Error",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * This lambda draws nothing, for slots that need composable content but should stay blank.
 */
internal val emptyPlaceholder: @Composable () -> Unit = { }
