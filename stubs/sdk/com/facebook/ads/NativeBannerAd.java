/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

public class NativeBannerAd extends LoadableAd {
    private View registeredView;

    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Fixed texts here. The real ad returns those of the ad it was served.
     */
    public String getAdCallToAction() {
        return "Learn More";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdSocialContext() {
        return "Stand-in ad";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }
}
