/*
 * Collects HLS playlist tag and attribute names, the bytes a playlist starts with, and a helper
 * that resolves a playlist entry against the playlist's own URL.
 */
package com.cm.gags.common;

import java.net.MalformedURLException;
import java.net.URL;

public class HlsConstants {
    public static final byte[] HEADER_BYTES = new byte[]{'#', 'E', 'X', 'T', 'M', '3', 'U'};
    public static final String TAG_EXTINF = "#EXTINF";
    public static final String TAG_KEY = "#EXT-X-KEY";
    public static final String TAG_ENDLIST = "#EXT-X-ENDLIST";
    public static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    public static final String METHOD_ATTR = "METHOD";
    public static final String URI_ATTR = "URI";
    public static final String IV_ATTR = "IV";
    public static final String BANDWIDTH_ATTR = "BANDWIDTH";
    public static final String PROGRAM_ID_ATTR = "PROGRAM-ID";

    /**
     * Uses the two-argument URL constructor, so a relative entry resolves against the playlist
     * URL's directory and an absolute one replaces it; a bad result throws MalformedURLException.
     */
    public static URL resolveUrl(URL playlistUrl, String urlString) throws MalformedURLException {
        return new URL(playlistUrl, urlString);
    }

    public enum PlaylistType {
        Unknown,
        Variant,
        Vod,
        Live
    }
}
