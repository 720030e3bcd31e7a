package com.talsadex.talsadex_food_waiter.ui.components.funtions

import android.content.Context

// Dominio del servidor guardado por la pantalla de configuración (MainScreen).
fun getSavedFqdn(context: Context): String? =
    context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("fqdn", null)

// "empresa.dominio.com" -> "dominio.com"; un dominio de una o dos partes queda igual.
fun extractBaseDomain(fqdn: String?): String {
    val parts = fqdn?.trim().orEmpty().split(".").filter { it.isNotBlank() }
    return if (parts.size > 2) parts.drop(1).joinToString(".") else parts.joinToString(".")
}
