/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

public class YoutubeVideoData {
    private final String videoId;
    private final StreamingData streamingData;

    public YoutubeVideoData(String videoId, StreamingData streamingData) {
        this.videoId = videoId;
        this.streamingData = streamingData;
    }

    public StreamingData getStreamingData() {
        return streamingData;
    }
}
