/*
 * Copies the selected district's id into a string state.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import com.talsadex.talsadex_food_waiter.models.District

internal suspend fun districtIdFromSelected(
    selectedDistrict: MutableState<District?>,
    districtId: MutableState<String>,
) {
    // No selection writes an empty string instead of null.
    districtId.value = selectedDistrict.value?.id ?: ""
}
