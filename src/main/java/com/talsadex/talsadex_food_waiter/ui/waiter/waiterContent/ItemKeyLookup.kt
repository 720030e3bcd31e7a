/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
