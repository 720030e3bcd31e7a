/*
 * Names the two screens that WaiterParent switches between by state.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter

enum class WaiterScreen { MAIN, ATTENTION_AREA }
