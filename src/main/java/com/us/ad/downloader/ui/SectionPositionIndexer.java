/*
 * Maps list positions to section indices and back, using parallel arrays of section titles and
 * start positions that getSectionForPosition and getSectionAt scan in order. setData replaces both
 * arrays and recomputes the largest start, which bounds the positions getSectionForPosition
 * accepts.
 */
package com.us.ad.downloader.ui;

import android.widget.SectionIndexer;

/**
 * For mapping each sections's positions to indices
 */
public class SectionPositionIndexer implements SectionIndexer {
    private String[] sections;
    private int[] positions;
    /**
     * Largest start in positions, or -1 for an empty array.
     */
    private int maxPosition = 0;

    public SectionPositionIndexer(String[] sections, int[] positions) {
        super();
        // With null sections nothing is stored, and maxPosition stays 0.
        if (sections != null) {
            this.sections = sections;
            this.positions = positions;
            maxPosition = findMaxPosition(positions);
        }
    }

    public final void setData(String[] sections, int[] positions) {
        this.sections = sections;
        this.positions = positions;
        maxPosition = findMaxPosition(positions);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index out of range gives -1 instead of throwing.
        int position = -1;
        if (section >= 0 && section < sections.length) {
            position = positions[section];
        }
        return position;
    }

    /**
     * Gives the section whose start is the last one at or below position. With positions {0, 5},
     * position 3 gives 0. As in getSectionAt, only the first sections.length starts count, since
     * the unused tail of positions holds 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int result = -1;
        // Positions above maxPosition give -1: with {0, 5}, position 7 gives -1, while
        // getSectionAt(7) gives sections[1].
        if (position >= 0 && position <= maxPosition) {
            int i;
            for (i = 0; i < sections.length; i++) {
                if (position < positions[i]) {
                    break;
                }
            }
            result = i - 1;
        }
        return result;
    }

    /**
     * Counts the starts at or below position; with positions {0, 5}, position 7 gives sections[1],
     * and position -1 breaks at once and gives null.
     */
    public final String getSectionAt(int position) {
        int min = sections.length;
        int result = -1;
        for (int i = 0; i < min; i++) {
            if (position < positions[i]) {
                break;
            }
            result++;
        }
        return (result < 0 || result >= sections.length) ? null : sections[result];
    }

    private static int findMaxPosition(int[] positionArray) {
        int max = -1;
        for (int i = 0; i < positionArray.length; ++i) {
            if (positionArray[i] > max) {
                max = positionArray[i];
            }
        }
        return max;
    }
}
