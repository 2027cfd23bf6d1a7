/*
 * Tests MainActivity's drawer, its outgoing links, the about screen and the config-server answers
 * that fill the ad and update preferences. Screens are switched by firing drawer menu items and
 * then reading which fragment sits in the container. Started intents are read back one at a time,
 * in the order they were started.
 */
package com.prirodor.browservideo.iptv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.prirodor.browservideo.iptv.fragment.AboutFragment
import com.prirodor.browservideo.iptv.fragment.FavoriteMoviesFragment
import com.prirodor.browservideo.iptv.fragment.HomeFragment
import com.prirodor.browservideo.iptv.utils.ApiClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Fires a drawer item as if it were tapped, then idles briefly so the fragment change is done
     * before the caller checks it.
     */
    private fun MainActivity.navigate(id: Int) {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idleFor(10)
    }

    /**
     * The fragment now in the container, or null if there is none.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun drawerSwitchesScreensOpensLinksAndExits() {
        val main = start<MainActivity>()
        assertTrue(main.shown() is HomeFragment)
        main.navigate(R.id.action_favorite)
        assertTrue(main.shown() is FavoriteMoviesFragment)
        main.navigate(R.id.action_aboutUs)
        assertTrue(main.shown() is AboutFragment)
        main.navigate(R.id.action_home)
        assertTrue(main.shown() is HomeFragment)
        main.navigate(R.id.action_rateApp)
        // Rate app first tries the store's market scheme with this package's id.
        assertEquals(Uri.parse("market://details?id=com.prirodor.browservideo.iptv"), nextStarted()!!.data)
        main.navigate(R.id.action_privacyPolicy)
        // Only the scheme of the policy link is checked.
        assertEquals("https", nextStarted()!!.data!!.scheme)
        assertFalse(main.isFinishing)
        // Exit must finish the activity; every earlier item leaves it open.
        main.navigate(R.id.action_exit)
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutAStoreAppRateFallsBackToTheWebAndAnUnopenablePolicyShowsAToast() {
        // Only this web intent is registered as one an activity can resolve.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.prirodor.browservideo.iptv"))
        shadowOf(appContext.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        // With activity checking on, starting an intent that nothing resolves fails. The market
        // link must therefore fall back to the registered web link, and the policy link, which has
        // no resolver, must end in a toast that begins with Error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val main = start<MainActivity>()
        main.navigate(R.id.action_rateApp)
        assertEquals(web.data, nextStarted()!!.data)
        main.navigate(R.id.action_privacyPolicy)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"))
    }

    @Test
    fun aboutShowsTheInstalledVersionAndThePrivacyLink() {
        val main = start<MainActivity>()
        main.navigate(R.id.action_aboutUs)
        val about = main.shown()!!.requireView()
        // The about screen shows the installed version name after a prefix.
        assertEquals("Version 1.0", about.findViewById<TextView>(R.id.appVersion).text.toString())
        // Tapping the policy text must open the policy link.
        about.findViewById<TextView>(R.id.privacyPolicyUrl).performClick()
        assertEquals(Uri.parse("https://policy.example/home"), nextStarted()!!.data)
    }

    @Test
    fun serverConfigSavesAdIdsAndLoadsThatNetworksBanner() {
        val main = start<MainActivity>()
        // The default ads.json names ADMOB, so once this preference appears the ad answer has been
        // handled, and its ids must be saved under per-network keys.
        waitFor("ad ids") { prefs().getPrefs("display_ads") == "ADMOB" }
        assertEquals("stub-admob-banner", prefs().getPrefs("admob_banner_id"))
        assertEquals("stub-fb-native-banner", prefs().getPrefs("fb_native_banner_id"))
        assertEquals("stub-ironsrc-app", prefs().getPrefs("ironsrc_app_id"))
        val banner = main.findViewById<LinearLayout>(R.id.adContainer).getChildAt(0)
        // The chosen network's banner is the first child of the container.
        assertTrue(banner is com.google.android.gms.ads.AdView)
        // the served app version is the installed one: nothing is stored for the update screen
        waitFor("update check") { requested("/config/app_updates.json").isNotEmpty() }
        // Extra idle time lets the update answer be processed after its request is seen, so the
        // empty check does not run too early.
        idleFor(200)
        assertEquals("", prefs().getPrefs("app_version"))
    }

    @Test
    fun aDifferentServerVersionIsStoredAndTheNamedNetworkIsUsedInAnyCase() {
        // A private server replaces the config answers for this test. dispatch picks the body by
        // path, so both config files come from it.
        val config = MockWebServer()
        config.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.endsWith("ads.json")) """{"display_ads":"facebook","facebook":{"banner_id":"fb-1"}}"""
                else """{"app_name":"Trailers","app_version":"2.0","new_updates":"news","app_url":"u","have_new_updates":true}""")
        }
        config.start()
        // ApiClient builds a new Retrofit on every access, so setting the base URL before start is
        // enough to send the activity's config requests here.
        ApiClient.configBaseUrl = config.url("/").toString()
        try {
            val main = start<MainActivity>()
            // Version 2.0 differs from the installed one, so the update fields are stored, with
            // app_url saved under the app_link key.
            waitFor("update info") { prefs().getPrefs("app_version") == "2.0" }
            assertTrue(prefs().getPrefs("have_new_updates", true))
            assertEquals("Trailers", prefs().getPrefs("app_name"))
            assertEquals("u", prefs().getPrefs("app_link"))
            // display_ads is lower-case facebook here, yet the Facebook banner must still be used
            // and its banner_id saved as fb_banner_id. The ad fields the JSON leaves out keep
            // their Ads defaults.
            waitFor("facebook banner") { main.findViewById<LinearLayout>(R.id.adContainer).childCount == 1 }
            assertTrue(main.findViewById<LinearLayout>(R.id.adContainer).getChildAt(0) is com.facebook.ads.AdView)
            assertEquals("fb-1", prefs().getPrefs("fb_banner_id"))
        } finally {
            // The server is shut down even when an assertion fails, so its port is released.
            config.shutdown()
        }
    }
}
