/*
 * Shows a paged grid of movies fetched with Retrofit, in one of three modes set by intent extras:
 * one category's movies, a named list (popular, top rated or upcoming), or a free-text search
 * typed into the action bar. onCreate wires the views, a banner ad and the grid with its scroll
 * listener, then requests page 1. loadMovies picks an endpoint from which of its arguments are
 * null or 0 and appends each page to the shared `movies` list behind the adapter. The fields page,
 * totalPages and loading are shared by the scroll listener, the search submit handler and the
 * no-internet dialog's retry. The loading flag keeps new page requests from starting while one is
 * pending.
 */
package com.prirodor.browservideo.iptv

import am.appwise.components.ni.NoInternetDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.agrawalsuneet.dotsloader.loaders.TashieLoader
import com.google.android.exoplayer2.util.Util
import com.prirodor.browservideo.iptv.adapter.MovieAdapter
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieCategory
import com.prirodor.browservideo.iptv.model.ServerResponse
import com.prirodor.browservideo.iptv.utils.AdsManager
import com.prirodor.browservideo.iptv.utils.ApiClient
import com.prirodor.browservideo.iptv.utils.ApiInterface
import com.prirodor.browservideo.iptv.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieSearchActivity : AppCompatActivity() {

    /**
     * Current page number. onCreate and a search submit set it to 1, and the scroll listener
     * increments it before a request. Each successful response then overwrites it with the page
     * the server reports, or 0 if the body is missing.
     */
    private var page: Int = 0
    /**
     * Page count reported by the last successful response. 0 means nothing has loaded yet or the
     * server found nothing, and both empty-result checks and the dialog retry treat it that way.
     */
    private var totalPages: Int = 0
    private var atEnd: Boolean = false
    private var searchMode:Boolean = false
    /**
     * Set true when a request starts and false when its callback returns, so the scroll listener
     * does not start a second page request while one is pending.
     */
    private var loading: Boolean = false
    private var adapter: MovieAdapter? = null
    private var searchQuery: String? = null
    /**
     * Created once in onCreate and handed to MovieAdapter there. Later code only clears it or
     * appends to it, then notifies the adapter.
     */
    private var movies: MutableList<Movie>? = null
    private var listType: String? = null
    private var category: MovieCategory? = null
    private var noInternetDialog : NoInternetDialog? = null

    private var progressBar: TashieLoader? = null
    private var recyclerView: RecyclerView? = null
    private var progressBarMovie: TashieLoader? = null
    private var noMoreRecordText: TextView? = null
    private var searchLayout: LinearLayout? = null
    private var noDataFound: LinearLayout? = null
    private var adContainer: LinearLayout? = null

    private var adsManager: AdsManager? = null


    private fun getSpanCount(): Int {
        // Grid columns chosen by screen width in dp
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = resources.displayMetrics.density
        // The dp width is truncated to an integer. For example, 1080 px at density 2.75 gives 392
        // dp, which falls in 321..480, so the grid gets 3 columns; anything wider than 720 dp gets
        // 6.
        val dpWidth = (outMetrics.widthPixels / density).toInt()
        if (0 <= dpWidth && dpWidth <= 320) {
            return 2
        } else if (321 <= dpWidth && dpWidth <= 480) {
            return 3
        } else if (481 <= dpWidth && dpWidth <= 640) {
            return 4
        } else if (641 <= dpWidth && dpWidth <= 720) {
            return 5
        }
        return 6
    }

    /**
     * The endpoint is chosen by which arguments are null or 0. Null query and movieType means
     * category; null movieType with categoryId 0 means search; null query with categoryId 0 means
     * a list. The list branch switches on the listType field rather than on movieType. If no
     * branch builds a call, or listType is not one of the three known names, the activity shows a
     * toast and finishes.
     */
    private fun loadMovies(movieType: String?, query: String?, categoryId: Int?, page: Int) {
        loading = true
        var call: Call<ServerResponse<Movie>>? = null
        val apiInterface = ApiClient.getClient()!!.create(ApiInterface::class.java)
        // The tests run in order, so a call with both query and movieType null always goes to the
        // category endpoint, even when categoryId is 0.
        if (query == null && movieType == null) {
            call = apiInterface.getCategoryMovies(categoryId!!, page)
        } else if (movieType == null && categoryId == 0) {
            call = apiInterface.findMovie(query!!, page)
        } else if (query == null && categoryId == 0) {
            // Each list type asks its endpoint for the requested page.
            when (listType) {
                "Popular Movies" -> call = apiInterface.getPopularMovies(page)
                "Top Rated Movies" -> call = apiInterface.getTopRatedMovies(page)
                "Upcoming Movies" -> call = apiInterface.getUpcomingMovies(page)
            }
        }
        if (call != null) {
            call.enqueue(object : Callback<ServerResponse<Movie>> {
                override fun onResponse(
                    call: Call<ServerResponse<Movie>>,
                    response: Response<ServerResponse<Movie>>
                ) {
                    if (response.isSuccessful) {
                        // An empty list means this is the first page: reveal the grid and hide the
                        // full-screen loader. Otherwise hide the bottom loader that the scroll
                        // listener showed.
                        if (movies?.size == 0) {
                            recyclerView?.visibility = View.VISIBLE
                            progressBarMovie?.visibility = View.GONE
                        } else {
                            progressBar?.visibility = View.GONE
                        }
                        this@MovieSearchActivity.page = response.body()?.page ?: 0
                        this@MovieSearchActivity.totalPages = response.body()?.totalPages ?: 0
                        // The list is appended to, not replaced, so earlier pages stay in place; a
                        // new search must clear movies before calling loadMovies or results from
                        // both queries mix. A missing body or list adds nothing.
                        response.body()?.moviesLists?.let { movies?.addAll(it) }
                        adapter?.notifyDataSetChanged()
                        // An empty result, or a reported page count of 0, swaps the grid for the
                        // no-data panel.
                        if (movies?.size == 0 || this@MovieSearchActivity.totalPages == 0) {
                            recyclerView?.visibility = View.GONE
                            noDataFound?.visibility = View.VISIBLE
                        }
                    } else {
                        Toast.makeText(
                            this@MovieSearchActivity,
                            "Error " + response.message(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Reset after error responses too, so scrolling can try again.
                    loading = false
                }

                override fun onFailure(call: Call<ServerResponse<Movie>>, t: Throwable) {
                    // A failed request stops both loaders and says so, as an error response does.
                    progressBarMovie?.visibility = View.GONE
                    progressBar?.visibility = View.GONE
                    Toast.makeText(this@MovieSearchActivity, "Error " + t.message, Toast.LENGTH_SHORT).show()
                    loading = false
                }
            })
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
    /**
     * Called from every onResume; the null check means the dialog is built and given its listener
     * only once per activity. When the dialog is dismissed and nothing has loaded yet, it retries
     * the load for the current mode. It checks category first, then listType, then searchQuery,
     * and reuses the current page value.
     */
    private fun setupNoInternetDialog(){
        if (noInternetDialog == null){
            noInternetDialog = NoInternetDialog.Builder(this)
                .setCancelable(false)
                .setBgGradientStart(Color.parseColor("#303030"))
                .setBgGradientCenter(Color.parseColor("#202020"))
                .setBgGradientEnd(Color.parseColor("#151515"))
                .build()
            noInternetDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    if (movies?.size == 0 || totalPages == 0 ) {
                        if (category != null) {
                            loadMovies(null, null, category?.categoryId, page)
                        } else if (listType != null) {
                            loadMovies(listType, null, 0, page)
                        } else if (searchQuery != null) {
                            loadMovies(null, searchQuery, 0, page)
                        }
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_search)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById(R.id.moviesList)
        progressBar = findViewById(R.id.progressBar)
        noMoreRecordText = findViewById(R.id.noMoreRecord)
        progressBarMovie = findViewById(R.id.progressBarMovie)
        searchLayout = findViewById(R.id.searchLayout)
        noDataFound = findViewById(R.id.noDataFound)
        adContainer = findViewById(R.id.adContainer)

        loading = false
        atEnd = false
        recyclerView?.visibility = View.GONE
        progressBarMovie?.visibility = View.VISIBLE

        // These extras pick the mode: GET_MOVIES holds a list name, MOVIE_CATEGORY a category, and
        // SEARCH_MOVIE starts in search mode.
        listType = intent.getStringExtra("GET_MOVIES")
        category = intent.getParcelableExtra<MovieCategory>("MOVIE_CATEGORY")
        searchMode = intent.getBooleanExtra("SEARCH_MOVIE",false)

        adsManager = AdsManager(this)
        val prefs = PrefsManager(this)
        // The banner network is chosen by a stored preference compared case-insensitively; any
        // other value shows no banner.
        if (prefs.getPrefs("display_ads").equals("ADMOB", ignoreCase = true)){
            adsManager?.loadGoogleBannerAd(adContainer!!,prefs.getPrefs("admob_banner_id"))
        }else if (prefs.getPrefs("display_ads").equals("FACEBOOK", ignoreCase = true)){
            adsManager?.loadFacebookBannerAd(adContainer!!,prefs.getPrefs("fb_banner_id"))
        }else if (prefs.getPrefs("display_ads").equals("ADCOLONY", ignoreCase = true)){
            adsManager?.loadAdColonyBannerAd(adContainer!!,prefs.getPrefs("adcolony_banner_id"))
        }else if (prefs.getPrefs("display_ads").equals("IRONSRC", ignoreCase = true)){
            adsManager?.loadAdIronSrcBannerAd(adContainer!!)
        }
        // In search mode no request runs until a query is submitted, so the search prompt replaces
        // the loader.
        if (searchMode){
            searchLayout?.visibility = View.VISIBLE
            progressBarMovie?.visibility = View.GONE
        }
        if (searchMode){
            supportActionBar!!.title = "Search Movie"
        }else if (category != null) {
            supportActionBar!!.title = category?.categoryName + " Movies"
        } else {
            supportActionBar!!.title = listType
        }

        // Paging state is reset here, before the scroll listener and first request can read it.
        page = 1
        totalPages = 0
        movies = ArrayList()
        val spanCount = getSpanCount()
        val layoutManager = GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
        adapter = movies?.let { MovieAdapter(this, it) }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // pos counts items up to the last fully visible one. For example, with 20 items
                // and index 19 fully visible, pos is 20, which equals itemCount, so the grid is at
                // the end.
                val pos = layoutManager.findLastCompletelyVisibleItemPosition() + 1
                val numItems = adapter?.itemCount
                atEnd = pos == numItems
                if (!loading && atEnd) {
                    // After the last page loads, page equals totalPages. For example, page 3 of 3
                    // shows the no-more-records text and requests nothing.
                    if (page == totalPages) {
                        progressBar?.visibility = View.GONE
                        noMoreRecordText?.visibility = View.VISIBLE
                        return
                    } else {
                        progressBar?.visibility = View.VISIBLE
                    }
                    // You have reached to the bottom of your RecyclerView
                    if (atEnd && !loading) {
                        // The page number is raised and loading is set at once, so scroll events
                        // during the one-second delay do not queue further requests.
                        page++
                        loading = true
                        val handler = Handler()
                        handler.postDelayed({
                            // Search mode is checked first. Category mode is recognised by both
                            // listType and searchQuery being null; list mode by listType being
                            // set.
                            if (listType == null && searchMode) {
                                loadMovies(null, searchQuery, 0, page)
                            } else if (listType == null && searchQuery == null) {
                                loadMovies(null, null, category?.categoryId, page)
                            } else if (listType != null) {
                                loadMovies(listType, null, 0, page)
                            }
                        }, 1000)
                    }
                    atEnd = false
                }
            }
        })
        // Only category and list modes load at once; search mode waits for a submitted query.
        if (category != null) {
            loadMovies(null, null, category?.categoryId, page)
        } else {
            if (listType != null) {
                loadMovies(listType, null, 0, page)
            }
        }
    }

    /**
     * Submitting a query switches the activity into search mode and drops the list type and
     * category. This makes later paging and the dialog retry use the query.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        var searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchQuery = query
                searchMode = true
                if (listType != null) listType = null
                if (category != null) category = null
                if (supportActionBar != null) {
                    supportActionBar!!.title = "Search Movie"
                }
                noDataFound?.visibility = View.GONE
                searchLayout?.visibility = View.GONE
                progressBarMovie?.visibility = View.VISIBLE
                // Old results are cleared and the grid is scrolled to the top and hidden. The
                // first-page branch in onResponse then reveals the grid when the new results
                // arrive.
                if (movies?.size != 0) {
                    movies?.clear()
                    adapter?.notifyDataSetChanged()
                    recyclerView?.scrollToPosition(0)
                    recyclerView?.visibility = View.GONE
                    progressBarMovie?.visibility = View.VISIBLE
                }
                page = 1
                loadMovies(null, searchQuery, 0, page)
                // Returning false leaves the SearchView to run its default submit handling as
                // well.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // The action bar's up arrow closes the activity.
            item.itemId == android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        super.onResume()
        setupNoInternetDialog()
        adsManager?.resumeAds()
    }

    override fun onPause() {
        // Below Android N ads pause in onPause; on N and later they keep running until onStop.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            adsManager?.pauseAds()
        }
        super.onPause()
    }
    override fun onStop() {
        adsManager?.pauseAds()
        super.onStop()
    }
    public override fun onDestroy() {
        adsManager?.destroyAds()
        noInternetDialog?.onDestroy()
        // The mode extras are removed from the intent as the activity is destroyed.
        intent.removeExtra("MOVIE_CATEGORY")
        intent.removeExtra("SEARCH_MOVIE")
        intent.removeExtra("GET_MOVIES")
        super.onDestroy()
    }
}
