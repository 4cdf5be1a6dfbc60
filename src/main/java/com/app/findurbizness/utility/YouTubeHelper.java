package com.app.findurbizness.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Utility class with methods for YouTube links
 */
public class YouTubeHelper {

    // watch?v=, youtu.be/, /embed/ and /v/ links, also on m.youtube.com
    private static final Pattern VIDEO_ID_PATTERN =
            Pattern.compile("(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /**
     * Creates the helper
     */
    public YouTubeHelper() {
    }

    /**
     * Extracts the video id from a YouTube url
     *
     * @param url the YouTube url
     * @return the video id, or null if the url is not a YouTube video link
     */
    public String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID_PATTERN.matcher(url.trim());
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
