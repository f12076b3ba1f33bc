/*
 * Holds the drawing state of one icon-based overlay element: offset, scale, rotation, height,
 * alpha, z-index and visibility, plus an icon index and a lock counter. Each instance gets its id
 * from IdProvider when it is constructed. The setters only store values and check no ranges, so
 * any clamping is left to the caller.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.model.BitmapDescriptor;

public class OverlayItem {
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    /**
     * Scale starts at 1, so an untouched item keeps its size, while visibility starts false and
     * alpha at 0.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private boolean visible = false;
    private float alpha = 0.0F;
    private String uniqueId;
    private float zIndex = 0.0F;
    private float rotation = 0.0F;
    private float height = 0.0F;
    //图标索引
    private int index;
    //锁定计数器
    private int lockCount = 0;
    private BitmapDescriptor icon;

    /**
     * The id is fixed here and has no setter, whereas the index can be changed later through
     * setIndex.
     */
    public OverlayItem(BitmapDescriptor icon, int i) {
        this.icon = icon;
        this.index = i;
        uniqueId = IdProvider.nextId();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    /**
     * lock and unlock are plain increments with no lower bound or synchronization, so unmatched
     * unlock calls leave getLockCount negative.
     */
    public void lock() {
        lockCount++;
    }

    public void unlock() {
        lockCount--;
    }

    public int getLockCount() {
        return lockCount;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
