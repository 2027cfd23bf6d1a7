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

    /**
     * Builds a new Retrofit on the config address each time it is read, so a changed configBaseUrl
     * applies to the next access.
     */
    val appUpdates: Retrofit?
        get() = build(configBaseUrl, configClient)

    val adIds: Retrofit?
        get() = build(configBaseUrl, configClient)

    companion object {
        @JvmField var baseUrl: String = "https://api.themoviedb.org/3/"
        @JvmField var configBaseUrl: String = "https://config.example/"
        @JvmField var apiKey: String = ""

        private val mainHandler = Handler(Looper.getMainLooper())

        // One connection pool and dispatcher for every request; the key is read when a request is sent.
        private val configClient = OkHttpClient()
        // Shares the pool and dispatcher with configClient. "movie/popular?page=2" is sent as
        // "movie/popular?page=2&api_key=…", with the key read at send time.
        private val movieClient = configClient.newBuilder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().addQueryParameter("api_key", apiKey).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()

        // Reads baseUrl on every call; the tests repoint it before starting a screen.
        @JvmStatic
        fun getClient(): Retrofit? = build(baseUrl, movieClient)

        // Answers are handed to the main thread, where the callers touch their views.
        private fun build(url: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
