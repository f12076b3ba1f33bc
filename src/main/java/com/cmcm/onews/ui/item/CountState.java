/*
 * Holds click and shown counters for an item; reset zeroes both.
 */
package com.cmcm.onews.ui.item;

public class CountState {
    public int clickCount;
    public int shownCount;

    public void reset() {
        this.shownCount = 0;
        this.clickCount = 0;
    }
}
