/*
 * Copies the id of the department that departmentFromApiDepartment selected into a string state.
 */
package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import com.talsadex.talsadex_food_waiter.models.Department

  internal suspend fun departmentIdFromSelected(
      selectedDepartment: MutableState<Department?>,
      departamentId: MutableState<String>,

   ) {
      // No selection writes an empty string, clearing any earlier id.
      departamentId.value = selectedDepartment.value?.id ?: ""
  }
