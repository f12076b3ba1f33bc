/*
 * Holds the outcome of resolving a video: the stream Uri, request headers, per-quality alternative
 * URLs and optional segment records, and converts it to and from a JSON object. toJson and
 * parseJson use the same keys, with quality levels shifted by one between the JSON "level" and the
 * stored key. videoLevels maps quality code to URL; getAvailableLevels lists it from highest to
 * lowest, and selectLevel replaces videoUri with the path of the nearest stored quality. isValid
 * gates selectLevel.
 */
package com.cm.gags.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParseResult {
    private static final String simpleName = VideoParseResult.class.getSimpleName();

    public enum VideoType {
        VIDEO_MP4, VIDEO_M3U8
    }

    public int result = 0;
    public String errMsg = "";
    /**
     * Set to -1 by parseJson on a rejected document; isValid requires it to be zero or more.
     */
    public int resultCode;
    public Uri videoUri;
    public String videoTitle = "";
    public String webUrl;
    /**
     * Starts as M3U8; parseJson switches it to MP4 when any video_list entry has type 1, and never
     * switches it back.
     */
    public VideoType videoType = VideoType.VIDEO_M3U8;
    public String userAgent;
    public String referer;
    public String cookie;
    /**
     * getHeaders returns this map itself; toJson writes userAgent and cookie instead of its
     * entries.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Keyed by stored quality code (JSON level plus one), valued by that quality's URL.
     */
    private SparseArray<String> videoLevels = new ReverseSparseArray(5);
    public List<DownloadProgress> segments = new ArrayList<>();
    
    private static class ReverseSparseArray extends SparseArray {
        public ReverseSparseArray(int size) {
            super(size);
        }

        // matches values with equals() rather than by identity
        @Override
        public int indexOfValue(Object value) {
            return indexOfString((String) value);
        }

        /**
         * Linear scan in ascending key order, so a URL stored under several keys yields the lowest
         * one; null or no match gives -1.
         */
        public int indexOfString(String value) {
            if (value == null) {
                return -1;
            }
            for (int i = 0; i < size(); i++) {
                if (value.equals((String) this.valueAt(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public String toString() {
        return toJson();
    }

    public List<DownloadProgress> getSegments() {
        return segments;
    }

    /**
     * Copies the elements into the list this object already holds instead of adopting the caller's
     * list.
     */
    public void setSegments(List<DownloadProgress> segments) {
        this.segments.clear();
        this.segments.addAll(segments);
    }

    public void addSegment(DownloadProgress segment) {
        segments.add(segment);
    }
    
    public SparseArray<String> getVideoLevels() {
        return videoLevels;
    }

    /**
     * A null argument empties the current levels; any other array is adopted by reference, not
     * copied.
     */
    public void setVideoLevels(SparseArray<String> videoLevels) {
        if (videoLevels == null) {
            this.videoLevels.clear();
        } else {
            this.videoLevels = videoLevels;
        }
    }
    
    /**
     * Builds a fresh ReverseSparseArray so value lookups keep comparing with equals(); keys are
     * stored exactly as given, with no shift or validity check. A null or empty map clears the
     * current levels instead.
     */
    public void setVideoLevelsFromMap(HashMap<Integer, String> videoLevelsMap) {
        if (videoLevelsMap != null && videoLevelsMap.size() > 0) {
            videoLevels = new ReverseSparseArray(videoLevelsMap.size());
            for (Map.Entry<Integer, String> entry : videoLevelsMap.entrySet()) {
                videoLevels.put(entry.getKey(), entry.getValue());
            }
        } else {
            videoLevels.clear();
        }
    }

    /**
     * Writes the keys parseJson reads. Stored level keys go out one lower, so key 3 becomes
     * "level": 2. Segments carry getTotalBytes as duration and getSoFarBytes as size, matching how
     * parseJson rebuilds them. Any JSONException yields an empty string rather than partial JSON.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("weburl", webUrl);
            json.put("resultCode", resultCode);
            json.put("err_msg", errMsg);
            json.put("result", result);
            if (videoUri != null) {
                json.put("video_src", videoUri.toString());
            } else {
                json.put("video_src", "");
            }
            json.put("video_title", videoTitle);
            json.put("referer", referer);
            // Constant because parseJson rejects any other type.
            json.put("type", "video");
            JSONObject headJson = new JSONObject();
            // Empty values are left out, and parseJson's optString then reads the missing keys
            // back as empty strings.
            if (!TextUtils.isEmpty(userAgent)) {
                headJson.put("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookie)) {
                headJson.put("Cookie", cookie);
            }
            json.put("headers", headJson);
            // member video_list
            JSONArray list = new JSONArray();
            for (int i = 0; i < videoLevels.size(); i++) {
                int level = videoLevels.keyAt(i) - 1;
                String path = videoLevels.valueAt(i);
                JSONObject obj = new JSONObject();
                obj.put("level", level);
                obj.put("path", path);
                list.put(obj);
            }
            json.put("video_list", list);

            if (segments != null) {
                JSONArray segmentsArray = new JSONArray();
                for (int i = 0; i < segments.size(); i++) {
                    DownloadProgress segment = segments.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("url", segment.getName());
                    obj.put("duration", segment.getTotalBytes());
                    obj.put("size", segment.getSoFarBytes());
                    segmentsArray.put(obj);
                }
                json.put("segments", segmentsArray);
            }

        } catch (JSONException e) {
            return "";
        }

        return json.toString();
    }

    /**
     * Sets resultCode to -1 and returns false when the input is not a non-empty object, its type
     * is not "video" or video_src is empty; errMsg and result are read before that check. A
     * video_src without host or path also returns false, but after webUrl and resultCode are set
     * and with videoUri unchanged. Fields are overwritten in place, so a failed parse can leave
     * old and new values mixed.
     */
    public boolean parseJson(String json) {
        JSONObject root = JsonUtils.parseObject(json);
        if (root == null || root.length() == 0) {
            resultCode = -1;
            return false;
        }
        this.errMsg = root.optString("err_msg");
        this.result = root.optInt("result");
        String type = root.optString("type");
        String videoSrc = root.optString("video_src");
        if (type == null || !type.equals("video") || TextUtils.isEmpty(videoSrc)) {
            resultCode = -1;
            return false;
        }
        this.webUrl = root.optString("weburl");
        this.resultCode = root.optInt("resultCode");
        Uri uri = Uri.parse(videoSrc);
        if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        this.videoUri = uri;
        this.videoTitle = root.optString("video_title");
        this.referer = root.optString("referer");
        JSONObject headJson = root.optJSONObject("headers");
        if(headJson != null) {
            this.userAgent = headJson.optString("User-Agent");
            this.cookie = headJson.optString("Cookie");
        }
        JSONArray levelList = root.optJSONArray("video_list");
        if (levelList != null) {
            int size = levelList.length();
            videoLevels = new ReverseSparseArray(size);
            for (int i = 0; i < size; i++) {
                JSONObject levelJson = levelList.optJSONObject(i);
                String videoUrl = levelJson.optString("path");
                String level = levelJson.optString("level");
                // Integer.decode also accepts hex and octal prefixes; a non-numeric type throws
                // NumberFormatException out of this method.
                int iType = TextUtils.isEmpty(levelJson.optString("type")) ? 0 : Integer.decode(levelJson.optString("type")).intValue();
                if (iType == 1) { // mp4
                    videoType = VideoType.VIDEO_MP4;
                }
                if (videoUrl != null && !TextUtils.isEmpty(level)) {
                    // Example: "level": "2" becomes quality 3, stored only if
                    // VideoQuality.isValid(3) holds; a non-numeric level throws
                    // NumberFormatException.
                    int quality = Integer.valueOf(Integer.parseInt(level)).intValue();
                    quality++; // stored level codes are one above the JSON level
                    if (VideoQuality.isValid(quality)) {
                        int index = videoLevels.indexOfKey(quality);
                        // The first entry for a quality wins; later duplicates are ignored.
                        if (index < 0) {
                            videoLevels.put(quality, videoUrl);
                        }
                    }
                }
            }
        }
        
        JSONArray segmentsList = root.optJSONArray("segments");
        if (segmentsList != null) {
            int size = segmentsList.length();
            // Replaces the list object, so a list earlier filled through setSegments is dropped,
            // not cleared; "duration" and "size" become the total and so-far byte counts.
            segments = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject segmentJson = segmentsList.optJSONObject(i);
                DownloadProgress progress = new DownloadProgress(segmentJson.optString("url"), segmentJson.optLong("duration"));
                progress.setSoFarBytes(segmentJson.optLong("size"));
                segments.add(progress);
            }
        }
        return true;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Needs a non-negative resultCode plus either a video Uri or at least one segment.
     */
    public boolean isValid() {
        return resultCode >= 0 && (videoUri != null || segments != null && !segments.isEmpty());
    }
    
    public int getLevelCount() {
        return videoLevels != null ? videoLevels.size() : 0;
    }

    /**
     * Returns false with videoUri unchanged when this result is invalid, the quality fails
     * VideoQuality.isValid, or no non-empty path is found near it; otherwise videoUri becomes the
     * parsed nearest path.
     */
    public boolean selectLevel(int quality) {
        if (!isValid() || !VideoQuality.isValid(quality)) {
            return false;
        }
        
        String selectedPath = findNearestPath(quality);
        if (TextUtils.isEmpty(selectedPath)) {
            return false;
        }

        Uri videoUri = null;
        try {
            videoUri = Uri.parse(selectedPath);
        } catch (Exception e) {
            videoUri = null;
        }

        if (videoUri != null) {
            this.videoUri = videoUri;
            return true;
        }
        return false;
    }
    
    public String getLevelPath(Integer quality) {
        return videoLevels.get(quality);
    }

    /**
     * Levels come out from highest to lowest code, skipping any that fail VideoQuality.isValid;
     * null when none are stored, and possibly an empty list when all are skipped.
     */
    public List<VideoQuality> getAvailableLevels(final Context context) {
        List<Integer> levelList = sortedLevelKeys();
        int size = 0;
        if (levelList != null) {
            size = levelList.size();
        }
        if (size <= 0) {
            return null;
        }
        List<VideoQuality> ret = new ArrayList<VideoQuality>(size);
        for (int i = 0; i < size; i++) {
            int levelCode = levelList.get(i);
            if (!VideoQuality.isValid(levelCode)) {
                continue;
            }
            String path = getLevelPath(levelCode);
            ret.add(new VideoQuality(levelCode, path));
        }

        return ret;
    }

    public int getLevelKeyByPath(String path) {
        return findLevelKey(path);
    }

    /**
     * Empty input gives VideoQuality.UNKNOWN; otherwise the key of the first level, in ascending
     * key order, whose URL matches through indexOfValue, or UNKNOWN if none does.
     */
    private int findLevelKey(String toFound) {
        if (TextUtils.isEmpty(toFound)) {
            return VideoQuality.UNKNOWN;
        }
        int key = VideoQuality.UNKNOWN.intValue();
        int index = videoLevels.indexOfValue(toFound);
        if (index >= 0) {
            key = videoLevels.keyAt(index);
        }
        return key;
    }
    
    private List<Integer> sortedLevelKeys() {
        SparseArray<String> levels = videoLevels;
        List<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < levels.size(); i++) {
            keys.add(levels.keyAt(i));
        }
        // sort keys from high to low
        Collections.sort(keys, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareDesc((Integer) lhs, (Integer) rhs);
            }

            public int compareDesc(Integer vq1, Integer vq2) {
                // Subtracting in reverse order sorts descending: keys [1, 3, 2] become [3, 2, 1].
                return vq2 - vq1;
            }
        });

        return keys;
    }

    /**
     * Tries an exact match, then searches downward for the nearest lower code, and only then
     * upward up to VideoQuality.MAX_CODE, so a lower quality wins even when a higher one is
     * closer. Example: levels {1, 4} and quality 3 check 2, then 1, and return level 1's path.
     * Returns "" when nothing is found.
     */
    private String findNearestPath(Integer quality) {
        String path = "";
        if (!VideoQuality.isValid(quality)) {
            return path;
        }
        SparseArray<String> levels = videoLevels;
        if (levels == null) {
            return path;
        }
        int index = levels.indexOfKey(quality);
        if (index >= 0) {
            return levels.get(quality);
        }
        int key = quality;
        while (--key > VideoQuality.UNKNOWN) {
            index = levels.indexOfKey(key);
            if (index >= 0) {
                path = levels.get(key);
                break;
            }
        }
        // Also reached when a lower level exists but its path is empty, since the test is on the
        // path rather than the index.
        if (TextUtils.isEmpty(path)) {
            key = quality;
            while (++key <= VideoQuality.MAX_CODE) {
                index = levels.indexOfKey(key);
                if (index >= 0) {
                    path = levels.get(key);
                    break;
                }
            }
        }

        return path;
    }
}
