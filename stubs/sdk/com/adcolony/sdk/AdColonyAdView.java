/* Stand-in for the AdColony SDK (not served): only what the app calls; a request is filled at once. */
package com.adcolony.sdk;

import android.content.Context;
import android.widget.TextView;

public class AdColonyAdView extends TextView {
    public final String zoneId;
    private boolean destroyed;

    AdColonyAdView(Context context, String zoneId) {
        super(context);
        this.zoneId = zoneId;
        setText("Ad");
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
