/*
 * Retrofit turns each method into a Call against the base URL of the Retrofit that creates it. The
 * paths are relative and have no leading slash, so with a base ending in /3/, getPopularMovies(2)
 * asks for /3/movie/popular?page=2, and ApiClient's movie client then appends api_key. Paged lists
 * and the genre list all share ServerResponse, which fills results, cast or genres from whichever
 * key the answer carries.
 */
package com.prirodor.browservideo.iptv.utils

import com.google.gson.JsonObject
import com.prirodor.browservideo.iptv.model.Ads
import com.prirodor.browservideo.iptv.model.AppUpdates
import com.prirodor.browservideo.iptv.model.Cast
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieCategory
import com.prirodor.browservideo.iptv.model.MovieTrailer
import com.prirodor.browservideo.iptv.model.ServerResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The movie API (TMDB v3 paths) and the two files of the app's config server. */
interface ApiInterface {
    @GET("movie/popular")
    fun getPopularMovies(@Query("page") page: Int): Call<ServerResponse<Movie>>

    @GET("movie/top_rated")
    fun getTopRatedMovies(@Query("page") page: Int): Call<ServerResponse<Movie>>

    @GET("movie/upcoming")
    fun getUpcomingMovies(@Query("page") page: Int): Call<ServerResponse<Movie>>

    @GET("discover/movie")
    fun getCategoryMovies(@Query("with_genres") categoryId: Int, @Query("page") page: Int): Call<ServerResponse<Movie>>

    @GET("search/movie")
    fun findMovie(@Query("query") query: String, @Query("page") page: Int): Call<ServerResponse<Movie>>

    @GET("genre/movie/list")
    fun getMovieGenres(): Call<ServerResponse<MovieCategory>>

    @GET("movie/{id}/credits")
    fun getMovieCasts(@Path("id") movieId: String): Call<ServerResponse<Cast>>

    @GET("movie/{id}/videos")
    fun getMovieTrailer(@Path("id") movieId: String): Call<ServerResponse<MovieTrailer>>

    @GET("movie/{id}/similar")
    fun getSimilarMovies(@Path("id") movieId: String): Call<ServerResponse<Movie>>

    /**
     * Returned as a raw JsonObject. MovieDetailActivityTest expects imdb_id to be read from it,
     * and the answer may give that id as null or leave it out.
     */
    @GET("movie/{id}/external_ids")
    fun getExternalIds(@Path("id") movieId: String): Call<JsonObject>

    /**
     * The config files are relative paths as well, so they resolve under the configBaseUrl of the
     * Retrofit that builds this interface.
     */
    @GET("app_updates.json")
    fun getAppUpdates(): Call<AppUpdates?>

    @GET("ads.json")
    fun getAdsIds(): Call<Ads>
}
