/*
 * Maps every item to a null key, whatever item it receives.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
