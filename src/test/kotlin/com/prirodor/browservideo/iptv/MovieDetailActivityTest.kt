/*
 * Tests MovieDetailActivity: the fields taken from the passed Movie, the genre chips looked up in
 * the genre table, the four per-movie answers fetched from the API, and the favourite heart with
 * its listener. The top-level movie and detail helpers are also used by other test classes in this
 * package.
 */
package com.prirodor.browservideo.iptv

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirodor.browservideo.iptv.database.DataSource
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieCategory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.prirodor.browservideo.iptv.utils.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** An application that listens to favourite changes, as MovieDetailActivity looks for one. */
class ListeningApp : Application(), MovieDetailActivity.onFavoriteChanged {
    /**
     * Records each callback, in call order.
     */
    val calls = mutableListOf<String>()
    override fun onFavoriteAdded(movie: Movie) { calls.add("added ${movie.id}") }
    override fun onFavoriteRemoved() { calls.add("removed") }
}

/**
 * Builds a Movie with a fixed title, rating, vote count, language and date. The varargs become its
 * genre id array.
 */
fun movie(id: String, vararg genres: String) = Movie(id = id, title = "Movie $id", movieRating = 7.6f, totalVoted = 321,
    language = "fr", releaseDate = "2021-05-06", category = arrayOf(*genres))

/**
 * Starts the detail screen with the movie as the MOVIE parcelable extra.
 */
fun detail(movie: Movie): MovieDetailActivity =
    start(Intent(appContext, MovieDetailActivity::class.java).putExtra("MOVIE", movie))

@RunWith(RobolectricTestRunner::class)
class MovieDetailActivityTest : AppTest() {

    private fun MovieDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MovieDetailActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun detailShowsTheMovieTwoGenreChipsAndItsLists() {
        val db = DataSource(appContext)
        // The table holds all three of the movie's genres.
        listOf(28 to "Action", 12 to "Adventure", 35 to "Comedy").forEach { db.insertMovieCategory(MovieCategory(it.first, it.second)) }
        db.close()
        // With genres 35, 28 and 12, the screen must show only the first two, Comedy then Action,
        // in the movie's order.
        val screen = detail(movie("1003", "35", "28", "12"))
        assertEquals("Movie 1003", screen.text(R.id.movieName))
        // The 7.6 vote average is expected to appear halved as 3.8, and the 321 votes as 321
        // votes.
        assertEquals("3.8", screen.text(R.id.movieRating))
        assertEquals("fr", screen.text(R.id.movieLanguage))
        assertEquals("2021-05-06", screen.text(R.id.movieReleaseDate))
        assertEquals("321 votes", screen.text(R.id.movieVoteCount))
        assertEquals(listOf("Comedy", "Action"), screen.findViewById<LinearLayout>(R.id.movieCategoryLayout).find<TextView>().map { it.text.toString() })
        // The cast, trailer and related lists become visible once their answers arrive. The served
        // cast and trailer answers hold two entries each.
        waitFor("lists") { screen.shown(R.id.rvMovieCasts) && screen.shown(R.id.rvMovieTrailers) && screen.shown(R.id.rvRelatedMovies) }
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvMovieCasts).adapter!!.itemCount)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvMovieTrailers).adapter!!.itemCount)
        waitFor("imdb id") { screen.imdbId != null }
        assertEquals("tt4113039", screen.imdbId)
    }

    @Test
    fun emptyCastAndTrailersShowTheirTextsAndAnUnknownMovieShowsTheErrorToast() {
        val empty = detail(movie("1001"))
        // Movie 1001 gets empty cast and trailer answers: both messages must show, and the
        // progress bar must be hidden.
        waitFor("empty texts") { empty.shown(R.id.msgNoCastersFound) && empty.shown(R.id.msgNoTrailersFound) }
        assertFalse(empty.shown(R.id.progressBar1))

        // An id the test server does not know must end in the generic error toast.
        detail(movie("424242"))
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() == "Something went wrong!" }
    }

    @Test
    fun aGenreTheTableLacksAndAMissingOrNullImdbIdLeaveTheScreenOpen() {
        // Every request for movie 1 gets an imdb_id of null. Every other request gets an empty
        // object, so movie 2's answers lack imdb_id altogether and carry no lists.
        val api = MockWebServer()
        api.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(if (request.path!!.contains("/1/")) """{"imdb_id":null}""" else "{}")
        }
        api.start()
        ApiClient.baseUrl = api.url("/3/").toString()
        try {
            listOf("1", "2").forEach { id ->
                val screen = detail(movie(id, "9999"))
                // Genre 9999 is not in the table, yet one chip is still added, with empty text.
                assertEquals(listOf(""), screen.findViewById<LinearLayout>(R.id.movieCategoryLayout).find<TextView>().map { it.text.toString() })
                // Each screen makes four requests and the server's count keeps growing, so it
                // reaches 4 after movie 1 and 8 after movie 2.
                waitFor("answers") { api.requestCount == 4 * id.toInt() }
                idleFor(100)
                assertNull(screen.imdbId)
                // Neither kind of answer may close the screen.
                assertFalse(screen.isFinishing)
            }
        } finally {
            api.shutdown()
        }
    }

    @Test
    @Config(application = ListeningApp::class)
    fun heartAddsThenRemovesTheFavouriteAndTellsTheListener() {
        // The application here is ListeningApp, so the screen finds a listener in its application.
        val screen = detail(movie("1002"))
        val heart = screen.findViewById<ImageView>(R.id.btnFavorite)
        heart.performClick()
        // Each click must switch the heart icon and the stored favourite row together.
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.drawable).createdFromResId)
        assertTrue(DataSource(appContext).isFavoriteMovie("1002"))
        heart.performClick()
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart.drawable).createdFromResId)
        assertFalse(DataSource(appContext).isFavoriteMovie("1002"))
        // The listener must see the add, with the movie's id, and then the removal, in that order.
        assertEquals(listOf("added 1002", "removed"), (appContext as ListeningApp).calls)
    }
}
