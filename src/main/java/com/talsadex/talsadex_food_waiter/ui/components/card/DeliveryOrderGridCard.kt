/*
 * Shows one delivery order as a tappable white card and builds its total from String price and
 * quantity fields. A tap hands back the same OrdenT, which may be null, so the caller decides what
 * a card without an order opens.
 */
package com.talsadex.talsadex_food_waiter.ui.components.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsadex.talsadex_food_waiter.models.OrdenT
import com.talsadex.talsadex_food_waiter.models.Tables

/**
 * Una orden de delivery: número de orden, mesa de delivery, cantidad de productos y total.
 */
@Composable
fun DeliveryOrderGridCard(
    table: Tables,
    ordenT: OrdenT?,
    onClick: (OrdenT?) -> Unit
) {
    // price y quantity llegan como texto.
    val items = ordenT?.orden_items ?: emptyList()
    // An unparseable price or quantity counts as 0.0, so a bad line adds nothing instead of
    // throwing; for example, price "12.50" with quantity "2" adds 25.0.
    val total = items.sumOf {
        (it.price.toDoubleOrNull() ?: 0.0) * (it.quantity.toDoubleOrNull() ?: 0.0)
    }

    // onClick receives ordenT even when it is null.
    Card(
        onClick = { onClick(ordenT) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // A null order prints "Orden #" with no number after it.
            Text(
                text = "Orden #${ordenT?.id ?: ""}",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF073F68)
            )
            Text(text = "Mesa ${table.number}", fontSize = 13.sp, color = Color(0xFF374151))
            // Counts lines, not units: two lines of quantity 3 each show 2.
            Text(text = "Productos: ${items.size}", fontSize = 13.sp, color = Color(0xFF374151))
            // %.2f rounds to two decimals with the default locale, so the decimal separator may be
            // a comma.
            Text(
                text = "Total: S/ %.2f".format(total),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF374151)
            )
        }
    }
}
