/* Stand-in for the IronSource mediation SDK (not served): only what the app calls; a load reports loaded. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.TextView;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends TextView {
    private BannerListener bannerListener;
    boolean destroyed;

    /**
     * The size is ignored and "Ad" shows, unlike the SDK's banner.
     */
    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setText("Ad");
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
