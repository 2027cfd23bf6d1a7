package com.prirodor.browservideo.iptv.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One movie of the movie API (TMDB's JSON names); passed between screens as the "MOVIE" extra and
 * stored as a favourite row.
 */
@Parcelize
class Movie(
    @SerializedName("id") var id: String = "",
    @SerializedName("title") var title: String? = null,
    @SerializedName("original_title") var originalTitle: String? = null,
    @SerializedName("poster_path") var poster: String? = null,
    @SerializedName("backdrop_path") var bannerPoster: String? = null,
    @SerializedName("overview") var overview: String? = null,
    @SerializedName("vote_average") var movieRating: Float = 0f,
    @SerializedName("vote_count") var totalVoted: Int = 0,
    @SerializedName("original_language") var language: String? = null,
    @SerializedName("genre_ids") var category: Array<String> = arrayOf(),
    @SerializedName("release_date") var releaseDate: String? = null,
    @SerializedName("video") var isHaveVideo: Boolean = false
) : Parcelable
