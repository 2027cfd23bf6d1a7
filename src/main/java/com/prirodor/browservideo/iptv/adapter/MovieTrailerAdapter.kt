/*
 * Lists movie trailers with their title, their site and a thumbnail built from the trailer key,
 * and plays a trailer when its row is tapped. A tap shows the shared progress dialog, then a new
 * thread runs YoutubeJExtractor on the key. On failure, the extractor's callbacks dismiss the
 * dialog and post a Toast to the main thread. On success, they pick one audio stream URL and one
 * video stream URL and start YoutubePlayerActivity with both URLs and the title.
 */
package com.prirodor.browservideo.iptv.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.github.kotvertolet.youtubejextractor.JExtractorCallback
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.prirodor.browservideo.iptv.R
import com.prirodor.browservideo.iptv.YoutubePlayerActivity
import com.prirodor.browservideo.iptv.dialog.ProgressDialog
import com.prirodor.browservideo.iptv.model.MovieTrailer

class MovieTrailerAdapter(context: Context, movieTrailerList: List<MovieTrailer>) :
    RecyclerView.Adapter<MovieTrailerAdapter.ViewHolder>() {

    private val trailers = movieTrailerList
    private val mContext = context
    /**
     * One dialog serves every row: a tap on any trailer shows it, and the two error callbacks and
     * a non-null success dismiss it.
     */
    private var progressDialog = ProgressDialog(context)

    override fun getItemCount(): Int {
        return trailers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val trailer = trailers[position]
        holder.mTrailerTitle.text = trailer.name
        holder.mTrailerSite.text = trailer.site

        // The thumbnail address is built from the trailer key alone, so the key has to be a
        // YouTube video id, the same id the extractor is given. Memory caching is off, and
        // movie_bg covers loading and failure.
        Picasso.get()
            .load("https://img.youtube.com/vi/" + trailer.key + "/hqdefault.jpg")
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .placeholder(R.drawable.movie_bg)
            .error(R.drawable.movie_bg)
            .into(holder.mTrailerThumbnail)

        /**
         * This onClickListener will run when user clicks on the root element
         * And allow us to play youtube video using their youtube video id [trailer.key]
         */
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                /**
                 * Show progress dialog
                 * And extract youtube video to play using adaptive streams
                 */
                progressDialog.show()
                // The extractor's network work runs on this thread instead of the main thread, and
                // the thread only begins at thread.start() further down.
                val thread = Thread(object : Runnable {
                    override fun run() {
                        val jExtractor = YoutubeJExtractor()
                        jExtractor.extract(trailer.key, object : JExtractorCallback {
                            /**
                             * This method will call if there are error from
                             * Youtube.
                             *
                             * @param exception  exception if the request failed
                             */
                            override fun onError(exception: Exception?) {
                                progressDialog.dismiss()
                                // The Toast is posted to the main looper for the same reason as
                                // the internet-error Toast below. Its message is fixed, and the
                                // exception is not shown to the user.
                                Handler(Looper.getMainLooper()).post {
                                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show()
                                }
                            }

                            /**
                             * This method will call if there are error from
                             * internet.
                             *
                             * @param e  exception if the request failed
                             */
                            override fun onNetworkException(e: YoutubeRequestException?) {
                                progressDialog.dismiss()
                                // A Toast needs a Looper, so it is shown from the main thread.
                                Handler(Looper.getMainLooper()).post {
                                    Toast.makeText(mContext, "Internet connection error", Toast.LENGTH_SHORT).show()
                                }
                            }

                            /**
                             * This method will call if the request is success
                             * and passes the [YoutubeVideoData]
                             *
                             * @param videoData  the extracted [YoutubeVideoData]
                             */
                            override fun onSuccess(videoData: YoutubeVideoData?) {
                                if (videoData != null) {
                                    progressDialog.dismiss()
                                    // Only the first adaptive audio stream with the mp4 extension
                                    // and iTag 140 is kept, because audioStream is no longer empty
                                    // after that. If no stream matches, an empty string is passed
                                    // as the audio URL.
                                    var audioStream = ""
                                    for (stream in videoData.streamingData.adaptiveAudioStreams) {
                                        if (!(audioStream.length > 0))
                                            if (stream.extension == "mp4" && stream.iTag == 140)
                                                audioStream =
                                                    stream.url
                                    }
                                    var videoStream = ""
                                    // The first stream in list order that meets any branch wins,
                                    // because every later stream hits the continue. So the
                                    // 720p-to-144p order of the branches does not make a higher
                                    // quality beat a lower one that comes earlier. Since && binds
                                    // tighter than ||, iTags 398, 397, 396, 395 and 394 match with
                                    // no extension or label check. If nothing matches, the URL
                                    // stays empty.
                                    for (stream in videoData.streamingData.adaptiveVideoStreams) {
                                        if (videoStream.length > 0) continue
                                        if (stream.extension == "mp4" && stream.qualityLabel == "720p" && stream.iTag == 136 || stream.iTag == 398)
                                            videoStream = stream.url
                                        else if (stream.extension == "mp4" && stream.qualityLabel == "480p" && stream.iTag == 135 || stream.iTag == 397)
                                            videoStream = stream.url
                                        else if (stream.extension == "mp4" && stream.qualityLabel == "360p" && stream.iTag == 134 || stream.iTag == 396)
                                            videoStream= stream.url
                                        else if (stream.extension == "mp4" && stream.qualityLabel == "240p" && stream.iTag == 133 || stream.iTag == 395)
                                            videoStream = stream.url
                                        else if (stream.extension == "mp4" && stream.qualityLabel == "144p" && stream.iTag == 160 || stream.iTag == 394)
                                            videoStream = stream.url
                                    }

                                    // Video and audio go in as separate URL extras, and either one
                                    // may be an empty string when no stream matched.
                                    val intent = Intent(mContext, YoutubePlayerActivity::class.java)
                                    intent.putExtra("YOUTUBE_VIDEO_TITLE", trailer.name)
                                    intent.putExtra("YOUTUBE_VIDEO_URL", videoStream)
                                    intent.putExtra("YOUTUBE_AUDIO_URL", audioStream)
                                    mContext.startActivity(intent)
                                }
                            }
                        })
                    }
                })

                thread.start()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.movie_trailer, parent, false)
        return ViewHolder(view)
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the adapter, and taps
     * are handled on the whole row through itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val mView: View = itemView
        internal val mTrailerTitle: TextView = itemView.findViewById(R.id.trailerTitle)
        internal val mTrailerSite: TextView = itemView.findViewById(R.id.trailerSite)
        internal val mTrailerThumbnail: ImageView = itemView.findViewById(R.id.trailerThumbnail)
        internal val btnPlayTrailer: ImageView = itemView.findViewById(R.id.btnPlayTrailer)
    }
}
