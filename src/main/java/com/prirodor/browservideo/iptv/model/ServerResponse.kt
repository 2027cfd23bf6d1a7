package com.prirodor.browservideo.iptv.model

import com.google.gson.annotations.SerializedName

/** A movie API answer: a page of results, a credits list or the genre list. */
class ServerResponse<T>(
    @SerializedName("page") var page: Int = 0,
    @SerializedName("total_pages") var totalPages: Int = 0,
    @SerializedName("total_results") var totalResults: Int = 0,
    @SerializedName("results") var moviesLists: List<T> = emptyList(),
    @SerializedName("cast") var movieCastList: List<T> = emptyList(),
    @SerializedName("genres") var genres: List<T> = emptyList()
)
