/*
 * Lists the user's favorite movies from DataSource in a grid, or shows an empty-state view when
 * there are none. onViewCreated loads the list, sizes the grid columns to the screen width and
 * attaches a MovieAdapter over that list. It also sets skipNextResume so the onResume right after
 * creation does not reload. Each later onResume refills the same list in place, notifies the
 * adapter and toggles the recycler and empty views. A NoInternetDialog is built lazily on resume
 * and released in onDestroy.
 */
package com.prirodor.browservideo.iptv.fragment

import am.appwise.components.ni.NoInternetDialog
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.adapter.MovieAdapter
import com.prirodor.browservideo.iptv.database.DataSource
import com.prirodor.browservideo.iptv.model.Movie
import java.util.ArrayList

class FavoriteMoviesFragment : Fragment() {
    var movies: ArrayList<Movie>? = null
    var adapter: MovieAdapter? = null
    var dataSource: DataSource? = null
    var skipNextResume = false
    var noInternetDialog: NoInternetDialog? = null
    var emptyView: LinearLayout? = null
    var recyclerView: RecyclerView? = null


    /**
     * Converts the display width to dp and maps it to columns. For example, 1080 px at density 3.0
     * is 360 dp, which gives 3 columns. Widths above 720 dp get 6, and 3 is returned when no
     * activity is attached.
     */
    @Suppress("DEPRECATION")
    private fun calculateSpanCount(): Int {
        val windowManager = activity?.windowManager
            ?: return 3
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = this.resources.displayMetrics.density
        val dpWidth = (outMetrics.widthPixels / density).toInt()
        var columns = 3
        if (0 <= dpWidth && dpWidth <= 320) {
            columns = 2
        } else if (321 <= dpWidth && dpWidth <= 480) {
            columns = 3
        } else if (481 <= dpWidth && dpWidth <= 640) {
            columns = 4
        } else if (641 <= dpWidth && dpWidth <= 720) {
            columns = 5
        } else {
            columns = 6
        }
        return columns
    }

    private fun initNoInternetDialog() {
        // Built once per fragment instance; later resumes reuse it.
        if (noInternetDialog == null) {
            val builder = NoInternetDialog.Builder(this)
            builder.let {
                it.setCancelable(false)
                it.setBgGradientStart(Color.parseColor("#303030"))
                it.setBgGradientCenter(Color.parseColor("#202020"))
                it.setBgGradientEnd(Color.parseColor("#151515"))
            }
            noInternetDialog = builder.build()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_favorite_movies, container, false)
        return root
    }

    override fun onDestroy() {
        noInternetDialog?.onDestroy()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        initNoInternetDialog()

        // Set by onViewCreated, whose freshly loaded list makes this first reload redundant.
        if(skipNextResume) {
            skipNextResume = false
            return
        }

        // check if there are movies in the list
        val movs = this.movies
        // Refreshes the list whether or not it had items, so favorites added meanwhile show up.
        if(movs != null) {
            // The list is refilled in place rather than reassigned, since it is the object
            // onViewCreated passed to MovieAdapter.
            movs.clear();
            movs.addAll(dataSource?.getAllFavoriteMovies()!!)
            adapter?.notifyDataSetChanged()

            // check if the list is empty to show the empty view.
            if(!movs.isNotEmpty()) {
                adapter?.notifyDataSetChanged()
                recyclerView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            } else {
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyView = view.findViewById(R.id.noFavoriteMovie)
        recyclerView = view.findViewById(R.id.rvFavoriteMovieList)

        val cx = this.requireContext()
        dataSource = DataSource(cx)
        // Suppresses the reload in the onResume that follows view creation, since the list is
        // loaded just below.
        skipNextResume = true

        movies = dataSource!!.getAllFavoriteMovies()
        val spanCnt = calculateSpanCount()
        val layoutManager = GridLayoutManager(cx, spanCnt, LinearLayoutManager.VERTICAL, false)

        // With no favorites only the empty view is shown; the adapter is attached all the same, so
        // onResume can fill it later.
        if(movies.isNullOrEmpty()) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        }
        // A null result leaves the adapter and layout manager unset, and onResume only works on a
        // non-null list, so this screen is then never refreshed.
        if(movies != null) {
            adapter = MovieAdapter(cx, movies!!)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
        }
    }
}
