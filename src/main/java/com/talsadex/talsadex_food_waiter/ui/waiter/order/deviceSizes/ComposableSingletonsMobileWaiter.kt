/*
 * Holds reusable composable lambdas for the waiter order screen. Most have a RowScope receiver so
 * they can be passed as the content slot of a Row-based composable, and one has a LazyItemScope
 * receiver for use as a lazy list item. Each is a top-level val, so it is built once and the same
 * lambda is reused on every call. Every icon is tinted white.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SendToMobile
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material.icons.outlined.DirectionsBike
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talsadex.talsadex_food_waiter.R

/**
 * Nests its own Row inside the caller's RowScope, so the icon and label stay vertically centred on
 * each other whatever alignment the caller uses. The icon is 24dp here, against 20dp in the
 * icon-only slots below.
 */
val mesasIcon: @Composable (RowScope.() -> Unit) = {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.TableRestaurant,
            contentDescription = "Mesas",
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
        // Keeps an 8dp gap between the table icon and the "Mesas" label.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Mesas",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Icon-only slots have no visible text, so the contentDescription is the only label that
 * accessibility services read.
 */
val llevarIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Outlined.DirectionsBike,
        contentDescription = "Llevar",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * Shares the "Enviar" description with enviarIcon, and only the glyph tells the two apart.
 */
val enviarMobileIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Filled.SendToMobile,
        contentDescription = "Enviar",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

val enviarIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Filled.Send,
        contentDescription = "Enviar",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

val limpiarOrdenIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Filled.DeleteForever,
        contentDescription = "Limpiar orden",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * vectorResource loads R.drawable.comanda during composition. reimprimirCocinaIcon uses the same
 * drawable and differs only in its description.
 */
val reimprimirCajaIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en caja",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

val reimprimirCocinaIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en cocina/barra",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

val imprimirPrecuentaIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = Icons.Filled.Description,
        contentDescription = "Imprimir Precuenta",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

/**
 * The LazyItemScope receiver means this is passed to a lazy list's item builder and shown as a
 * single row. fillMaxWidth together with Arrangement.Center centres the text across the whole list
 * width.
 */
val listaVaciaItem: @Composable (LazyItemScope.() -> Unit) = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The explicit color and fontWeight arguments override those parts of titleMedium, which
        // still supplies the font size and the remaining text styling.
        Text(
            text = "Lista Vacía",
            color = Color(0xFF073F68),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
