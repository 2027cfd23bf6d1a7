/*
 * Checks the walkthrough pager and the update screen. The walkthrough tests click Next or set the
 * ViewPager page directly, then read the Next label, the Skip visibility and the started activity.
 * The update tests write the PrefsManager keys the update screen reads, start UpdateAppActivity,
 * and check the shown text and the ACTION_VIEW intent that its download button fires.
 */
package com.prirodor.browservideo.iptv

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class WalkThroughAndUpdateTest : AppTest() {

    @Test
    fun nextWalksThePagesThenGetStartedOpensMain() {
        val walk = start<WalkThroughActivity>()
        val next = walk.findViewById<Button>(R.id.btnNext)
        val pager = walk.findViewById<ViewPager>(R.id.view_pager)
        next.performClick()
        assertEquals(1, pager.currentItem)
        next.performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("Get started", next.text.toString())
        assertEquals(View.INVISIBLE, walk.findViewById<TextView>(R.id.btnSkip).visibility)
        // Pages run from 0 to 2. A Next click on page 2 must open MainActivity and finish the
        // walkthrough instead of paging on.
        next.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(walk.isFinishing)
    }

    @Test
    fun swipingBackFromTheLastPageRestoresNextAndSkip() {
        val walk = start<WalkThroughActivity>()
        val pager = walk.findViewById<ViewPager>(R.id.view_pager)
        // The page is set in code, not clicked, so the test expects the label and Skip visibility
        // to follow any page change, including a jump back from the last page.
        pager.currentItem = 2
        pager.currentItem = 1
        assertEquals("Next", walk.findViewById<Button>(R.id.btnNext).text.toString())
        assertEquals(View.VISIBLE, walk.findViewById<TextView>(R.id.btnSkip).visibility)
        walk.findViewById<TextView>(R.id.btnSkip).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }

    private fun updateScreen(link: String): UpdateAppActivity {
        prefs().savePrefs("app_name", "Movie Trailers")
        prefs().savePrefs("app_version", "2.0")
        // The stored text holds HTML markup. The screen renders it, so the expected text has no
        // tags.
        prefs().savePrefs("new_updates", "<b>Faster</b> lists")
        prefs().savePrefs("app_link", link)
        return start()
    }

    @Test
    fun updateScreenShowsStoredDetailsAndSendsPlayLinksToTheMarket() {
        val update = updateScreen("http://play.google.com/store/apps/details?id=x")
        // Name and version are joined with a space, a newline and "Version : ", exactly as in the
        // expected string.
        assertEquals("Movie Trailers \n Version : 2.0", update.findViewById<TextView>(R.id.appDetails).text.toString())
        assertEquals("Faster lists", update.findViewById<TextView>(R.id.newUpdates).text.toString())
        update.findViewById<TextView>(R.id.btnDownload).performClick()
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // A Play Store link is not opened as given. The app sends a market URI built from its own
        // package name, not from the id=x in the stored link.
        assertEquals(Uri.parse("market://details?id=com.prirodor.browservideo.iptv"), intent.data)
    }

    @Test
    fun updateScreenOpensAnyOtherLinkItselfAndCloses() {
        val update = updateScreen("https://downloads.example/app.apk")
        update.findViewById<TextView>(R.id.btnDownload).performClick()
        // Any other link goes to ACTION_VIEW unchanged. The close menu item then finishes the
        // screen.
        assertEquals(Uri.parse("https://downloads.example/app.apk"), nextStarted()!!.data)
        update.onOptionsItemSelected(RoboMenuItem(R.id.action_close))
        assertTrue(update.isFinishing)
    }
}
