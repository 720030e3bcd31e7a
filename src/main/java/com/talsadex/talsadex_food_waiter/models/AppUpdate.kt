/*
 * Wraps success flag and AppUpdateData; getLatestApk parses replies into this.
 */
package com.talsadex.talsadex_food_waiter.models

data class AppUpdate(
    val success: Boolean,
    val data: AppUpdateData
)
