/*
 * Detects the device maker and a MIUI system: isXiaomi compares Build.BRAND with a fixed brand
 * string, and isMiui treats the device as MIUI when the MIUI version property is non-empty. That
 * property is read by running the getprop command in getSystemProperty.
 */
package com.cmcm.ad.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Miui相关工具类
 */
public final class MiuiUtils {

    public static final String XIAOMI_BRAND = "Xiaomi";
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    /**
     * 获取手机品牌信息
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 判断是否是小米手机
     *
     * @return true为小米的手机，否则为false
     */
    public static boolean isXiaomi() {
        String brand = getBrand();
        // equals is case-sensitive, so a brand reported as "xiaomi" in lower case gives false.
        return brand != null && brand.equals(XIAOMI_BRAND);
    }

    /**
     * 是否是Miui手机
     */
    public static boolean isMiui() {
        // A null from a failed read and an empty line from getprop for an unset property both
        // count as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_PROP));
    }

    /**
     * Reads a system property through the getprop command; returns null on read failure.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process process = null;
        try {
            // Starts a child process; only the first line of its output is read.
            process = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // The finally block still runs before this return, closing the reader and destroying
            // the process.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Ends the child process whether the read succeeded or failed.
                process.destroy();
            }
        }
        return line;
    }
}
