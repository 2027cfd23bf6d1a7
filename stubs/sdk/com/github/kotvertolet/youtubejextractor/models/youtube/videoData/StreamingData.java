/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

import java.util.List;

public class StreamingData {
    private final List<StreamItem> adaptiveAudioStreams;
    private final List<StreamItem> adaptiveVideoStreams;

    public StreamingData(List<StreamItem> adaptiveAudioStreams, List<StreamItem> adaptiveVideoStreams) {
        this.adaptiveAudioStreams = adaptiveAudioStreams;
        this.adaptiveVideoStreams = adaptiveVideoStreams;
    }

    public List<StreamItem> getAdaptiveAudioStreams() {
        return adaptiveAudioStreams;
    }

    public List<StreamItem> getAdaptiveVideoStreams() {
        return adaptiveVideoStreams;
    }
}
