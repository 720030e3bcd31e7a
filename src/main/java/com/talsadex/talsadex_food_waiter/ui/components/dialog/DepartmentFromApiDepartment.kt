/*
 * Picks the department whose description matches the API department text, comparing both after
 * trimming and passing them through normalizeText.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talsadex.talsadex_food_waiter.models.Department

  internal suspend fun departmentFromApiDepartment(
      departments: List<Department>,
      apiDepartment: State<String>,
      selectedDepartment: MutableState<Department?>,
   ) {
      if (apiDepartment.value.isNotEmpty() && departments.isNotEmpty()) {
          // With duplicate descriptions the first match wins, and no match sets null.
          selectedDepartment.value = departments.firstOrNull { normalizeText(it.description.trim()) == normalizeText(apiDepartment.value.trim()) }
      } else {
          // An empty API value or empty list clears any earlier selection.
          selectedDepartment.value = null
      }
  }
