/*
 * Describes one playable stream as a quality code plus a URL. It also keeps static tables that map
 * codes 0 to 4 to Chinese display names, and two preference orderings of the codes. The codes are
 * boxed Integers that unbox when they are used as SparseArray keys or compared.
 */
package com.cm.gags.common;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频的清晰度
 */
public class VideoQuality {

    public static final Integer UNKNOWN = -1;
    public static final Integer SOURCE = 0;
    public static final Integer SMOOTH = 1;
    public static final Integer STANDARD = 2;
    public static final Integer HIGH = 3;
    public static final Integer SUPER = 4;

    public static final Integer MIN_CODE = SOURCE;
    public static final Integer MAX_CODE = SUPER;

    /**
     * SparseArray keeps entries sorted by key, so codeOfName scans them from SOURCE upward
     * whatever the put order below.
     */
    private static final SparseArray<String> DISPLAY_NAMES = new SparseArray<String>(4);
    private static final List<Integer> PRIORITY_ORDER;
    private static final List<Integer> FALLBACK_ORDER;

    private int code;
    private String url;

    static {
        DISPLAY_NAMES.put(SUPER, "超清");
        DISPLAY_NAMES.put(HIGH, "高清");
        DISPLAY_NAMES.put(STANDARD, "标清");
        DISPLAY_NAMES.put(SMOOTH, "流畅");
        DISPLAY_NAMES.put(SOURCE, "页面源");

        PRIORITY_ORDER = new ArrayList<Integer>();
        // Neither ordering contains SOURCE. This one starts at STANDARD and puts SMOOTH last,
        // while FALLBACK_ORDER runs from SMOOTH up to SUPER.
        PRIORITY_ORDER.add(STANDARD);
        PRIORITY_ORDER.add(HIGH);
        PRIORITY_ORDER.add(SUPER);
        PRIORITY_ORDER.add(SMOOTH);

        FALLBACK_ORDER = new ArrayList<Integer>();
        FALLBACK_ORDER.add(SMOOTH);
        FALLBACK_ORDER.add(STANDARD);
        FALLBACK_ORDER.add(HIGH);
        FALLBACK_ORDER.add(SUPER);
    }

    public VideoQuality(int code, String url) {
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        // Gives null for a code that has no entry, such as UNKNOWN.
        return DISPLAY_NAMES.get(code);
    }

    public static boolean isValid(Integer code) {
        // A null code becomes UNKNOWN (-1), so it fails the 0-to-4 range check instead of throwing
        // while unboxing.
        code = (code == null) ? UNKNOWN : code;
        return code >= MIN_CODE && code <= MAX_CODE;
    }

    public static Integer codeOfName(Context context, String name) {
        // Names are compared with equals, so any String equal to a stored name matches.
        for (int i = 0; i < DISPLAY_NAMES.size(); i++) {
            if (DISPLAY_NAMES.valueAt(i).equals(name)) {
                return DISPLAY_NAMES.keyAt(i);
            }
        }
        return UNKNOWN;
    }
}
