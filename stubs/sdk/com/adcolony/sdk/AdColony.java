/* Stand-in for the AdColony SDK (not served): only what the app calls; a request is filled at once. */
package com.adcolony.sdk;

import android.app.Activity;

public final class AdColony {
    private static Activity activity;
    private static AdColonyAppOptions appOptions;

    /**
     * The app id and zone ids go unused here, unlike in the SDK.
     */
    public static boolean configure(Activity host, String appId, String... zoneIds) {
        activity = host;
        return true;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }

    /** Fills with a banner view; without configure() there is no context, so it is not filled. */
    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        if (activity == null) {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
            return false;
        }
        listener.onRequestFilled(new AdColonyAdView(activity, zoneId));
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestFilled(new AdColonyInterstitial(zoneId));
        return true;
    }
}
