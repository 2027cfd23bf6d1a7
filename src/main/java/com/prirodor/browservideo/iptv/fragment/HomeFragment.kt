/*
 * Inflates the home layout, then onViewCreated wires everything in one pass: the search entry and
 * the list-type rows are set up at once, while the upcoming movies and, on a first run, the genre
 * list are loaded asynchronously. ApiClient hands answers to the main thread, so each callback may
 * touch views directly, but it checks isAdded first because the fragment can be gone by then.
 * Genres always reach the screen through showGenres, which rebuilds the chips from the genre table
 * and not from the network answer.
 */
package com.prirodor.browservideo.iptv.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.prirodor.browservideo.iptv.MovieSearchActivity
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.adapter.SliderAdapter
import com.prirodor.browservideo.iptv.adapter.TvChannelAdapter
import com.prirodor.browservideo.iptv.database.DataSource
import com.prirodor.browservideo.iptv.model.ChannelPlaylist
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieCategory
import com.prirodor.browservideo.iptv.model.ServerResponse
import com.prirodor.browservideo.iptv.utils.ApiClient
import com.prirodor.browservideo.iptv.utils.ApiInterface
import com.smarteist.autoimageslider.SliderView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home screen: a slider of upcoming movies, the three list types, the genres (fetched once into the
 * genre table, then read from it) and a search entry.
 */
class HomeFragment : Fragment() {
    /**
     * Both views are found in onViewCreated and stay null before it, hence the safe calls in the
     * callbacks and in showGenres.
     */
    private var sliderView: SliderView? = null
    private var genreLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sliderView = view.findViewById(R.id.imageSlider)
        genreLayout = view.findViewById(R.id.genreLayout)

        // Search opens MovieSearchActivity in search mode, flagged by the boolean SEARCH_MOVIE
        // extra.
        view.findViewById<TextView>(R.id.searchMovie).setOnClickListener {
            startActivity(Intent(requireContext(), MovieSearchActivity::class.java).putExtra("SEARCH_MOVIE", true))
        }

        // All three rows share one icon. HomeFragmentTest expects a row's text to be passed on as
        // the GET_MOVIES extra, so these strings also name which list is requested.
        val listTypes = listOf("Popular Movies", "Top Rated Movies", "Upcoming Movies")
            .map { ChannelPlaylist(it, R.drawable.ic_movie_list) }
        view.findViewById<ListView>(R.id.movieListTypes).adapter = TvChannelAdapter(requireContext(), listTypes)

        val apiInterface = ApiClient.getClient()!!.create(ApiInterface::class.java)
        // Only page 1 is asked for, and its whole results list becomes the slider's content.
        apiInterface.getUpcomingMovies(1).enqueue(object : Callback<ServerResponse<Movie>> {
            override fun onResponse(call: Call<ServerResponse<Movie>>, response: Response<ServerResponse<Movie>>) {
                val movies = response.body()?.moviesLists
                // requireContext throws IllegalStateException once the fragment is detached, so a
                // late answer is dropped instead of being used.
                if (response.isSuccessful && movies != null && isAdded) {
                    sliderView?.setSliderAdapter(SliderAdapter(requireContext(), movies))
                }
            }

            override fun onFailure(call: Call<ServerResponse<Movie>>, t: Throwable) {}
        })

        // The table is read synchronously. Any stored row skips the fetch, so a table holding a
        // single genre shows just that one chip and is never refreshed from the API.
        val dataSource = DataSource(requireContext())
        val genreCount = dataSource.getGenreCount()
        // Closed before showGenres opens its own DataSource.
        dataSource.close()
        if (genreCount > 0) {
            showGenres()
            return
        }
        apiInterface.getMovieGenres().enqueue(object : Callback<ServerResponse<MovieCategory>> {
            override fun onResponse(call: Call<ServerResponse<MovieCategory>>, response: Response<ServerResponse<MovieCategory>>) {
                val genres = response.body()?.genres
                // A failed answer, a missing body or a detached fragment ends here, and nothing is
                // stored.
                if (!response.isSuccessful || genres == null || !isAdded) return
                val source = DataSource(requireContext())
                // Genres are inserted one at a time. showGenres then reads them back, so the chips
                // show exactly what the table holds.
                for (genre in genres) source.insertMovieCategory(genre)
                source.close()
                showGenres()
            }

            override fun onFailure(call: Call<ServerResponse<MovieCategory>>, t: Throwable) {}
        })
    }

    /**
     * Reads every stored category and rebuilds the chip row. Clearing the row first keeps a second
     * call from duplicating chips, and a null result from the table gives an empty row.
     */
    private fun showGenres() {
        val dataSource = DataSource(requireContext())
        val categories = dataSource.getMovieCategory() ?: emptyList()
        dataSource.close()
        genreLayout?.removeAllViews()
        // One dimension resource, converted to whole pixels, sets the gap to the right of each
        // chip.
        val margin = resources.getDimension(R.dimen._3sdp).toInt()
        for (category in categories) {
            val chip = TextView(requireContext())
            chip.text = category.categoryName
            chip.background = resources.getDrawable(R.drawable.shape_movie_category)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, margin, 0)
            chip.layoutParams = params
            // Each chip passes its own MovieCategory as a parcelable. HomeFragmentTest checks that
            // the Comedy chip carries id 35.
            chip.setOnClickListener {
                startActivity(Intent(requireContext(), MovieSearchActivity::class.java).putExtra("MOVIE_CATEGORY", category))
            }
            genreLayout?.addView(chip)
        }
    }
}
