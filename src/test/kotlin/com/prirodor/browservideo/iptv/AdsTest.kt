/*
 * Robolectric checks that the stored display_ads preference alone decides which ad network's views
 * the screens build.
 */
package com.prirodor.browservideo.iptv

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.adcolony.sdk.AdColonyAdView
import com.facebook.ads.NativeAdLayout
import com.ironsource.mediationsdk.IronSourceBannerLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTest() {

    @Test
    fun displayAdsChoosesTheBannerNetworkInAnyCase() {
        // Network names in mixed case map to the banner view class each should produce. The
        // assertions require matching that ignores case, and an unknown name such as none must
        // leave the ad container empty.
        val banners = mapOf("admob" to com.google.android.gms.ads.AdView::class.java, "Facebook" to com.facebook.ads.AdView::class.java,
            "ADCOLONY" to AdColonyAdView::class.java, "IronSrc" to IronSourceBannerLayout::class.java, "none" to null)
        for ((network, banner) in banners) {
            // The preference is written before each launch, so every pass starts a fresh search
            // screen that reads the new value.
            prefs().savePrefs("display_ads", network)
            val screen = start<MovieSearchActivity>(Intent(appContext, MovieSearchActivity::class.java).putExtra("SEARCH_MOVIE", true))
            val container = screen.findViewById<LinearLayout>(R.id.adContainer)
            // The network name is the assertion message, so a failure shows which pass broke.
            // getChildAt(0) gives null on an empty container.
            assertEquals(network, banner, container.getChildAt(0)?.javaClass)
            assertEquals(network, if (banner == null) 0 else 1, container.childCount)
        }
    }

    @Test
    fun facebookNativeBannerIsRenderedOnTheDetailScreen() {
        // The upper-case value must select the Facebook native banner on the detail screen. Its
        // title, label and button texts are checked, and its ad-choices view must hold one child.
        prefs().savePrefs("display_ads", "FACEBOOK")
        val screen = detail(movie("1001"))
        val native = screen.findViewById<NativeAdLayout>(R.id.nativeBannerAdContainer)
        assertEquals("Advertiser", native.findViewById<TextView>(R.id.native_ad_title).text.toString())
        assertEquals("Sponsored", native.findViewById<TextView>(R.id.native_ad_sponsored_label).text.toString())
        assertEquals("Learn More", native.findViewById<Button>(R.id.native_ad_call_to_action).text.toString())
        assertEquals(1, native.findViewById<android.widget.RelativeLayout>(R.id.ad_choices_container).childCount)
    }
}
