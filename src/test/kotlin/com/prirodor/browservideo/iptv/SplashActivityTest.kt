/*
 * Checks where the splash screen sends the user after its delay, driven by the first-open flag and
 * the update keys stored through PrefsManager. Each test calls routeAfterSplash, which starts
 * SplashActivity, advances the main looper past the 3-second mark and reads the next started
 * activity. Preferences persist between calls within one test, so the first route changes what a
 * later one sees.
 */
package com.prirodor.browservideo.iptv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    private fun routeAfterSplash(): String? {
        val splash = start<SplashActivity>()
        // The two steps, 2900 ms then 200 ms, bracket the route time: the splash must still be
        // alive just before 3 s and finishing just after, so moving the delay either way fails
        // here.
        idleFor(2900)
        assertFalse("still on the splash before 3 s", splash.isFinishing)
        idleFor(200)
        assertTrue(splash.isFinishing)
        return nextStarted()?.component?.className
    }

    @Test
    fun firstOpenShowsWalkThroughOnce() {
        assertEquals(WalkThroughActivity::class.java.name, routeAfterSplash())
        // The first route clears the first-open flag, which is why the second splash goes to
        // MainActivity.
        assertFalse(prefs().checkFirstTimeAppOpen())
        assertEquals(MainActivity::class.java.name, routeAfterSplash())
    }

    @Test
    fun pendingUpdateOpensUpdateScreen() {
        prefs().setFirstTimeAppOpen(false)
        prefs().savePrefs("have_new_updates", true)
        prefs().savePrefs("app_version", "2.0")
        assertEquals(UpdateAppActivity::class.java.name, routeAfterSplash())
    }

    @Test
    fun updateForTheInstalledVersionOrNoFlagOpensMain() {
        prefs().setFirstTimeAppOpen(false)
        prefs().savePrefs("app_version", "2.0")
        assertEquals("no stored flag", MainActivity::class.java.name, routeAfterSplash())
        prefs().savePrefs("have_new_updates", true)
        // Only the stored version differs from the update test: with the flag set, 2.0 leads to
        // UpdateAppActivity and 1.0 to MainActivity.
        prefs().savePrefs("app_version", "1.0")
        assertEquals("same version", MainActivity::class.java.name, routeAfterSplash())
    }
}
