/*
 * Binds a list of ChannelPlaylist entries to rows of a BaseAdapter-backed list view, showing each
 * playlist's name and icon. getView builds each row from the channel_playlist layout and attaches
 * the row's click handler. The list and context passed to the constructor are the only state.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.prirodor.browservideo.iptv.MovieSearchActivity
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.model.ChannelPlaylist

/**
 * Each row is one playlist; a tap opens MovieSearchActivity with that playlist's name as the
 * "GET_MOVIES" extra.
 */
class TvChannelAdapter(var context: Context, var channelPlaylist: List<ChannelPlaylist>) : BaseAdapter() {

    /**
     * Created once from the constructor's context and reused for every row that getView inflates.
     */
    var inflater:LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return channelPlaylist.size
    }

    /**
     * Rows carry no item object or stable id: getItem always returns null and getItemId always
     * returns 0, so row data is reached only through getView.
     */
    override fun getItem(position: Int): Any? {
        return null;
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not reused. Passing parent with
        // attachToRoot false applies the parent's layout params without adding the view to it.
        val view = inflater.inflate(R.layout.channel_playlist, parent, false)
        val categoryName = view?.findViewById<TextView>(R.id.categoryName)
        val categoryIcon = view?.findViewById<ImageView>(R.id.categoryIcon)
        val playlist = channelPlaylist.get(position)

        categoryName?.text = playlist.name
        // playlist.icon is used as a drawable resource id from the context's resources.
        categoryIcon?.setImageDrawable(context.resources.getDrawable(playlist.icon))

        view?.setOnClickListener {
            val intent = Intent(context, MovieSearchActivity::class.java)
            intent.putExtra("GET_MOVIES", playlist.name);
            context.startActivity(intent)
        }
        return view!!
    }


}
