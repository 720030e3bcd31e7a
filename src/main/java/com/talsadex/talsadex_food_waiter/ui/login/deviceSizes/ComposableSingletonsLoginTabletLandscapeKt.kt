/*
 * Provides the same composable lambdas as the mobile set, but the four social icons are drawn at
 * 24 dp instead of 30 dp. The error row and the empty lambda match their mobile versions exactly.
 * Each value is a top-level @Composable () -> Unit created once at initialization, and it renders
 * only when invoked within a composition. No state is shared between them, and they can be called
 * in any order.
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
 * painterResource loads the drawable through the composition's resources, so this lambda must run
 * inside a composition. The 24 dp size is the only difference from whatsappIcon.
 */
internal val tabletWhatsappIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.whatsapp),
        contentDescription = "WhatsApp",
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF49C958)
    )
}

internal val tabletFacebookIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.facebook),
        contentDescription = "Facebook",
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF0266FF)
    )
}

internal val tabletInstagramIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.instagram),
        contentDescription = "Instagram",
        modifier = Modifier.size(24.dp),
        tint = Color(0xFFCC4C4C)
    )
}

internal val tabletWebIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.globe),
        contentDescription = "Web",
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF0084C8)
    )
}

/**
 * The row keeps its 28 dp icon, so here the error icon is larger than the 24 dp social icons,
 * while in the mobile set it is smaller than 30 dp.
 */
internal val tabletErrorRow: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed red ARGB tint and the null contentDescription work as in errorRow: screen
        // readers announce only the text.
        Icon(
            imageVector = Icons.Filled.Error,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color(0xFFD32F2F)
        )
        // Removing this spacer would place the 20 sp text right against the icon's edge.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Error",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Like emptyPlaceholder, this fills a required composable slot without drawing or measuring any
 * content.
 */
internal val tabletEmptyPlaceholder: @Composable () -> Unit = { }
