/*
 * Gson target for the config server's ads.json: one id set per ad network plus the name of the
 * network to show. Every parameter has a default, so Kotlin generates a no-argument constructor,
 * and fields the JSON leaves out keep their empty defaults.
 */
package com.prirodor.browservideo.iptv.model

import com.google.gson.annotations.SerializedName

/** The config server's ad ids per network and the network to show ("display_ads"). */
class Ads(
    @SerializedName("admob") var adMob: AdsIds = AdsIds(),
    @SerializedName("facebook") var facebook: AdsIds = AdsIds(),
    @SerializedName("adcolony") var adColony: AdsIds = AdsIds(),
    @SerializedName("ironsrc") var ironSrc: AdsIds = AdsIds(),
    @SerializedName("display_ads") var displayAds: String = ""
) {
    class AdsIds(
        @SerializedName("app_id") var appId: String = "",
        @SerializedName("banner_id") var bannerId: String = "",
        @SerializedName("interstitial_id") var interstitialId: String = "",
        @SerializedName("native_banner_id") var nativeBannerId: String = ""
    )
}
