package com.prirodor.browservideo.iptv.model

import com.google.gson.annotations.SerializedName

/** One cast member of a movie's credits. */
class Cast(
    @SerializedName("name") var name: String? = null,
    @SerializedName("character") var character: String? = null,
    @SerializedName("profile_path") var profileImage: String? = null
)
