/*
 * Holds the fixed composable content used by the tablet portrait waiter screen: white icon bodies
 * for buttons, lazy list item slots for empty, divider and loading states, and the placeholder and
 * icons of a search field. Each lambda is built once, kept in a private var of this single object,
 * and handed out by an internal getter. Because nothing here reassigns those vars, every caller
 * gets the same lambda reference each time. A stable reference lets Compose see the slot as
 * unchanged between recompositions.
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.SendToMobile
import androidx.compose.material.icons.filled.TableRestaurant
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
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talsadex.talsadex_food_waiter.R
import com.talsadex.talsadex_food_waiter.ui.components.empty.EmptyState
import com.talsadex.talsadex_food_waiter.ui.components.loading.AppendLoadingState
import com.talsadex.talsadex_food_waiter.ui.components.loading.LoadingState

/** Shared composable contents (button bodies, list items, search field slots) of the tablet portrait waiter screen. */
internal object ComposableSingletonsTabletPortraitWaiterKt {
  /**
   * The nested Row keeps the icon and label vertically centered as one unit, with an 8dp gap.
   * Everything is tinted white, so this content only reads well on a dark or colored button
   * background.
   */
  private var mesasIcon: @Composable RowScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Icon(imageVector = Icons.Default.TableRestaurant, contentDescription = "Mesas",
          modifier = Modifier.size(24.dp), tint = Color.White)
      Spacer(Modifier.width(8.dp))
      Text("Mesas", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
  }

  /**
   * This icon and sendIcon use different images but the same "Enviar" description, so a screen
   * reader announces both the same way.
   */
  private var sendToMobileIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.SendToMobile, contentDescription = "Enviar",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  /**
   * RowScope receivers match the content slot of Material buttons, so these lambdas can be passed
   * straight in as button content.
   */
  private var directionsBikeIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Outlined.DirectionsBike, contentDescription = "Llevar",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  private var sendIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Send, contentDescription = "Enviar",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  private var deleteForeverIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.DeleteForever, contentDescription = "Limpiar orden",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  /**
   * This icon and printOrderKitchenIcon load the same R.drawable.comanda vector. Only the content
   * description tells the cash desk reprint apart from the kitchen or bar reprint.
   */
  private var printOrderCajaIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en caja",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  private var printOrderKitchenIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = ImageVector.vectorResource(id = R.drawable.comanda),
        contentDescription = "Reimprimir orden en cocina/barra",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  /**
   * Uses the same 20dp white sizing as the other button icons, so buttons that mix these icons
   * stay visually aligned.
   */
  private var descriptionIcon: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.Description, contentDescription = "Imprimir Precuenta",
        modifier = Modifier.size(20.dp), tint = Color.White)
  }

  /**
   * With a LazyItemScope receiver, this is meant as the body of an item in a lazy list. The
   * full-width row centers the label horizontally inside the list.
   */
  private var emptyListItem: @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
      // 0xFF073F68 is an ARGB literal with a fully opaque alpha. The search and clear icons below
      // reuse the same value, so changing the color means editing all three places.
      Text("Lista Vacía", color = Color(0xFF073F68), fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleMedium)
    }
  }

  /**
   * The gray is drawn at 30% alpha, and the 8dp vertical padding gives the divider spacing above
   * and below inside the list.
   */
  private var dividerItem: @Composable LazyItemScope.() -> Unit = {
    Divider(modifier = Modifier.padding(vertical = 8.dp), color = Color.Gray.copy(alpha = 0.3f))
  }

  /**
   * These last three lambdas take no receiver, matching the placeholder, leading icon and trailing
   * icon slots of a Material 3 text field.
   */
  private var searchPlaceholder: @Composable () -> Unit = {
    Text("Buscar producto...", color = Color.Gray.copy(alpha = 0.7f), fontStyle = FontStyle.Italic)
  }

  private var searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = "Buscar",
        modifier = Modifier.size(20.dp), tint = Color(0xFF073F68))
  }

  /**
   * This is only the icon for clearing the search. Clearing the query itself is left to whatever
   * click handling wraps this content.
   */
  private var clearSearchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Limpiar búsqueda",
        modifier = Modifier.size(20.dp), tint = Color(0xFF073F68))
  }

  /**
   * The three state items simply delegate to the shared LoadingState, EmptyState and
   * AppendLoadingState components. They are wrapped here so a lazy list can emit them as items
   * directly.
   */
  private var loadingStateItem: @Composable LazyItemScope.() -> Unit = {
    LoadingState()
  }

  private var emptyStateItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState()
  }

  private var appendLoadingStateItem: @Composable LazyItemScope.() -> Unit = {
    AppendLoadingState()
  }

  /**
   * Each getter returns the stored field as is, without building a new lambda. Replacing a getter
   * body with an inline lambda would give a new reference on every call.
   */
  internal fun getMesasIcon(): @Composable RowScope.() -> Unit = mesasIcon

  internal fun getSendToMobileIcon(): @Composable RowScope.() -> Unit = sendToMobileIcon

  internal fun getDirectionsBikeIcon(): @Composable RowScope.() -> Unit = directionsBikeIcon

  internal fun getSendIcon(): @Composable RowScope.() -> Unit = sendIcon

  internal fun getDeleteForeverIcon(): @Composable RowScope.() -> Unit = deleteForeverIcon

  internal fun getPrintOrderCajaIcon(): @Composable RowScope.() -> Unit = printOrderCajaIcon

  internal fun getPrintOrderKitchenIcon(): @Composable RowScope.() -> Unit = printOrderKitchenIcon

  internal fun getDescriptionIcon(): @Composable RowScope.() -> Unit = descriptionIcon

  internal fun getEmptyListItem(): @Composable LazyItemScope.() -> Unit =
      emptyListItem

  internal fun getDividerItem(): @Composable LazyItemScope.() -> Unit =
      dividerItem

  internal fun getSearchPlaceholder(): @Composable () -> Unit = searchPlaceholder

  internal fun getSearchIcon(): @Composable () -> Unit = searchIcon

  internal fun getClearSearchIcon(): @Composable () -> Unit = clearSearchIcon

  /**
   * The getters keep the same order as the fields, so a new slot should add both a private var and
   * a matching getter.
   */
  internal fun getLoadingStateItem(): @Composable LazyItemScope.() -> Unit =
      loadingStateItem

  internal fun getEmptyStateItem(): @Composable LazyItemScope.() -> Unit =
      emptyStateItem

  internal fun getAppendLoadingStateItem(): @Composable LazyItemScope.() -> Unit =
      appendLoadingStateItem
}
