/*
 * Draws one zone chip for each lazy list index. It looks up the zone, marks it selected when its
 * id matches the current selectedZone, and gives ZoneChip a ZoneSelectAction bound to that zone.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.talsadex.talsadex_food_waiter.models.Zones
import com.talsadex.talsadex_food_waiter.ui.components.buttons.ZoneChip

class ZoneItemContent(
    private val items: List<Zones>,
    private val selectedZone: MutableState<Zones?>,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws if index is outside items.
        val zone = items[index]
        val selected = selectedZone.value?.id == zone.id
        // Keep the same click action while the zone is unchanged
        val onSelect = remember(zone) { ZoneSelectAction(zone, selectedZone) }
        ZoneChip(zone.name, selected, onSelect)
    }

}
