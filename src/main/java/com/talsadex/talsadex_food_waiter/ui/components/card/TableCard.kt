/*
 * Draws one restaurant table as a card with white content, taking its background colour and status
 * label from a single when. The caller passes the zone and waiter names already resolved, and the
 * given modifier applies to the card itself.
 */
package com.talsadex.talsadex_food_waiter.ui.components.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TableRestaurant
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsadex.talsadex_food_waiter.models.Tables

/**
 * Una mesa del grid: número, zona, estado y el mozo que la atiende. El color sigue al estado:
 * deshabilitada (enabled false), ocupada (status_table 2) o libre (status_table 1).
 */
@Composable
fun TableCard(
    table: Tables,
    zoneName: String,
    waiterName: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Branch order matters: a disabled table is grey even when occupied, and any status id other
    // than 2 counts as free, not only 1.
    val (containerColor, statusText) = when {
        !table.enabled -> Color(0xFF9E9E9E) to "Deshabilitada"
        table.status_table.id == 2 -> Color(0xFFE53935) to "Ocupada"
        else -> Color(0xFF43A047) to "Libre"
    }

    // The caller's modifier is extended with fillMaxWidth, so the card takes the full width of its
    // grid cell.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            contentColor = Color.White
        )
    ) {
        // A centred column with 2.dp gaps keeps the icon and text lines tight.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 28.dp icon with no contentDescription, so screen readers skip it.
            Icon(
                imageVector = Icons.Default.TableRestaurant,
                contentDescription = null,
                modifier = Modifier.size(28.dp)
            )
            Text(
                text = "Mesa ${table.number}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Zone and waiter names are cut to one line, so long names do not make the card
            // taller.
            Text(
                text = zoneName,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(text = statusText, fontSize = 12.sp)
            // Solo una mesa con orden tiene mozo.
            if (waiterName.isNotEmpty()) {
                Text(
                    text = waiterName,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
