/* Stand-in for the Facebook Audience Network SDK (not served): only what the app calls; a load reports loaded. */
package com.facebook.ads;

public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
