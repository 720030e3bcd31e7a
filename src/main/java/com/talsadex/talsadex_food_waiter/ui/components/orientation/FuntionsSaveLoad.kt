/*
 * Stores a screen orientation integer in private shared preferences and reads it back; both
 * functions must use the same file name and key to find each other's value.
 */
package com.talsadex.talsadex_food_waiter.ui.components.orientation

import android.content.Context
import android.content.pm.ActivityInfo
import androidx.core.content.edit

fun saveOrientationPreference(context: Context, orientation: Int) {
    val prefs = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
    // With the default commit=false, edit applies the write asynchronously.
    prefs.edit {
        putInt("SCREEN_ORIENTATION", orientation)
    }
}

fun loadOrientationPreference(context: Context): Int {
    val prefs = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
    // Returns SCREEN_ORIENTATION_UNSPECIFIED (-1) if nothing has been saved yet.
    return prefs.getInt("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
}
