/* Stand-in for the IronSource mediation SDK (not served): only what the app calls; a load reports loaded. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {
    /**
     * This stub checks nothing, unlike the SDK, which logs its checks.
     */
    public static void validateIntegration(Activity activity) {
    }
}
