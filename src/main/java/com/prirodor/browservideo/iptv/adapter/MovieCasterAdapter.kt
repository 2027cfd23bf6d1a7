/*
 * Shows cast members as RecyclerView rows inflated from movie_cast, each with a profile image, the
 * actor's name and the character's name. The ViewHolder looks up its three views once.
 * onBindViewHolder only reads the list by position and writes into those views, and it sets no
 * click handling.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.model.Cast

class MovieCasterAdapter(context: Context, movieCasterList: List<Cast>) :
    RecyclerView.Adapter<MovieCasterAdapter.ViewHolder>() {

    private val casters = movieCasterList
    private val mContext = context

    override fun getItemCount(): Int {
        return casters.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cast = casters[position]
        // The profile path is appended to a fixed image base URL and loaded with memory caching
        // off for both reads and writes. movie_bg covers both the loading and the failed state, so
        // a missing image looks the same as a slow one.
        Picasso.get()
            .load("https://image.tmdb.org/t/p/w200" + cast.profileImage)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)
            .into(holder.mCasterImage)
        holder.mCasterName.text = cast.name
        holder.mMovieCharacterName.text = cast.character
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.movie_cast, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val mCasterName: TextView = itemView.findViewById(R.id.casterName)
        internal val mCasterImage: ImageView = itemView.findViewById(R.id.casterImage)
        internal val mMovieCharacterName: TextView = itemView.findViewById(R.id.movieCharacterName)
    }
}
