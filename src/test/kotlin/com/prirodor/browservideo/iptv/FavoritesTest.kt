/*
 * Tests the favourites screen of MainActivity and the favourite table behind it. Rows are written
 * straight through DataSource, and the test then checks what the screen or the table gives back.
 */
package com.prirodor.browservideo.iptv

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.prirodor.browservideo.iptv.database.DataSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoritesTest : AppTest() {

    /**
     * Inserts rows directly and bypasses every screen, so the test decides exactly which
     * favourites exist before the next reload.
     */
    private fun favourite(vararg movies: com.prirodor.browservideo.iptv.model.Movie) {
        val db = DataSource(appContext)
        movies.forEach { db.insertFavoriteMovie(it) }
        db.close()
    }

    @Test
    fun favouritesScreenShowsEmptyViewOrGridAndReloadsOnResume() {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // pause and resume can be driven later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.action_favorite, 0)
        idleFor(10)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noFavoriteMovie).visibility)

        favourite(movie("1001"))
        // A pause and resume alone must reload the list, even when the screen was showing its
        // empty view. No navigation happens between the insert and the count.
        controller.pause().resume()
        assertEquals("an empty screen reloads too", 1, main.findViewById<RecyclerView>(R.id.rvFavoriteMovieList).adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rvFavoriteMovieList).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.noFavoriteMovie).visibility)

        favourite(movie("1002"))
        // Going to home and back rebuilds the favourites screen, which must then show both stored
        // rows.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.action_home, 0)
        idleFor(10)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.action_favorite, 0)
        idleFor(10)
        val grid = main.findViewById<RecyclerView>(R.id.rvFavoriteMovieList)
        assertEquals(2, grid.adapter!!.itemCount)

        // The grid found earlier is checked again after the resume, so the reload must reach that
        // same RecyclerView.
        favourite(movie("1003"))
        controller.pause().resume()
        assertEquals(3, grid.adapter!!.itemCount)
    }

    @Test
    fun genreIdsRoundTripAndASecondInsertOfAnIdFails() {
        // Movie 7 carries genre ids 28 and 12 and movie 8 carries none. Both must come back as
        // equal arrays with their order kept, and movie 8 as an empty array.
        favourite(movie("7", "28", "12"), movie("8"))
        val db = DataSource(appContext)
        val stored = db.getAllFavoriteMovies()!!.associateBy { it.id }
        assertArrayEquals(arrayOf("28", "12"), stored["7"]!!.category)
        assertArrayEquals(arrayOf<String>(), stored["8"]!!.category)
        // Inserting id 7 a second time must return -1.
        assertEquals(-1L, db.insertFavoriteMovie(movie("7")))
        db.close()
    }
}
