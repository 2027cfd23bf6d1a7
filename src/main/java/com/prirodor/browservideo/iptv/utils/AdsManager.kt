/*
 * AdsManager drives four ad networks (AdMob, Facebook Audience Network, AdColony and IronSource),
 * choosing which one to initialize from the stored "display_ads" preference. The constructor sets
 * up only that network. The load methods do not check the preference, so callers must use the ones
 * for the configured network. Banner and native loads put their views into a layout the caller
 * supplies, and every interstitial shows itself as soon as it loads. Banner views are kept in
 * fields so that pauseAds, resumeAds and destroyAds can pass lifecycle calls to them, and the host
 * should call these from its own lifecycle.
 */
package com.prirodor.browservideo.iptv.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyAppOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.prirodor.browservideo.iptv.R

/**
 * The context is cast to Activity for AdColony and IronSource setup, loadAdIronSrcBannerAd,
 * pauseAds and resumeAds, so it must be an Activity on those paths or a ClassCastException is
 * thrown.
 */
class AdsManager(val context: Context) {

    /**
     * Each field holds only the most recently created banner for its network, so calling a load
     * method again replaces the reference and destroyAds reaches just the newest view.
     */
    private var adMobBannerView: AdView? = null
    private var facebookBannerView: com.facebook.ads.AdView? = null
    private var mAdColonyAdView: AdColonyAdView? = null
    private var mIronSourceBanner: IronSourceBannerLayout? = null

    /**
     * Supplies the "display_ads" choice and the per-network app and zone ids read below.
     */
    private val prefsManager = PrefsManager(context)

    /**
     * The comparisons ignore case, so "admob" selects AdMob. A missing or unknown value fails
     * every branch and leaves no network initialized.
     */
    init {
        // Initialize Google AdMob Ads Network
        if ("ADMOB".equals(prefsManager.getPrefs("display_ads"), true)) {
            // The AdMob app id goes through unchanged, even if the preference is absent.
            MobileAds.initialize(context, prefsManager.getPrefs("admob_app_id"))
        }
        // Initialize Facebook Audience Network
        else if ("FACEBOOK".equals(prefsManager.getPrefs("display_ads"), true)) {
            AudienceNetworkAds
                    .initialize(context)
        }
        // Initialize AdColony Ads Network
        else if ("ADCOLONY".equals(prefsManager.getPrefs("display_ads"), true)) {
            // A missing AdColony app id becomes "". The banner and interstitial zone ids are
            // passed so later requests for those zones can be served.
            AdColony.configure(
                    context as Activity, prefsManager.getPrefs("adcolony_app_id") ?: "",
                    prefsManager.getPrefs("adcolony_banner_id"),
                    prefsManager.getPrefs("adcolony_interstitial_id")
            )
        }
        // Initialize IronSrc Ads Network
        else if ("IRONSRC".equals(prefsManager.getPrefs("display_ads"), true)) {
            // Only the BANNER and INTERSTITIAL units are initialized, and these are the units
            // loadAdIronSrcBannerAd and loadIronSrcInterstitialAd depend on.
            IronSource.init(
                    context as Activity,
                    prefsManager.getPrefs("ironsrc_app_id") ?: "",
                    IronSource.AD_UNIT.BANNER,
                    IronSource.AD_UNIT.INTERSTITIAL
            )
        }
    }

    /**
     * Rendering happens only from the load callback. Errors are ignored, so nativeAdLayout stays
     * unchanged when no ad arrives.
     */
    fun loadFacebookNativeAd(nativeAdLayout: NativeAdLayout, nativeAdId: String?) {

        val nativeAd = NativeBannerAd(this.context, nativeAdId)
        val adListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}

            override fun onError(ad: Ad, adError: AdError) {}

            override fun onAdLoaded(ad: Ad) {

                // Skips callbacks that belong to another ad, or that arrive before loading has
                // finished or after the ad has been invalidated.
                if (nativeAd != ad || !nativeAd.isAdLoaded || nativeAd.isAdInvalidated) {
                    return;
                }

                // Create native UI using the ad metadata.
                renderNativeAd(nativeAd, nativeAdLayout)
            }

            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
        )
    }

    /**
     * Unregistering first clears any earlier view binding, so the ad can be registered against the
     * newly inflated views.
     */
    private fun renderNativeAd(nativeAd: NativeBannerAd, nativeAdLayout: NativeAdLayout) {
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with the parent but attachToRoot=false gives correct layout params, and the
        // view is then added exactly once by the next line.
        val adView: LinearLayout = layoutInflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
        // Clearing the container first means a repeated render shows one AdChoices view instead of
        // several.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Look up the views of the native ad layout
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdSponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIconView = adView.findViewById<MediaView>(R.id.native_icon_view)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdCallToAction.text = nativeAd.adCallToAction
        // INVISIBLE, not GONE, keeps the button's space so the layout does not shift when there is
        // no call to action.
        nativeAdCallToAction.visibility =
                if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdSponsoredLabel.text = nativeAd.sponsoredTranslation

        // Register the Title and CTA button to listen for clicks.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews
        )
    }

    /**
     * The 50dp banner is added to the container right away, before loading finishes, so the
     * container holds an empty view until the ad arrives.
     */
    fun loadFacebookBannerAd(adContainer: LinearLayout, bannerId: String?) {
        facebookBannerView = com.facebook.ads.AdView(context, bannerId, AdSize.BANNER_HEIGHT_50)

        // Request an ad
        facebookBannerView?.loadAd()

        adContainer.addView(facebookBannerView)
    }

    /**
     * The unit id and size are set before loadAd, because AdMob needs both before a request can be
     * made.
     */
    fun loadGoogleBannerAd(adContainer: LinearLayout, bannerId: String?) {
        adMobBannerView = AdView(context)
        adMobBannerView?.adUnitId = bannerId
        adMobBannerView?.adSize = com.google.android.gms.ads.AdSize.FULL_BANNER

        // Request an Ad
        val adRequest: AdRequest = AdRequest.Builder().build()
        adMobBannerView?.loadAd(adRequest)

        // Add the Ad Banner to the container
        adContainer.addView(adMobBannerView)
    }

    /**
     * validateIntegration checks the SDK integration. The banner is added to the container only
     * after onBannerAdLoaded, so a failed load leaves the container untouched.
     */
    fun loadAdIronSrcBannerAd(adContainer: LinearLayout) {
        IntegrationHelper.validateIntegration(context as Activity)

        mIronSourceBanner = IronSource.createBanner(context, ISBannerSize.BANNER)
        mIronSourceBanner?.bannerListener = object : BannerListener {

            override fun onBannerAdLoaded() {
                // Add the banner to the container once it has loaded
                adContainer.addView(mIronSourceBanner)
            }

            override fun onBannerAdLoadFailed(error: IronSourceError?) {}
            override fun onBannerAdClicked() {}
            override fun onBannerAdScreenPresented() {}
            override fun onBannerAdScreenDismissed() {}
            override fun onBannerAdLeftApplication() {}
        }

        IronSource.loadBanner(mIronSourceBanner)
    }

    /**
     * The filled view is stored so destroyAds can release it. An unfilled request adds nothing.
     */
    fun loadAdColonyBannerAd(adContainer: LinearLayout, bannerId: String?) {
        val listener: AdColonyAdViewListener = object : AdColonyAdViewListener() {
            override fun onRequestFilled(ad: AdColonyAdView?) {
                mAdColonyAdView = ad
                adContainer.addView(ad)
            }

            override fun onRequestNotFilled(zone: AdColonyZone?) {}
        }
        // A null bannerId throws a NullPointerException here.
        AdColony.requestAdView(bannerId!!, listener, AdColonyAdSize.BANNER)
    }

    /**
     * Each call resets the global AdColony options before requesting: GDPR and CCPA are marked as
     * required with a consent string set, COPPA is marked not required, and the screen is kept on.
     */
    fun loadAdColonyInterstitialAd(interstitialId: String?) {
        val adOptions = AdColonyAppOptions()
                .setPrivacyFrameworkRequired("GDPR", true)
                .setPrivacyConsentString("GDPR", "1")
                .setPrivacyFrameworkRequired("CCPA", true)
                .setPrivacyConsentString("CCPA", "1")
                .setPrivacyFrameworkRequired("COPPA", false)
        adOptions.setKeepScreenOn(true)
        AdColony.setAppOptions(adOptions)

        val listener: AdColonyInterstitialListener = object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial?) {
                // A filled interstitial is shown at once, not cached for later.
                ad?.show()
            }

            override fun onRequestNotFilled(zone: AdColonyZone?) {}

            // Re-requests with the same listener, so when the replacement fills it is also shown
            // immediately.
            override fun onExpiring(ad: AdColonyInterstitial?) {
                AdColony.requestInterstitial(interstitialId!!, this)
            }
        }

        AdColony.requestInterstitial(interstitialId!!, listener)
    }

    /**
     * Installs a process-wide IronSource listener that replaces any earlier one, then shows the
     * interstitial as soon as it is ready.
     */
    fun loadIronSrcInterstitialAd() {
        IronSource.setInterstitialListener(object : InterstitialListener {

            override fun onInterstitialAdReady() {
                IronSource.showInterstitial()
            }

            override fun onInterstitialAdShowSucceeded() {}
            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {}
            override fun onInterstitialAdOpened() {}
            override fun onInterstitialAdClosed() {}
            override fun onInterstitialAdShowFailed(error: IronSourceError?) {}
            override fun onInterstitialAdClicked() {}
        })

        IronSource.loadInterstitial()
    }

    /**
     * The ad shows once it loads and is destroyed when dismissed. Load errors are ignored.
     */
    fun loadFacebookInterstitialAd(interstitialId: String?) {
        val fbInterstitialAd = InterstitialAd(context, interstitialId)
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {}
            override fun onInterstitialDismissed(ad: Ad?) {
                fbInterstitialAd.destroy()
            }

            override fun onError(ad: Ad?, adError: AdError?) {}

            override fun onAdLoaded(ad: Ad?) {
                if (fbInterstitialAd.isAdLoaded) {
                    fbInterstitialAd.show()
                }
            }

            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
        }

        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build()
        )
    }

    /**
     * Loading is asynchronous and the listener shows the ad when it arrives. The instance is
     * returned so the caller can keep a reference to it.
     */
    fun loadGoogleInterstitialAd(interstitialId: String?): com.google.android.gms.ads.InterstitialAd {

        // Load the Google InterstitialAd
        val mInterstitial = com.google.android.gms.ads.InterstitialAd(context)
        mInterstitial.adUnitId = interstitialId
        mInterstitial.loadAd(AdRequest.Builder().build())

        mInterstitial.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (mInterstitial.isLoaded) {
                    mInterstitial.show()
                }
            }
        }

        return mInterstitial
    }

    /**
     * IronSource.onPause runs whatever network was chosen. Only the AdMob banner among the stored
     * views is paused.
     */
    fun pauseAds() {
        IronSource.onPause(context as Activity)
        adMobBannerView?.pause()
    }

    /**
     * Mirrors pauseAds: it resumes IronSource and the AdMob banner.
     */
    fun resumeAds() {
        IronSource.onResume(context as Activity)
        adMobBannerView?.resume()
    }

    /**
     * The null-safe calls skip networks whose banner was never loaded. Interstitials are not
     * tracked here, so this does not destroy them.
     */
    fun destroyAds() {
        adMobBannerView?.destroy()
        facebookBannerView?.destroy()
        mAdColonyAdView?.destroy()
        mIronSourceBanner?.let { IronSource.destroyBanner(it) }
    }
}
