package com.alterel.security.accessibilitysuper.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of a floating guide: the permission id it guides to ("count", e.g. 3 auto start, 15
 * lock screen) and one line per step; 【】 mark the words to tap.
 */
public class TextBundle {
    private final int count;
    private final List<CharSequence> labels;

    public TextBundle(int count, List<CharSequence> labels) {
        this.count = count;
        this.labels = labels == null ? new ArrayList<CharSequence>() : labels;
    }

    public int getCount() {
        return count;
    }

    /**
     * A copy, so callers may change it.
     */
    public List<CharSequence> getLabels() {
        return new ArrayList<>(labels);
    }
}
