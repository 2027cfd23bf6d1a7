/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

public class StreamItem {
    private final String extension;
    private final int iTag;
    private final String qualityLabel;
    private final String url;

    public StreamItem(String extension, int iTag, String qualityLabel, String url) {
        this.extension = extension;
        this.iTag = iTag;
        this.qualityLabel = qualityLabel;
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public int getITag() {
        return iTag;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public String getUrl() {
        return url;
    }
}
