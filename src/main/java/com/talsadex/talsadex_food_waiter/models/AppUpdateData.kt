/*
 * Holds a required version and nullable apk_url and message values.
 */
package com.talsadex.talsadex_food_waiter.models

data class AppUpdateData(
    val version: String,
    val apk_url: String?,
    val message: String?
)
