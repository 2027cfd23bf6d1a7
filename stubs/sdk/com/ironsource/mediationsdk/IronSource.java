/* Stand-in for the IronSource mediation SDK (not served): only what the app calls; a load reports loaded. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL }

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        // Reports loaded within the call; the real SDK loads over the network and answers later.
        if (banner.getBannerListener() != null) banner.getBannerListener().onBannerAdLoaded();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroyed = true;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
    }

    public static void showInterstitial() {
        if (!interstitialReady || interstitialListener == null) return;
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        // No onInterstitialAdClosed follows, unlike the real SDK.
        interstitialListener.onInterstitialAdShowSucceeded();
    }

    public static void onPause(Activity activity) {

    }

    public static void onResume(Activity activity) {

    }
}
