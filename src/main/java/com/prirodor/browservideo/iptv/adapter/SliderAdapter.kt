/*
 * Supplies movies to an auto image slider. Each slide shows a title and a banner image, and
 * tapping the image opens MovieDetailActivity with the Movie under "MOVIE". The list and the
 * context are held as nullable, so the count falls back to zero and binding uses safe calls
 * throughout.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.prirodor.browservideo.iptv.MovieDetailActivity
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.model.Movie

class SliderAdapter(context: Context, latestMoviesList: List<Movie>) :
    SliderViewAdapter<SliderAdapter.ViewHolder>() {

    private var movies: List<Movie>? = latestMoviesList
    private var mContext: Context? = context

    inner class ViewHolder(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        internal var mMovieName: TextView? = null
        internal var mMovieImage: ImageView? = null

        init {
            mMovieName = itemView.findViewById(R.id.movieName)
            mMovieImage = itemView.findViewById(R.id.movieImage)
        }
    }

    override fun getCount(): Int {
        return movies?.size ?: 0
    }

    /**
     * The banner uses a different image base URL from the list posters, with the same no-cache
     * policy. Only the image view carries the click listener, not the title, and the listener
     * captures this slide's movie.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
        val movie = movies?.get(position)
        viewHolder?.mMovieName?.text = movie?.title
        Picasso.get()
            .load("https://image.tmdb.org/t/p/w500" + movie?.bannerPoster)
            .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)
            .into(viewHolder?.mMovieImage)
        viewHolder?.mMovieImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, MovieDetailActivity::class.java)
                intent.putExtra("MOVIE", movie)
                mContext?.startActivity(intent)
            }
        })
    }

    /**
     * Inflates slider_layout, where the holder looks up movieName and movieImage, so that layout
     * needs both ids for the safe calls in binding to find anything.
     */
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.slider_layout, parent, false)
        return ViewHolder(view)
    }
}
