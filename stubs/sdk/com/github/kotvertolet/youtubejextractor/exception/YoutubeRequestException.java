/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor.exception;

public class YoutubeRequestException extends Exception {
    public YoutubeRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
