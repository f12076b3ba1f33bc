/*
 * Supplies an AdViewStyle with no custom styling. Every int and float getter returns 0, both
 * Drawable getters and cmdCommon return null, and each boolean flag returns false. The ad view
 * therefore gets no colors, sizes, padding, declaration label, ad-type label or divider from here.
 */
package com.cmcm.stimulate.video;

import android.graphics.drawable.Drawable;

import com.cmcm.ad.fetch.view.AdViewStyle;

public class AdViewSytle implements AdViewStyle {
    @Override
    public Drawable getAdBackgroundColor() {
        return null;
    }

    @Override
    public int getAdTitleTextColor() {
        return 0;
    }

    @Override
    public float getAdTitleTextSize() {
        return 0;
    }

    @Override
    public float getAdDescTextSize() {
        return 0;
    }

    @Override
    public int getAdDescTextColor() {
        return 0;
    }

    @Override
    public float getAdDeclareTextSize() {
        return 0;
    }

    @Override
    public int getAdDeclareTextColor() {
        return 0;
    }

    @Override
    public Drawable getAdDeclareBg() {
        return null;
    }

    @Override
    public int getAdHeight() {
        // Height and width come back as a plain zero, not a layout constant such as MATCH_PARENT.
        return 0;
    }

    @Override
    public int getAdWidth() {
        return 0;
    }

    @Override
    public boolean isShowADeclare() {
        return false;
    }

    @Override
    public boolean isShowAdType() {
        return false;
    }

    @Override
    public int getAdViewPaddingLeft() {
        return 0;
    }

    @Override
    public int getAdViewPaddingRight() {
        return 0;
    }

    @Override
    public int getAdViewPaddingTop() {
        return 0;
    }

    @Override
    public int getAdViewPaddingBottom() {
        return 0;
    }

    @Override
    public int getDividerLineColor() {
        return 0;
    }

    @Override
    public boolean isShowDividerLine() {
        return false;
    }

    @Override
    public Object cmdCommon(Object... objects) {
        return null;
    }

}
