/*
 * Picks the province whose description matches the API province text, comparing both after
 * trimming and passing them through normalizeText.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talsadex.talsadex_food_waiter.models.Province

internal suspend fun provinceFromApiProvince(
    filteredProvinces: List<Province>,
    apiProvince: State<String>,
    selectedProvince: MutableState<Province?>,
 ) {
    if (apiProvince.value.isNotEmpty() && filteredProvinces.isNotEmpty()) {
        // With duplicate descriptions the first match wins, and no match sets null.
        selectedProvince.value = filteredProvinces.firstOrNull { normalizeText(it.description.trim()) == normalizeText(apiProvince.value.trim()) }
    } else {
        // An empty API value or empty list clears any earlier selection.
        selectedProvince.value = null
    }
}
