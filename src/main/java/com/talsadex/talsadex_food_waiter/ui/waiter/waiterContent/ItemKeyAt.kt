/*
 * Returns the key computed for the item at a list index.
 */
package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
