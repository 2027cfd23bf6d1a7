/* Stand-in for the servers the app talks to and that cannot be reached here: the TMDB-style movie
 * API (/3/), the app's config server (/config/) and YouTube's stream lists (/youtube/). Every answer
 * is computed from the data files in stubs/server/data. */
package com.prirodor.browservideo.iptv.stubs

import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prirodor.browservideo.iptv.utils.ApiClient
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class StubServer : Dispatcher() {
    private val server = MockWebServer()
    private val movies: List<JsonObject> = read("movies.json").asJsonArray.map { it.asJsonObject }
    private val listFields = setOf("cast", "videos", "imdb_id")

    /** Starts on a free port of 127.0.0.1 and points the app's settings at it. */
    fun start(): StubServer {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        ApiClient.baseUrl = server.url("/3/").toString()
        ApiClient.configBaseUrl = server.url("/config/").toString()
        ApiClient.apiKey = API_KEY
        YoutubeJExtractor.baseUrl = server.url("/youtube/").toString()
        return this
    }

    fun stop() = server.shutdown()

    /** The paths asked for so far, in order (query included). */
    val requests = mutableListOf<String>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url: HttpUrl = request.requestUrl!!
        synchronized(requests) { requests.add(url.encodedPath() + (url.encodedQuery()?.let { "?$it" } ?: "")) }
        val path = url.pathSegments()
        return when {
            path.size == 2 && path[0] == "config" && path[1] in setOf("ads.json", "app_updates.json") -> json(read(path[1]))
            path.size == 3 && path[0] == "youtube" && path[1] == "streams" -> streams(path[2])
            path.firstOrNull() == "3" -> if (url.queryParameter("api_key") == API_KEY) movieApi(path.drop(1), url)
                else error(401, "Invalid API key")
            else -> error(404, "Not found")
        }
    }

    private fun movieApi(path: List<String>, url: HttpUrl): MockResponse {
        val page = url.queryParameter("page")?.toIntOrNull() ?: 1
        // Upcoming here is every movie sorted by release date, newest first, with no dates object;
        // TMDB's list holds only coming releases and adds dates.
        return when (path.joinToString("/")) {
            "movie/popular" -> page(movies.sortedByDescending { it["popularity"].asDouble }, page)
            "movie/top_rated" -> page(movies.sortedByDescending { it["vote_average"].asDouble }, page)
            "movie/upcoming" -> page(movies.sortedByDescending { it["release_date"].asString }, page)
            "genre/movie/list" -> json(read("genres.json"))
            "discover/movie" -> {
                // A missing with_genres gives 422 here; TMDB's discover answers without it, over
                // all movies.
                val genre = url.queryParameter("with_genres")?.toIntOrNull() ?: return error(422, "with_genres missing")
                page(movies.filter { genreIds(it).contains(genre) }.sortedByDescending { it["popularity"].asDouble }, page)
            }
            "search/movie" -> {
                val query = url.queryParameter("query")?.trim()?.lowercase() ?: return error(422, "query missing")
                page(movies.filter { it["title"].asString.lowercase().contains(query) }, page)
            }
            else -> movieDetails(path, page)
        }
    }

    private fun movieDetails(path: List<String>, page: Int): MockResponse {
        if (path.size != 3 || path[0] != "movie") return error(404, "The resource you requested could not be found.")
        val movie = movies.firstOrNull { it["id"].asString == path[1] } ?: return error(404, "The resource you requested could not be found.")
        val answer = JsonObject().apply { add("id", movie["id"]) }
        // Credits carry only cast; TMDB's also include crew.
        when (path[2]) {
            "credits" -> answer.add("cast", movie["cast"])
            "videos" -> answer.add("results", movie["videos"])
            "external_ids" -> answer.add("imdb_id", movie["imdb_id"])
            "similar" -> return page(movies.filter { it !== movie && genreIds(it).any(genreIds(movie)::contains) }, page)
            else -> return error(404, "The resource you requested could not be found.")
        }
        return json(answer)
    }

    /** TMDB's paging: 20 a page, with page, total_pages and total_results. */
    private fun page(all: List<JsonObject>, page: Int): MockResponse {
        val results = JsonArray()
        // Page 0 or less gives the first 20 while echoing the asked page, and pages past the end
        // give none; TMDB answers pages outside 1 to 500 with an error.
        all.drop((page - 1).coerceAtLeast(0) * PAGE_SIZE).take(PAGE_SIZE).forEach { movie ->
            results.add(JsonObject().apply { movie.entrySet().filter { it.key !in listFields }.forEach { add(it.key, it.value) } })
        }
        return json(JsonObject().apply {
            addProperty("page", page)
            add("results", results)
            addProperty("total_pages", (all.size + PAGE_SIZE - 1) / PAGE_SIZE)
            addProperty("total_results", all.size)
        })
    }

    /** The stream list of a trailer key that the movie data holds; the stream URLs point back here. */
    private fun streams(key: String): MockResponse {
        if (movies.none { movie -> movie["videos"].asJsonArray.any { it.asJsonObject["key"].asString == key } }) {
            return error(404, "Video unavailable")
        }
        val streams = read("streams.json").asJsonArray
        streams.forEach { it.asJsonObject.addProperty("url", server.url("/youtube/media/$key/${it.asJsonObject["itag"].asInt}").toString()) }
        return json(JsonObject().apply { add("streams", streams) })
    }

    private fun genreIds(movie: JsonObject) = movie["genre_ids"].asJsonArray.map { it.asInt }

    private fun json(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    /**
     * The error body has no status_code, which TMDB's error answers carry.
     */
    private fun error(code: Int, message: String) = json(JsonObject().apply {
        addProperty("status_message", message)
        addProperty("success", false)
    }).setResponseCode(code)

    companion object {
        const val API_KEY = "stub-api-key"
        const val PAGE_SIZE = 20

        fun read(name: String): JsonElement =
            StubServer::class.java.getResourceAsStream("/stubdata/$name")!!.reader().use { JsonParser.parseReader(it) }
    }
}
