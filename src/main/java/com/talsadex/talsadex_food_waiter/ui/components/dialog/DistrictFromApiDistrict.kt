/*
 * Picks the district whose description matches the API district text, comparing both after
 * trimming and passing them through normalizeText.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talsadex.talsadex_food_waiter.models.District

internal suspend fun districtFromApiDistrict(
    filteredDistricts: List<District>,
    apiDistrict: State<String>,
    selectedDistrict: MutableState<District?>,
 ) {
    if (apiDistrict.value.isNotEmpty() && filteredDistricts.isNotEmpty()) {
        // With duplicate descriptions the first match wins, and no match sets null.
        selectedDistrict.value = filteredDistricts.firstOrNull {
            normalizeText(it.description.trim()) == normalizeText(apiDistrict.value.trim())
        }
    } else {
        // An empty API value or empty list clears any earlier selection.
        selectedDistrict.value = null
    }
}
