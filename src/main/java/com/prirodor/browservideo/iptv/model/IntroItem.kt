package com.prirodor.browservideo.iptv.model

/** One walk-through page: title, text and image resource. */
class IntroItem(var title: String, var description: String, var image: Int)
