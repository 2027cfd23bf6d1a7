/*
 * Gson target for app_updates.json. The have_new_updates flag is private and can only be read
 * through haveNewUpdates.
 */
package com.prirodor.browservideo.iptv.model

import com.google.gson.annotations.SerializedName

/** The config server's app-update announcement. */
class AppUpdates(
    @SerializedName("app_name") var appName: String? = null,
    @SerializedName("app_version") var appVersion: String? = null,
    @SerializedName("new_updates") var newUpdates: String? = null,
    @SerializedName("app_url") var appUrl: String? = null,
    @SerializedName("have_new_updates") private var newUpdatesFound: Boolean = false
) {
    /**
     * Read-only access to the served flag, which stays false when the JSON omits it.
     */
    fun haveNewUpdates(): Boolean = newUpdatesFound
}
