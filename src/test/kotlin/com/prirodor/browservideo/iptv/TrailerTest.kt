/*
 * Drives the trailer flow from a movie's detail screen to the video player. Tapping a trailer row
 * makes the app resolve its streams through YoutubeJExtractor against the StubServer that AppTest
 * starts, then start YoutubePlayerActivity with the title, audio URL and video URL as extras.
 * Other tests start the player directly from a hand-built intent to check how pause and resume
 * treat the media, and which error text is shown for media that cannot be played.
 */
package com.prirodor.browservideo.iptv

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrailerTest : AppTest() {

    private fun tapFirstTrailer(): MovieDetailActivity {
        val screen = detail(movie("1003"))
        val trailers = screen.findViewById<RecyclerView>(R.id.rvMovieTrailers)
        // Waiting until the list is visible and then idling another 100 ms lets the adapter bind
        // its rows. findViewHolderForAdapterPosition gives null for an unbound row, and the !!
        // would then fail the test.
        waitFor("trailers") { trailers.visibility == View.VISIBLE }
        idleFor(100)
        trailers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return screen
    }

    @Test
    fun tappingATrailerOpensThePlayerWithTheChosenStreams() {
        tapFirstTrailer()
        var player: Intent? = null
        // nextStarted takes the intent off Robolectric's queue, so it is kept in player on the
        // first non-null read; a later call would not return it again.
        waitFor("player") { nextStarted()?.also { player = it } != null }
        // The expected URLs sit under the extractor's base URL and the video segment yt01003T0.
        // Itag 140 must be picked for audio and itag 136, the first listed video stream, for
        // video.
        val base = YoutubeJExtractor.baseUrl + "media/yt01003T0/"
        assertEquals(YoutubePlayerActivity::class.java.name, player!!.component!!.className)
        assertEquals("The Last Empire - Trailer 1", player!!.getStringExtra("YOUTUBE_VIDEO_TITLE"))
        assertEquals(base + "140", player!!.getStringExtra("YOUTUBE_AUDIO_URL"))
        assertEquals("first listed 720p/480p/... stream", base + "136", player!!.getStringExtra("YOUTUBE_VIDEO_URL"))
    }

    @Test
    fun anUnreachableStreamServerShowsTheNetworkToast() {
        // Pointing the base URL at a closed loopback port makes the connection fail. The extractor
        // reports that through onNetworkException, and the app must turn it into this toast.
        YoutubeJExtractor.baseUrl = "http://127.0.0.1:9/"
        tapFirstTrailer()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "Internet connection error" }
    }

    /**
     * Both URLs lead to media under the segment none, which unplayableMediaShowsTheErrorText
     * expects to fail when played.
     */
    private fun playerIntent() = Intent(appContext, YoutubePlayerActivity::class.java)
        .putExtra("YOUTUBE_VIDEO_TITLE", "A trailer")
        .putExtra("YOUTUBE_VIDEO_URL", YoutubeJExtractor.baseUrl + "media/none/136")
        .putExtra("YOUTUBE_AUDIO_URL", YoutubeJExtractor.baseUrl + "media/none/140")

    @Test
    fun playerPausesAndResumesTheSameMedia() {
        // The activity controller is kept so the test can drive pause and resume itself; start
        // only returns the activity.
        val controller = Robolectric.buildActivity(YoutubePlayerActivity::class.java, playerIntent()).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.playerView).player!!
        assertEquals("A trailer", controller.get().findViewById<TextView>(R.id.channelName).text.toString())
        controller.pause()
        assertEquals(false, player.playWhenReady)
        // Pause must only clear playWhenReady, not release the media. STATE_IDLE here would mean
        // the media was dropped and would need preparing again on resume.
        assertNotEquals("media kept", Player.STATE_IDLE, player.playbackState)
        controller.resume()
        assertEquals(true, player.playWhenReady)
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun unplayableMediaShowsTheErrorText() {
        val screen = start<YoutubePlayerActivity>(playerIntent())
        val error = screen.findViewById<TextView>(R.id.errorMessage)
        waitFor("player error") { error.visibility == View.VISIBLE }
        assertTrue(error.text.startsWith("Error while playing the movie trailer"))
    }
}
