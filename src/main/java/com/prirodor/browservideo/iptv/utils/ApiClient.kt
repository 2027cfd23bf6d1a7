package com.prirodor.browservideo.iptv.utils

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients: [getClient] for the movie API (the api key is added to every request), and
 * [appUpdates] / [adIds] for the app's own config server. The addresses and the key are settings, so
 * a run or a test points them at its own server.
 */
class ApiClient {

    val appUpdates: Retrofit?
        get() = build(configBaseUrl, OkHttpClient())

    val adIds: Retrofit?
        get() = build(configBaseUrl, OkHttpClient())

    companion object {
        @JvmField var baseUrl: String = "https://api.themoviedb.org/3/"
        @JvmField var configBaseUrl: String = "https://config.example/"
        @JvmField var apiKey: String = ""

        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getClient(): Retrofit? {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val url = chain.request().url().newBuilder().addQueryParameter("api_key", apiKey).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }.build()
            return build(baseUrl, client)
        }

        // Answers are handed to the main thread, where the callers touch their views.
        private fun build(url: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
