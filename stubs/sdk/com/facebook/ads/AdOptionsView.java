/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The "ad choices" mark beside a native ad. */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
        setText("i");
    }
}
