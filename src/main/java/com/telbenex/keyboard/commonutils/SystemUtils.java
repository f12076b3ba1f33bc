package com.telbenex.keyboard.commonutils;

/**
 * Device facts for reports.
 */
public class SystemUtils {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
