/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A banner: shows a plain "Ad" label once loaded. */
public class AdView extends TextView implements Ad {
    public final String placementId;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Loads at once here, not asynchronously as in the SDK.
     */
    public void loadAd() {
        loaded = true;
        setText("Ad");
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
