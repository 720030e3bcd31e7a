package com.talsadex.talsadex_food_waiter.ui.waiter.order.deviceSizes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SendToMobile
import androidx.compose.material.icons.outlined.DirectionsBike
import androidx.compose.material3.Divider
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

import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.ui.components.empty.EmptyState
import com.talsadex.talsadex_food_waiter.ui.components.loading.AppendLoadingState
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingState

/**
 * The RowScope receiver lets this lambda be passed directly as a content slot that runs inside a
 * Row, such as a Button's content. The white tint needs a dark container behind it.
 */
val sendToMobileIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.SendToMobile,
        contentDescription = "Enviar",
        tint = Color.White
    )
}

val directionsBikeIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Outlined.DirectionsBike,
        contentDescription = "Llevar",
        tint = Color.White
    )
}

/**
 * Its contentDescription matches sendToMobileIcon, so assistive text cannot tell the two apart.
 */
val sendIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.Send,
        contentDescription = "Enviar",
        tint = Color.White
    )
}

val deleteForeverIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.DeleteForever,
        contentDescription = "Limpiar orden",
        tint = Color.White
    )
}

/**
 * Both print icons use the same drawable, so contentDescription is the only thing that tells the
 * cash-desk and kitchen reprint actions apart.
 */
val printOrderCajaIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en caja",
        tint = Color.White
    )
}

/**
 * Same image as printOrderCajaIcon. Keep this description distinct so screen readers can tell the
 * two reprint actions apart.
 */
val printOrderKitchenIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en cocina/barra",
        tint = Color.White
    )
}

val descriptionIcon: @Composable (RowScope.() -> Unit) = {
    Icon(
        modifier = Modifier.size(20.dp),
        imageVector = Icons.Default.Description,
        contentDescription = "Imprimir Precuenta",
        tint = Color.White
    )
}

/**
 * LazyItemScope ties this to lazy list items, so it cannot be passed where grid item content is
 * expected.
 */
val emptyListItem:@Composable (LazyItemScope.() -> Unit) = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ){
        Text(
            text = "Lista Vacía",
            style = MaterialTheme.typography.titleMedium,
            color = Color(0xFF073F68),
            fontWeight = FontWeight.Bold
        )
    }
}

val dividerItem: @Composable (LazyItemScope.() -> Unit) = {
    Divider(
        modifier = Modifier.padding(vertical = 8.dp),
        color = Color.Gray.copy(alpha = 0.3f)
    )
}

val clearSearchIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Limpiar búsqueda",
        tint = Color(0xFF073F68)

    )
}

val searchIcon: @Composable (() -> Unit) = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "Buscar",
        tint = Color(0xFF073F68)

    )
}


/**
 * LazyGridItemScope receivers make these three usable only as item content inside a lazy grid, not
 * in a LazyColumn.
 */
val loadingStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    LoadingState()
}

val emptyStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    EmptyState()
}

val appendLoadingStateItem: @Composable (LazyGridItemScope.() -> Unit) = {
    AppendLoadingState()
}
