package com.talsadex.talsadex_food_waiter.ui.waiter.waiterContent

/** Default content type for list items when none is given */
object ItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all items share a single content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
