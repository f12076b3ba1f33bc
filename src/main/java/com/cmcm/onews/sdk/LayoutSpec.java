/*
 * Mutable holder for how a news view is placed: its offsets, size, top, bottom and left padding,
 * and the enter and exit animation resources of the article screen. Setters return the same object
 * so they chain, and NewsUiManager keeps one through setDisplayConfig.
 */
package com.cmcm.onews.sdk;

public class LayoutSpec {
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * A value of -1 in width or height means no size was set. setSize is the only way to change
     * either field.
     */
    private int width = -1;
    private int height = -1;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    /** Window animations of the article screen; -1 keeps the system's. */
    private int enterAnim = -1;
    private int exitAnim = -1;

    public LayoutSpec() {
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public LayoutSpec setAnims(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public int getWidth() {
        return this.width;
    }

    public LayoutSpec setSize(int w, int h) {
        // Both values must be non-negative or the call changes nothing. For example, setSize(100,
        // -1) leaves width and height at their previous values, so the two are always set
        // together.
        if (w >= 0 && h >= 0) {
            this.width = w;
            this.height = h;
        }

        return this;
    }

    public int getHeight() {
        return this.height;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public LayoutSpec setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public LayoutSpec setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public LayoutSpec setPaddingBottom(int v) {
        paddingBottom = v;
        return this;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public LayoutSpec setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    public LayoutSpec setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public int getOffsetY() {
        return this.offsetY;
    }
}
