/*
 * Renders one product as a tappable card with its price and, when allowed, the stock of the
 * current establishment. It reads establishment_id from the app_prefs shared preferences and the
 * sales_stock flag from ConfigurationViewModel, then matches the product's warehouses against that
 * id to pick the stock to show.
 */
package com.talsadex.talsadex_food_waiter.ui.components.card

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsadex.talsadex_food_waiter.models.Foods
import com.talsadex.talsadex_food_waiter.viewModel.ConfigurationViewModel

/**
 * Tarjeta de un producto: descripción, precio y, cuando la venta controla stock, el stock del
 * establecimiento del mozo. Un toque entrega el producto a onClick.
 */
@Composable
fun ProductListItem(
    foodItem: Foods,
    viewModel: ConfigurationViewModel,
    onClick: (Foods) -> Unit
) {
    val context = LocalContext.current
    // Read on every recomposition; a missing key gives null, which then matches no warehouse, so
    // stock falls back to "0".
    val establishmentId = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .getString("establishment_id", null)
    // configuration.value may be null, and the == true check below treats that case as stock off.
    val configuration = viewModel.getConfigurations()
    // Los servicios (unidad "ZZ") y los sets no llevan stock propio.
    val showStock = configuration.value?.sales_stock == true &&
            foodItem.item.unit_type_id != "ZZ" && foodItem.item.is_set != 1
    // Compared as text because establishment_id is an Int and the saved value is a String; only
    // the first matching warehouse counts.
    val stock = foodItem.item.warehouses.firstOrNull { warehouse ->
        warehouse.warehouse.establishment_id.toString() == establishmentId
    }?.stock ?: "0"

    // The whole card is clickable and passes the same foodItem back to the caller.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(foodItem) },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // Long descriptions stop at two lines with an ellipsis.
            Text(
                text = foodItem.description,
                color = Color(0xFF073F68),
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the price take the free width, which pushes the stock text to
                // the right edge.
                Text(
                    text = "S/ %.2f".format(foodItem.price),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                    modifier = Modifier.weight(1f)
                )
                if (showStock) {
                    // Whole numbers drop their decimals ("5.0" shows 5), fractions keep them
                    // ("2.5"), and non-numeric stock is shown as received; red marks zero,
                    // negative or non-numeric stock.
                    Text(
                        text = "Stock: ${stock.toDoubleOrNull()?.let { if (it % 1.0 == 0.0) it.toInt().toString() else it.toString() } ?: stock}",
                        color = if ((stock.toDoubleOrNull() ?: 0.0) > 0.0) Color.Gray else Color.Red,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
