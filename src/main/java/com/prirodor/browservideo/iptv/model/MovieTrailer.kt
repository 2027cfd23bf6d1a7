package com.prirodor.browservideo.iptv.model

import com.google.gson.annotations.SerializedName

/** One video of a movie; [key] is the YouTube video id. */
class MovieTrailer(
    @SerializedName("key") var key: String = "",
    @SerializedName("name") var name: String? = null,
    @SerializedName("site") var site: String? = null
)
