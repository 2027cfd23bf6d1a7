/*
 * Shows a list of Movie items as RecyclerView cards, each with the title as a scrolling marquee
 * and a poster loaded by Picasso. A separate fetch callback drives the card's progress bar and
 * error label. onCreateViewHolder inflates movie_layout, and the ViewHolder looks up its views
 * once. onBindViewHolder then fills those views for each position and sets a click listener that
 * opens MovieDetailActivity with the whole Movie under the "MOVIE" extra.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.prirodor.browservideo.iptv.MovieDetailActivity
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.model.Movie

class MovieAdapter(context: Context, movieList: List<Movie>) :
    RecyclerView.Adapter<MovieAdapter.ViewHolder>() {

    /**
     * Kept as the list passed in, and both getItemCount and onBindViewHolder index it, so a change
     * to its contents shows only after the adapter is notified.
     */
    private var movies = movieList
    private var mContext: Context = context

    override fun getItemCount(): Int {
        return movies.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val movie = movies[position]
        holder.mMovieName.text = movie.title

        // The poster path is appended to a fixed image base URL. Memory caching is off for both
        // reading and writing, so each bind requests the image again, and movie_bg shows while it
        // loads and when it fails.
        val picasso = Picasso.get()
            .load("https://image.tmdb.org/t/p/w200" + movie.poster)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)

        picasso.into(holder.mMovieImage)

        // A recycled card starts again with the loader shown and the error label hidden.
        holder.mProgressBar.visibility = View.VISIBLE
        holder.mImageLoadError.visibility = View.GONE
        // fetch runs a second request only to learn the outcome: success hides the loader, while
        // failure hides it and shows the error label.
        picasso.fetch(object : Callback {
            override fun onSuccess() {
                holder.mProgressBar.visibility = View.GONE
            }

            override fun onError(e: Exception) {
                holder.mProgressBar.visibility = View.GONE
                holder.mImageLoadError.visibility = View.VISIBLE
            }
        })

        // The listener captures this position's movie, so each rebind replaces it with the
        // listener for the item now shown.
        holder.mView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(mContext, MovieDetailActivity::class.java)
                intent.putExtra("MOVIE", movie)
                mContext.startActivity(intent)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.movie_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val mView: View = itemView
        internal val mMovieName: TextView = itemView.findViewById(R.id.movieName)
        internal val mMovieImage: ImageView = itemView.findViewById(R.id.movieImage)
        internal val mProgressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        internal val mImageLoadError: TextView = itemView.findViewById(R.id.imageLoadError)

        /**
         * Marquee scrolling only runs on a single-line view that is selected, so these settings
         * are applied together, once per holder.
         */
        init {
            mMovieName.isSingleLine = true
            mMovieName.isFocusable = true
            mMovieName.isSelected = true
            mMovieName.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
    }
}
