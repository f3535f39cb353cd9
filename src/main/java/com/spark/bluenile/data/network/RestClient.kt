/*
 * Builds a single Retrofit ApiService lazily, on first access, over an OkHttp client that adds
 * headers to every request and then passes it through a logging interceptor. The base URL comes
 * from the "api.base.url" system property, with a built-in default. The header interceptor reads
 * the stored user's authorization and the locale at request time, so a login or a language change
 * reaches later requests without rebuilding the client.
 */
package com.spark.bluenile.data.network

import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.LocaleHelper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {

    /**
     * This is read once, when the object initializes. Retrofit rejects a base URL that does not
     * end with a slash.
     */
    private val BASE_URL = System.getProperty("api.base.url", "https://backend.example/api/")

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses still build one client.
     * Interceptors run in the order they are added, so logging sees the headers already set.
     */
    val apiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(provideHeaderInterceptor())
            .addInterceptor(provideHttpLoggingInterceptor())
            .build()

        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(ApiService::class.java)
    }

    //---------------------------------------------------------------------------------------------
    // Internal Functions
    //---------------------------------------------------------------------------------------------

    private fun provideHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            val userToken = PowerPreference.user?.authorization ?: ""
            val deviceToken = ""
            // header() replaces any existing value of the same name rather than adding a second
            // one.
            val request: Request = original.newBuilder()
                .header("Accept", "application/json")
                .header("Platform", "android")
                .header("FirebaseToken", deviceToken)
                .header("device_token",deviceToken)
                .header("Lang", LocaleHelper.locale)
                .header("Auth",userToken)
                .build()

            chain.proceed(request)
        }
    }

    private fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // At NONE the interceptor logs nothing, and changing this level is the only switch needed
        // to see traffic.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return loggingInterceptor
    }
}
