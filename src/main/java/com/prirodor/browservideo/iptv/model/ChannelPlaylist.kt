package com.prirodor.browservideo.iptv.model

/** One row of the home screen's list types: its name and a drawable resource id. */
class ChannelPlaylist(var name: String, var icon: Int)
