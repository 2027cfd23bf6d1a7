package com.prirodor.browservideo.iptv.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** A movie genre: an entry of the API's genre list and a row of the genre table. */
@Parcelize
class MovieCategory(
    @SerializedName("id") var categoryId: Int = 0,
    @SerializedName("name") var categoryName: String? = null
) : Parcelable
