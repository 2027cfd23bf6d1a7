/* Stand-in for the IronSource mediation SDK (not served): only what the app calls; a load reports loaded. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public final int code;
    public final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
