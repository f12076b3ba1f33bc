/*
 * Holds an integer rectangle used for point containment and overlap tests, and recomputes its
 * center whenever the bounds are set.
 */
package com.amap.api.mapcore.util;

import com.autonavi.amap.mapcore.IPoint;

/**
 * An integer rectangle with inclusive bounds and a cached center.
 */
public class IntRect {
    public int left, top, right, bottom;
    public int centerX, centerY;

    /**
     * Arguments are ordered left, right, top, bottom.
     */
    public IntRect(int left, int right, int top, int bottom) {
        set(left, right, top, bottom);
    }

    public void set(int left, int right, int top, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Integer division truncates toward zero: left -3 and right 0 give centerX -1.
        centerX = (int) ((left + right) / 2);
        centerY = (int) ((top + bottom) / 2);
    }

    public boolean containsXY(int x, int y) {
        // Bounds are inclusive, so a point on any edge is contained.
        return (left <= x && x <= right && top <= y && y <= bottom);
    }

    public boolean containsPoint(IPoint point) {
        if (point == null) {
            return false;
        }
        return containsXY(point.x, point.y);
    }

    public boolean overlaps(int left, int right, int top, int bottom) {
        // Comparisons are strict. Rectangles that share only an edge, such as one with right 10
        // and one with left 10, do not overlap, even though containsXY counts x=10 in both.
        return left < this.right && this.left < right && top < this.bottom && this.top < bottom;
    }

    public boolean overlapsRect(IntRect rhs) {
        if (rhs == null) {
            return false;
        }
        return overlaps(rhs.left, rhs.right, rhs.top, rhs.bottom);
    }
}
