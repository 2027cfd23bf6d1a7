/*
 * Shows the details of a Movie passed in the intent under "MOVIE": its banner and poster, text
 * fields, up to two category chips and whether it is a saved favorite. onCreate closes the
 * activity at once if no movie arrives. Otherwise it loads ads from the network named by the
 * "display_ads" preference and starts four independent asynchronous requests keyed by the movie
 * id. Each request hides its own loader and then shows a list, an empty message or a toast. The
 * favorite button flips a database row and the icon, and the remaining lifecycle callbacks pause,
 * resume and destroy the ads.
 */
package com.prirodor.browservideo.iptv

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.agrawalsuneet.dotsloader.loaders.TashieLoader
import com.facebook.ads.NativeAdLayout
import com.google.android.exoplayer2.util.Util
import com.google.gson.JsonObject
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.adapter.MovieAdapter
import com.prirodor.browservideo.iptv.adapter.MovieCasterAdapter
import com.prirodor.browservideo.iptv.adapter.MovieTrailerAdapter
import com.prirodor.browservideo.iptv.database.DataSource
import com.prirodor.browservideo.iptv.model.Cast
import com.prirodor.browservideo.iptv.model.Movie
import com.prirodor.browservideo.iptv.model.MovieTrailer
import com.prirodor.browservideo.iptv.model.ServerResponse
import com.prirodor.browservideo.iptv.utils.AdsManager
import com.prirodor.browservideo.iptv.utils.ApiClient
import com.prirodor.browservideo.iptv.utils.ApiInterface
import com.prirodor.browservideo.iptv.utils.PrefsManager

import java.text.DecimalFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MovieDetailActivity : AppCompatActivity() {

    /**
     * Whether the movie is stored as a favorite; read from the database in onCreate and flipped by
     * each click of the favorite button.
     */
    var isFavorite: Boolean = false
    /**
     * True only when the application context implements onFavoriteChanged; the click handler calls
     * favoriteListener only while this is set.
     */
    var comingFromFavorite: Boolean = false
    var favoriteListener: onFavoriteChanged? = null
    /**
     * Filled asynchronously by fetchImdbId, so it stays null until a successful response arrives.
     */
    var imdbId: String? = null

    // AdsManager and ads containers
    private var adsManager: AdsManager? = null
    private var adContainer: LinearLayout? = null
    private var nativeAdContainer: LinearLayout? = null
    private var nativeBannerAdContainer: NativeAdLayout? = null

    // UI components
    private var bannerImage: ImageView? = null
    private var posterImage: ImageView? = null
    private var favoriteButton: ImageView? = null
    private var titleView: TextView? = null
    private var imageLoadErrorView: TextView? = null
    private var categoryText: TextView? = null
    private var categoryLayout: LinearLayout? = null
    private var ratingText: TextView? = null
    private var releaseDateText: TextView? = null
    private var languageText: TextView? = null
    private var voteCountText: TextView? = null
    private var overviewText: TextView? = null
    private var castsLoader: TashieLoader? = null
    private var trailerLoader: TashieLoader? = null
    private var similarLoader: TashieLoader? = null
    private var imageProgressBar: ProgressBar? = null
    private var trailersRecycler: RecyclerView? = null
    private var similarRecycler: RecyclerView? = null
    private var castsRecycler: RecyclerView? = null
    private var noSimilarMoviesText: TextView? = null
    private var noTrailersText: TextView? = null
    private var noCastersText: TextView? = null

    /**
     * Receives favorite changes; initFavoriteListener obtains it by casting the application
     * context, not through a setter.
     */
    interface onFavoriteChanged {
        fun onFavoriteAdded(movie: Movie)
        fun onFavoriteRemoved()
    }

    // Fetch IMDb ID
    private fun fetchImdbId(movieId: String) {
        // Each fetch builds its own service from ApiClient's client, and the !! throws if
        // getClient returns null.
        val apiService = ApiClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiService.getExternalIds(movieId)
        call.enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful && response.body() != null) {
                    // A body that lacks "imdb_id", or holds a JSON null there, leaves imdbId null.
                    imdbId = response.body()!!["imdb_id"]?.takeUnless { it.isJsonNull }?.asString
                } else {
                    // An error status or an empty body leaves imdbId unchanged and only shows a
                    // toast.
                    Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(
                call: Call<JsonObject>,
                t: Throwable,
            ) {
            }
        })
    }

    // Fetch Movie Casts
    private fun fetchMovieCasts(movieId: String) {
        val apiService = ApiClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiService.getMovieCasts(movieId)
        call.enqueue(object : Callback<ServerResponse<Cast>> {
            override fun onResponse(
                call: Call<ServerResponse<Cast>>,
                response: Response<ServerResponse<Cast>>,
            ) {
                // In every branch the casts loader is hidden, so the spinner never keeps running
                // after a response.
                if (response.isSuccessful && response.body() != null) {
                    val casts = response.body()!!.movieCastList
                    // An empty cast list shows the no-casts message instead; the recycler keeps
                    // whatever visibility the layout gave it.
                    if (casts.size != 0) {
                        val adapter = MovieCasterAdapter(this@MovieDetailActivity, casts)
                        castsRecycler?.adapter = adapter
                        castsLoader?.visibility = View.GONE
                        castsRecycler?.visibility = View.VISIBLE
                    } else {
                        castsLoader?.visibility = View.GONE
                        noCastersText?.visibility = View.VISIBLE
                    }
                } else {
                    castsLoader?.visibility = View.GONE
                    Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure stops the casts loader and says so, as an error response does.
            override fun onFailure(
                call: Call<ServerResponse<Cast>>,
                t: Throwable,
            ) {
                castsLoader?.visibility = View.GONE
                Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Fetch Movie Trailers
    private fun fetchMovieTrailers(movieId: String) {
        val apiService = ApiClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiService.getMovieTrailer(movieId)
        call.enqueue(object : Callback<ServerResponse<MovieTrailer>> {
            override fun onResponse(
                call: Call<ServerResponse<MovieTrailer>>,
                response: Response<ServerResponse<MovieTrailer>>,
            ) {
                // This follows the same pattern as the casts fetch: a non-empty list gets an
                // adapter and becomes visible, and an empty one shows the no-trailers message.
                if (response.isSuccessful && response.body() != null) {
                    val videos = response.body()!!.moviesLists
                    if (videos.size != 0) {
                        val adapter = MovieTrailerAdapter(this@MovieDetailActivity, videos)
                        trailersRecycler?.adapter = adapter
                        trailerLoader?.visibility = View.GONE
                        trailersRecycler?.visibility = View.VISIBLE
                    } else {
                        trailerLoader?.visibility = View.GONE
                        noTrailersText?.visibility = View.VISIBLE
                    }
                } else {
                    trailerLoader?.visibility = View.GONE
                    Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure stops the trailer loader and says so, as an error response does.
            override fun onFailure(
                call: Call<ServerResponse<MovieTrailer>>,
                t: Throwable,
            ) {
                trailerLoader?.visibility = View.GONE
                Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Fetch Similar Movies
    private fun fetchSimilarMovies(movieId: String) {
        val apiService = ApiClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiService.getSimilarMovies(movieId)
        call.enqueue(object : Callback<ServerResponse<Movie>> {
            override fun onResponse(
                call: Call<ServerResponse<Movie>>,
                response: Response<ServerResponse<Movie>>,
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // Unlike the casts and trailers fetches, emptiness here is judged by
                    // totalResults rather than by the list size, so a zero total shows the
                    // no-similar-movies message.
                    if (response.body()!!.totalResults != 0) {
                        val movies = response.body()!!.moviesLists
                        val adapter = MovieAdapter(this@MovieDetailActivity, movies)
                        similarRecycler?.adapter = adapter
                        similarLoader?.visibility = View.GONE
                        similarRecycler?.visibility = View.VISIBLE
                    } else {
                        similarLoader?.visibility = View.GONE
                        noSimilarMoviesText?.visibility = View.VISIBLE
                    }
                } else {
                    similarLoader?.visibility = View.GONE
                    Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure stops the similar-movies loader and says so, as an error response
            // does.
            override fun onFailure(
                call: Call<ServerResponse<Movie>>,
                t: Throwable,
            ) {
                similarLoader?.visibility = View.GONE
                Toast.makeText(this@MovieDetailActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Initialize Category Chip Params
    private var categoryChipParams: LinearLayout.LayoutParams? = null
    /**
     * Builds one LayoutParams object that every category chip shares. It must run before the chips
     * are added, as onCreate does.
     */
    private fun initCategoryChipParams() {
        categoryChipParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The _3sdp dimension is converted to pixels and truncated by toInt; for example, 7.9 px
        // becomes 7.
        val margin = resources.getDimension(R.dimen._3sdp).toInt()
        // The margins go left, top, right, bottom, so only the right side gets spacing between
        // neighbouring chips.
        categoryChipParams?.setMargins(0, 0, margin, 0)
    }

    // Initialize Favorite Listener
    private fun initFavoriteListener() {
        try {
            // The cast throws ClassCastException when the application does not implement
            // onFavoriteChanged. The catch turns that into comingFromFavorite false and leaves
            // favoriteListener null.
            favoriteListener = applicationContext as onFavoriteChanged
            comingFromFavorite = true
        } catch (e: Exception) {
            comingFromFavorite = false
        }
    }

    /**
     * The order matters here: views are bound first, then the movie is checked, then ads, images
     * and text are set, then the database is read, and only then are the network requests and the
     * click handler set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_detail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Initialize UI components
        bannerImage = findViewById(R.id.playMovieBanner)
        favoriteButton = findViewById(R.id.btnFavorite)
        posterImage = findViewById(R.id.movieImage)
        titleView = findViewById(R.id.movieName)
        imageLoadErrorView = findViewById(R.id.imageLoadError)
        categoryText = findViewById(R.id.movieCategory)
        categoryLayout = findViewById(R.id.movieCategoryLayout)
        ratingText = findViewById(R.id.movieRating)
        releaseDateText = findViewById(R.id.movieReleaseDate)
        languageText = findViewById(R.id.movieLanguage)
        voteCountText = findViewById(R.id.movieVoteCount)
        overviewText = findViewById(R.id.movieDescription)
        castsLoader = findViewById(R.id.progressBar1)
        trailerLoader = findViewById(R.id.progressBar2)
        similarLoader = findViewById(R.id.progressBar3)
        imageProgressBar = findViewById(R.id.imageProgressBar)
        castsRecycler = findViewById(R.id.rvMovieCasts)
        trailersRecycler = findViewById(R.id.rvMovieTrailers)
        similarRecycler = findViewById(R.id.rvRelatedMovies)
        noSimilarMoviesText = findViewById(R.id.msgNoRelatedMoviesFound)
        noTrailersText = findViewById(R.id.msgNoTrailersFound)
        noCastersText = findViewById(R.id.msgNoCastersFound)
        adContainer = findViewById(R.id.adContainer)
        nativeAdContainer = findViewById(R.id.nativeAdContainer)
        nativeBannerAdContainer = findViewById(R.id.nativeBannerAdContainer)

        // Get movie data from intent
        val movie = intent.getParcelableExtra<Movie>("MOVIE")
        // Without a movie the activity finishes before any ads or requests start, and the return
        // keeps the rest of onCreate from touching a null movie.
        if (movie == null) {
            finish()
            return
        }

        // Initialize AdsManager and PrefsManager
        adsManager = AdsManager(this)
        val prefsManager = PrefsManager(this)

        // Load ads based on display_ads preference
        when {
            // The preference is compared case-insensitively, so "admob" and "AdMob" both match. A
            // value matching none of the four branches loads no ads, and the !! asserts that the
            // layout contains adContainer.
            prefsManager.getPrefs("display_ads").equals("ADMOB", ignoreCase = true) -> {
                adsManager?.loadGoogleBannerAd(adContainer!!, prefsManager.getPrefs("admob_banner_id"))
                adsManager?.loadGoogleInterstitialAd(prefsManager.getPrefs("admob_interstitial_id"))
            }

            prefsManager.getPrefs("display_ads").equals("FACEBOOK", ignoreCase = true) -> {
                adsManager?.loadFacebookBannerAd(adContainer!!, prefsManager.getPrefs("fb_banner_id"))
                adsManager?.loadFacebookInterstitialAd(prefsManager.getPrefs("fb_interstitial_id"))
                // Only the Facebook branch also fills the native banner container.
                adsManager?.loadFacebookNativeAd(nativeBannerAdContainer!!, prefsManager.getPrefs("fb_native_banner_id"))
            }

            prefsManager.getPrefs("display_ads").equals("ADCOLONY", ignoreCase = true) -> {
                adsManager?.loadAdColonyBannerAd(adContainer!!, prefsManager.getPrefs("adcolony_banner_id"))
                adsManager?.loadAdColonyInterstitialAd(prefsManager.getPrefs("adcolony_interstitial_id"))
            }

            // The IronSource branch passes no unit ids from preferences, unlike the other three.
            prefsManager.getPrefs("display_ads").equals("IRONSRC", ignoreCase = true) -> {
                adsManager?.loadAdIronSrcBannerAd(adContainer!!)
                adsManager?.loadIronSrcInterstitialAd()
            }
        }

        // Load banner image
        val bannerUrl = "https://image.tmdb.org/t/p/w500" + movie.bannerPoster
        // The memory cache is skipped for both lookup and storage, and movie_bg shows while the
        // image loads and again if it fails.
        Picasso.get()
            .load(bannerUrl)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)
            .into(bannerImage)

        // Load poster image, then fetch it again to update the progress and error views
        val posterUrl = "https://image.tmdb.org/t/p/w200" + movie.poster
        val posterRequest: RequestCreator = Picasso.get()
            .load(posterUrl)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)
        posterRequest.into(posterImage)
        // The second request has no target. It exists only for its callback, which hides the
        // progress bar on success or failure and also shows the error text on failure.
        posterRequest.fetch(object : com.squareup.picasso.Callback {
            override fun onError(e: Exception) {
                imageProgressBar?.visibility = View.GONE
                imageLoadErrorView?.visibility = View.VISIBLE
            }

            override fun onSuccess() {
                imageProgressBar?.visibility = View.GONE
            }
        })

        // Initialize favorite listener and category chip params
        initFavoriteListener()
        initCategoryChipParams()
        // This default is overwritten by the database lookup further down.
        isFavorite = false

        // Format rating
        val df = DecimalFormat("#.#")
        titleView?.text = movie.title
        // The rating is halved and formatted with at most one fraction digit; with a fractional
        // rating, 7.6 shows as 3.8, and 8.0 shows as 4 because "#" drops a zero digit.
        ratingText?.text = df.format(movie.movieRating / 2)
        overviewText?.text = movie.overview
        languageText?.text = movie.language
        releaseDateText?.text = movie.releaseDate
        // totalVoted is shown with a fixed English suffix; for example, 1200 becomes "1200 votes".
        voteCountText?.text = "${movie.totalVoted} votes"

        // Add category chips
        val dataSource = DataSource(this)
        // At most two chips are made: a movie with five category ids gets chips for the first two,
        // one id gives one chip, and an empty list adds none.
        val maxChips = if (movie.category.size > 2) 2 else movie.category.size
        for (i in 0 until maxChips) {
            val category = movie.category[i]
            // Each category id is turned into a name by a database lookup, which is why the
            // DataSource is still open at this point.
            val categoryName = dataSource.getMovieCategoryById(category)
            val categoryChip = TextView(this)
            categoryChip.text = categoryName
            categoryChip.textSize = 12f
            categoryChip.layoutParams = categoryChipParams
            // Each chip gets its own background from shape_movie_category, while its LayoutParams
            // object is shared with the other chips.
            categoryChip.background = resources.getDrawable(R.drawable.shape_movie_category)
            categoryLayout?.addView(categoryChip)
        }

        // Check if movie is in favorites
        isFavorite = dataSource.isFavoriteMovie(movie.id)
        // Only the filled icon is set here; when the movie is not a favorite, the button keeps
        // whatever image the layout declares.
        if (isFavorite) {
            favoriteButton?.setImageResource(R.drawable.ic_favorite)
        }
        // The database is closed once the startup reads are done, so the click handler must reopen
        // it for each toggle.
        dataSource.close()

        // Fetch additional movie data
        fetchMovieCasts(movie.id)
        fetchSimilarMovies(movie.id)
        fetchImdbId(movie.id)
        fetchMovieTrailers(movie.id)

        // Favorite button click listener
        favoriteButton?.setOnClickListener {
            // Each click opens the database, changes exactly one favorite row and closes it again.
            dataSource.open()
            // The in-memory flag, not a fresh database query, decides whether this click removes
            // or inserts the movie.
            if (isFavorite) {
                isFavorite = false
                dataSource.removeFavoriteMovie(movie.id)
                favoriteButton?.setImageResource(R.drawable.ic_favorite_border)
                Toast.makeText(this, "Removed from favorite", Toast.LENGTH_SHORT).show()
                // When the listener is set, it is told of each removal and addition.
                if (comingFromFavorite) {
                    favoriteListener?.onFavoriteRemoved()
                }
            } else {
                isFavorite = true
                // The whole Movie object is stored, so the favorite row carries the same fields
                // that this screen received.
                dataSource.insertFavoriteMovie(movie)
                favoriteButton?.setImageResource(R.drawable.ic_favorite)
                Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show()
                if (comingFromFavorite) {
                    favoriteListener?.onFavoriteAdded(movie)
                }
            }
            dataSource.close()
        }
    }

    // Lifecycle methods for managing ads
    override fun onResume() {
        super.onResume()
        // This resumes ads on each return to the foreground, matching the pauses in onPause and
        // onStop.
        adsManager?.resumeAds()
    }

    override fun onPause() {
        // Ads are paused here only below Android N (API 24). onStop pauses them on every version,
        // so on older devices they are paused twice.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            adsManager?.pauseAds()
        }
        super.onPause()
    }

    override fun onStop() {
        // From Android N upward this is the only place where ads are paused.
        adsManager?.pauseAds()
        super.onStop()
    }

    override fun onDestroy() {
        // Ads are destroyed before the extra is removed and before super.onDestroy runs.
        adsManager?.destroyAds()
        // Removing the extra means that the Intent object held by this activity no longer carries
        // the movie after it is destroyed.
        intent.removeExtra("MOVIE")
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Tapping the up arrow finishes the activity, and the item is still passed to super,
            // whose return value is used as this method's result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
