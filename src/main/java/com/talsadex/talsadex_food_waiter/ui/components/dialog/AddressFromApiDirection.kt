/*
 * Copies the API address into the address state, but an empty API value keeps the current address.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun addressFromApiDirection(
    apiDirection: State<String>,
    address: MutableState<String>,
) {
    if (apiDirection.value.isNotEmpty()) {
        address.value = apiDirection.value
    }
}
