/*
 * Tests HomeFragment inside MainActivity against the test server: the slider, the first-run genre
 * fetch, the list rows, the chip and search clicks, and the path where stored genres stop the
 * fetch.
 */
package com.prirodor.browservideo.iptv

import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.prirodor.browservideo.iptv.database.DataSource
import com.prirodor.browservideo.iptv.model.MovieCategory
import com.smarteist.autoimageslider.SliderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : AppTest() {

    /**
     * Collects every chip TextView under the genre row.
     */
    private fun chips(main: MainActivity) = main.findViewById<LinearLayout>(R.id.genreLayout).find<TextView>()

    @Test
    fun homeShowsUpcomingSliderListTypesAndFetchedGenres() {
        val main = start<MainActivity>()
        val slider = main.findViewById<SliderView>(R.id.imageSlider)
        // Both loads are asynchronous. The served upcoming page is expected to give 20 slides and
        // the genre list 12 chips.
        waitFor("slider and genres") { slider.adapter?.count == 20 && chips(main).size == 12 }
        // Exactly one upcoming request is made, and it is for page 1.
        assertTrue(requested("/3/movie/upcoming").single().contains("page=1"))
        val db = DataSource(main)
        // The fetched genres must also have been written to the table, one row each.
        assertEquals(12, db.getGenreCount())
        db.close()

        val rows = main.findViewById<ListView>(R.id.movieListTypes)
        assertEquals(listOf("Popular Movies", "Top Rated Movies", "Upcoming Movies"),
            (0 until rows.adapter.count).map { rows.adapter.getView(it, null, rows).findViewById<TextView>(R.id.categoryName).text.toString() })
        // Row 1 is Top Rated Movies, and clicking it must pass that text as GET_MOVIES.
        rows.adapter.getView(1, null, rows).performClick()
        assertEquals("Top Rated Movies", nextStarted()!!.getStringExtra("GET_MOVIES"))

        chips(main).first { it.text == "Comedy" }.performClick()
        assertEquals(35, nextStarted()!!.getParcelableExtra<MovieCategory>("MOVIE_CATEGORY")!!.categoryId)
        main.findViewById<TextView>(R.id.searchMovie).performClick()
        assertTrue(nextStarted()!!.getBooleanExtra("SEARCH_MOVIE", false))
    }

    @Test
    fun storedGenresAreReadFromTheTableWithoutFetching() {
        val db = DataSource(appContext)
        // One stored genre is enough to skip the fetch: only Westerns is shown, and no request
        // under /3/genre may be made.
        db.insertMovieCategory(MovieCategory(99, "Westerns"))
        db.close()
        val main = start<MainActivity>()
        // Waiting for the slider gives the asynchronous work time to run, so an unwanted genre
        // request would already have been recorded.
        waitFor("upcoming movies") { main.findViewById<SliderView>(R.id.imageSlider).adapter != null }
        assertEquals(listOf("Westerns"), chips(main).map { it.text.toString() })
        assertEquals(emptyList<String>(), requested("/3/genre"))
    }
}
