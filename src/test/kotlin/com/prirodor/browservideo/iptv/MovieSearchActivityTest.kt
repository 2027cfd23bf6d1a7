/*
 * Tests MovieSearchActivity in the three modes its extras choose (a named list type, a genre, free
 * search), along with paging, empty answers and the offline dialog. Titles are read back by
 * binding each position into a fresh view holder, so every item can be seen without scrolling.
 */
package com.prirodor.browservideo.iptv

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.prirodor.browservideo.iptv.adapter.MovieAdapter
import com.prirodor.browservideo.iptv.model.MovieCategory
import com.prirodor.browservideo.iptv.utils.ApiClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MovieSearchActivityTest : AppTest() {

    /**
     * Starts the screen with an intent whose extras the caller sets.
     */
    private fun open(extra: Intent.() -> Unit) = start<MovieSearchActivity>(Intent(appContext, MovieSearchActivity::class.java).apply(extra))

    private fun MovieSearchActivity.list() = findViewById<RecyclerView>(R.id.moviesList)

    /**
     * Creates and binds one holder per adapter position and returns the movieName text of each.
     */
    private fun MovieSearchActivity.ids(): List<String> {
        val adapter = list().adapter as MovieAdapter
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list(), 0)
            adapter.bindViewHolder(holder, position)
            (holder.itemView.findViewById<TextView>(R.id.movieName)).text.toString()
        }
    }

    /**
     * Scrolling to the last item is what triggers the next page or the end notice. The short idle
     * lets that load start.
     */
    private fun MovieSearchActivity.scrollToEnd() {
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        idleFor(50)
    }

    @Test
    fun listTypeLoadsTheNextPageAtTheEndThenSaysNoMore() {
        val screen = open { putExtra("GET_MOVIES", "Popular Movies") }
        assertEquals("Popular Movies", screen.supportActionBar!!.title)
        // The first served popular page holds 20 movies.
        waitFor("first page") { screen.list().adapter!!.itemCount == 20 }
        screen.scrollToEnd()
        idleFor(1000)
        // The second page adds 10 more, for 30 in all.
        waitFor("second page") { screen.list().adapter!!.itemCount == 30 }
        // The first query parameter must be the page, because ApiClient's interceptor appends
        // api_key after it. The requests must come in order, page=1 then page=2.
        assertEquals(listOf("page=1", "page=2"), requested("/3/movie/popular").map { it.substringAfter("?").substringBefore("&") })
        // All 30 titles must be distinct, so no page was added twice.
        assertEquals("no title twice", 30, screen.ids().toSet().size)
        screen.scrollToEnd()
        // Reaching the end of the last page shows the notice and must not start a third request.
        assertEquals(View.VISIBLE, screen.findViewById<TextView>(R.id.noMoreRecord).visibility)
        assertEquals(2, requested("/3/movie/popular").size)
    }

    @Test
    fun categoryListsThatGenresMovies() {
        val screen = open { putExtra("MOVIE_CATEGORY", MovieCategory(28, "Action")) }
        // The title is the genre name followed by Movies.
        assertEquals("Action Movies", screen.supportActionBar!!.title)
        waitFor("genre page") { screen.list().visibility == View.VISIBLE }
        // The genre's id is sent in the discover request as with_genres.
        assertTrue(requested("/3/discover/movie").single().contains("with_genres=28"))
        assertTrue(screen.list().adapter!!.itemCount > 0)
    }

    @Test
    fun searchShowsResultsANewQueryClearsThemAndNothingFoundShowsThePanel() {
        val screen = open { putExtra("SEARCH_MOVIE", true) }
        assertEquals("Search Movie", screen.supportActionBar!!.title)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.searchLayout).visibility)
        idleFor(100)
        val search = screen.window.decorView.find<SearchView>().single()
        // Submitting a query runs the search, and every shown title must contain the word,
        // capitalised as served.
        search.setQuery("crimson", true)
        waitFor("results") { screen.list().adapter!!.itemCount > 0 }
        assertTrue(screen.ids().all { it.contains("Crimson") })
        search.setQuery("golden", true)
        // A new query must replace the old results, not add to them.
        waitFor("new results") { screen.ids().isNotEmpty() && screen.ids().all { it.contains("Golden") } }
        search.setQuery("no such film", true)
        // An empty result shows the no-data panel and leaves the list with zero items.
        waitFor("no-data panel") { screen.findViewById<View>(R.id.noDataFound).visibility == View.VISIBLE }
        assertEquals(0, screen.list().adapter!!.itemCount)
    }

    @Test
    fun anAnswerWithoutABodyOrAListShowsTheNoDataPanel() {
        val api = MockWebServer()
        // Answers are served in queue order: the first screen gets a 204 with no body, the second
        // a page whose results is explicitly null.
        api.enqueue(MockResponse().setResponseCode(204))
        api.enqueue(MockResponse().setBody("""{"page":1,"results":null}"""))
        api.start()
        ApiClient.baseUrl = api.url("/3/").toString()
        try {
            // Each pass opens a fresh screen, which uses up one queued answer.
            repeat(2) {
                val screen = open { putExtra("GET_MOVIES", "Top Rated Movies") }
                waitFor("no-data panel") { screen.findViewById<View>(R.id.noDataFound).visibility == View.VISIBLE }
            }
        } finally {
            api.shutdown()
        }
    }

    /**
     * Sets the shadow connectivity state, then broadcasts the connectivity change so registered
     * receivers react to it.
     */
    private fun setOnline(online: Boolean) {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            if (online) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, online))
        appContext.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleFor(10)
    }

    @Test
    fun offlineDialogRetriesOnDismissOnlyWhenNothingLoaded() {
        val reachable = ApiClient.baseUrl
        // The connection to this local port is expected to fail, so the first load ends in an
        // error.
        ApiClient.baseUrl = "http://127.0.0.1:9/3/"
        setOnline(false)
        val screen = open { putExtra("GET_MOVIES", "Upcoming Movies") }
        // Starting offline must show a dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitFor("failure shown") { screen.findViewById<View>(R.id.progressBarMovie).visibility == View.GONE }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "))
        ApiClient.baseUrl = reachable
        setOnline(true)
        // Coming back online dismisses the dialog. Since nothing has loaded yet, the list is
        // fetched again, this time from the restored server.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        waitFor("retried list") { screen.list().adapter!!.itemCount == 20 }

        // With the list already filled, a second offline and online cycle must not fetch again.
        // The recorded count stays at one because the failed attempt never reached the test
        // server.
        setOnline(false)
        setOnline(true)
        idleFor(500)
        assertEquals(1, requested("/3/movie/upcoming").size)
    }
}
