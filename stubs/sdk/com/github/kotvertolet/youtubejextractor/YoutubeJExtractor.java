/* Stand-in for youtube-jextractor (not served): fetches a video's stream list over HTTP from a settable base URL and parses it. */
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.StreamItem;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.StreamingData;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads {baseUrl}streams/{videoId}: {"streams": [{"itag", "mime_type", "quality_label", "url"}]}.
 * Audio and video streams are told apart by the mime type; the extension is its subtype. Runs on the
 * calling thread.
 */
public class YoutubeJExtractor {
    /**
     * In this stub the base URL is a settable field, and extract reads a ready-made stream list
     * from it. The real youtube-jextractor has no such field and extracts the streams from YouTube
     * itself.
     */
    public static volatile String baseUrl = "https://streams.example/";

    public void extract(String videoId, JExtractorCallback callback) {
        String body;
        try {
            body = fetch(baseUrl + "streams/" + URLEncoder.encode(videoId, "UTF-8"));
        } catch (YoutubeRequestException e) {
            callback.onNetworkException(e);
            return;
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        YoutubeVideoData data;
        try {
            data = parse(videoId, body);
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(data);
    }

    private static String fetch(String address) throws IOException, YoutubeRequestException {
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            status = connection.getResponseCode();
        } catch (IOException e) {
            throw new YoutubeRequestException("Could not reach " + address, e);
        }
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + address);
        }
        StringBuilder text = new StringBuilder();
        try (InputStream in = connection.getInputStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
        } catch (IOException e) {
            throw new YoutubeRequestException("Connection lost reading " + address, e);
        } finally {
            connection.disconnect();
        }
        return text.toString();
    }

    private static YoutubeVideoData parse(String videoId, String body) {
        JsonArray streams = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("streams");
        if (streams == null) throw new IllegalStateException("No stream list for " + videoId);
        List<StreamItem> audio = new ArrayList<>();
        List<StreamItem> video = new ArrayList<>();
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject();
            String mime = stream.get("mime_type").getAsString();
            int slash = mime.indexOf('/');
            if (slash < 0) throw new IllegalStateException("Bad mime type " + mime);
            int semicolon = mime.indexOf(';');
            String extension = mime.substring(slash + 1, semicolon < 0 ? mime.length() : semicolon).trim();
            JsonElement label = stream.get("quality_label");
            StreamItem item = new StreamItem(extension, stream.get("itag").getAsInt(),
                    label == null || label.isJsonNull() ? null : label.getAsString(), stream.get("url").getAsString());
            (mime.startsWith("audio/") ? audio : video).add(item);
        }
        return new YoutubeVideoData(videoId, new StreamingData(audio, video));
    }
}
