/*
 * Supplies the look of an ad view: width and height, four paddings, a background drawable,
 * switches that show the ad type, the declaration and the divider, and text size and colour for
 * the declaration, description and title. cmdCommon is a varargs entry point.
 */
package com.cmcm.ad.fetch.view;

import android.graphics.drawable.Drawable;

/**
 * 广告view的样式
 */
public interface AdViewStyle {

    int getAdWidth();

    int getAdHeight();

    int getAdViewPaddingLeft();

    int getAdViewPaddingTop();

    int getAdViewPaddingRight();

    int getAdViewPaddingBottom();

    Drawable getAdBackgroundColor();

    boolean isShowAdType();

    boolean isShowADeclare();

    Drawable getAdDeclareBg();

    int getAdDeclareTextColor();

    float getAdDeclareTextSize();

    float getAdDescTextSize();

    int getAdDescTextColor();

    float getAdTitleTextSize();

    int getAdTitleTextColor();

    boolean isShowDividerLine();

    int getDividerLineColor();

    Object cmdCommon(Object... objects);

}
