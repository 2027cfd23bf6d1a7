/*
 * Plays a video stream and a separate audio stream, both passed in as intent extras, as one
 * synchronised playback in a full-screen view with a title, a loading spinner and an error
 * message. onCreate builds the player, merges the two sources and prepares them, and attaches
 * listeners that drive the spinner, the error text, keep-screen-on and the overlay's visibility.
 * The lifecycle callbacks then share the one player: onResume re-hides the system bars and starts
 * playback, onPause and onStop pause it, and onDestroy releases it.
 */
package com.prirodor.browservideo.iptv

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.activity_youtube_player.*

class YoutubePlayerActivity : AppCompatActivity() {

    // Assigned only in onCreate, so pausePlayer, startPlayer and onDestroy depend on onCreate
    // having run first.
    private lateinit var player: SimpleExoPlayer

    private fun hideSystemUi() {
        // Immersive-sticky with hidden navigation and status bars lets a swipe show the bars only
        // briefly; this is reapplied on every onResume.
        playerView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    private fun pausePlayer() {
        // Pausing keeps the prepared media, so startPlayer resumes playback.
        player.playWhenReady = false
    }

    private fun startPlayer() {
        player.playWhenReady = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)

        // These three keys are the same ones removed again in onDestroy.
        val videoUri = intent.getStringExtra("YOUTUBE_VIDEO_URL")
        val audioUri = intent.getStringExtra("YOUTUBE_AUDIO_URL")
        val videoTitle = intent.getStringExtra("YOUTUBE_VIDEO_TITLE")

        progressBar.visibility = View.VISIBLE
        channelName.text = videoTitle
        // playWhenReady is set before prepare, so playback begins as soon as enough media is
        // buffered.
        player = SimpleExoPlayer.Builder(this).build().apply {
            this.playWhenReady = true
        }

        playerView.player = player

        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, resources.getString(R.string.app_name)))
        val mediaSourceVideo = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUri))
        val mediaSourceAudio = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(audioUri))

        // Merging makes the video-only and audio-only sources play as one timeline, with picture
        // from the first source and sound from the second.
        val mergeSource = MergingMediaSource(mediaSourceVideo, mediaSourceAudio)
        this.player.prepare(mergeSource)

        // The overlay container takes the controller's visibility value, so the title and close
        // button appear and hide together with the playback controls.
        playerView.setControllerVisibilityListener(object : PlayerControlView.VisibilityListener {
            override fun onVisibilityChange(visibility: Int) {
                layoutContainer.visibility = visibility
            }
        })

        this.player.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                progressBar.visibility = View.GONE
                errorMessage.text =  "Error while playing the movie trailer, Please check back later!"
                errorMessage.visibility = View.VISIBLE
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The screen stays on only while playback is wanted and the player is neither idle
                // nor ended. For example, paused in STATE_READY gives playWhenReady false, so the
                // screen may sleep, and the spinner keeps whatever visibility it last had.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED || !playWhenReady) {
                    playerView.keepScreenOn = false
                } else {
                    playerView.keepScreenOn = true
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.visibility = View.VISIBLE
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.visibility = View.GONE
                    }
                }
            }
        })

        btnClose.setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        // The player is released before super.onDestroy and must not be used afterwards.
        player.release()
        intent.removeExtra("YOUTUBE_VIDEO_URL")
        intent.removeExtra("YOUTUBE_AUDIO_URL")
        intent.removeExtra("YOUTUBE_VIDEO_TITLE")
        super.onDestroy()
    }

    override fun onPause() {
        // onPause and onStop both pause, so the second call repeats on an already paused player.
        pausePlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        startPlayer()
    }

    override fun onStop() {
        pausePlayer()
        super.onStop()
    }
}
