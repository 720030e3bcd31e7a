package com.talsadex.talsadex_food_waiter.ui.components.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Si el nombre que viene desde la API (apiName) no está vacío, se copia su valor al estado `name`.
 */
  internal suspend fun nameFromApiName(
      apiName: State<String>,
      name: MutableState<String>) {
      // An empty apiName leaves name unchanged; it never clears an existing value.
      if (apiName.value.isNotEmpty()) {
          name.value = apiName.value
      }
  }
