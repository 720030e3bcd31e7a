/*
 * Nests a product's price and description over a FoodItem, whose warehouses carry stock as text
 * per establishment_id; ProductListItem reads stock through this chain.
 */
package com.talsadex.talsadex_food_waiter.models

data class Foods(
    val id: Int,
    val description: String,
    val price: Double,
    val item: FoodItem
)

data class FoodItem(
    val id: Int,
    val description: String,
    val delivery_cost: String?,
    val unit_type_id: String,
    val is_set: Int,
    val warehouses: List<ItemWarehouse>
)

data class ItemWarehouse(
    val stock: String,
    val warehouse: Warehouse
)

data class Warehouse(
    val establishment_id: Int
)
