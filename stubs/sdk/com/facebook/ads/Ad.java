/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

public interface Ad {
    boolean isAdLoaded();

    void destroy();
}
