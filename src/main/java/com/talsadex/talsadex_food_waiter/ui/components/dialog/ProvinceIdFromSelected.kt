/*
 * Copies the selected province's id into a string state.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import com.talsadex.talsadex_food_waiter.models.Province

internal suspend fun provinceIdFromSelected(
    selectedProvince: MutableState<Province?>,
    provinceId: MutableState<String>,
) {
    // No selection writes an empty string instead of null.
    provinceId.value = selectedProvince.value?.id ?: ""
}
