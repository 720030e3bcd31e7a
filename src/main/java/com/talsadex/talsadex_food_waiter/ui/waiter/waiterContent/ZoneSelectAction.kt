/*
 * Click action that passes its zone and the shared selectedZone state to setSelectedZone when it
 * is invoked.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

import androidx.compose.runtime.MutableState

import com.talsadex.talsadex_food_waiter.models.Zones

internal class ZoneSelectAction(
    private val zone: Zones,
    private val selectedZone: MutableState<Zones?>,
) : () -> Unit {

    override fun invoke() {
        setSelectedZone(selectedZone, zone)
    }
}
