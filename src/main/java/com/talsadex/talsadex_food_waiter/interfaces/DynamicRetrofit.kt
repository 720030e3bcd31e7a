/*
 * Keeps one shared Retrofit instance with 90-second timeouts and Gson conversion, built for a
 * hostname given at run time. It rebuilds that instance whenever a different hostname is
 * requested.
 */
package com.talsadex.talsadex_food_waiter.interfaces

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object DynamicRetrofit {
    @Volatile
    private var retrofit: Retrofit? = null

    fun getInstance(hostname: String): Retrofit {
        val baseUrl = "https://$hostname/api/"

        if (retrofit == null || retrofit?.baseUrl().toString() != baseUrl) {
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(90, TimeUnit.SECONDS) // Tiempo máximo para conectar
                .readTimeout(90, TimeUnit.SECONDS)    // Tiempo máximo esperando datos
                .writeTimeout(90, TimeUnit.SECONDS)   // Tiempo máximo escribiendo datos
                .build()

            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }
}
