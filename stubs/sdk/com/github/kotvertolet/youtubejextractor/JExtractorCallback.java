/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;

public interface JExtractorCallback {
    void onSuccess(YoutubeVideoData videoData);

    void onError(Exception exception);

    void onNetworkException(YoutubeRequestException e);
}
