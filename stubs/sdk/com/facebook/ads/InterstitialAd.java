/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd {
    private boolean showing;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!loaded || showing) return false;
        showing = true;
        return true;
    }
}
