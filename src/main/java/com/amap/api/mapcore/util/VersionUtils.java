/*
 * Compares dot-separated version strings and checks their format; isVersionEqual combines both,
 * requiring two well-formed strings that compare equal.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 主要是版本比较，后期有其他的工具方法则在此处继续扩展
 */
public final class VersionUtils {

    /**
     * 比较给定的两个版本的大小
     *
     * @param version1 检验的第一个版本
     * @param version2 检验的第二个版本
     * @return version1 < version2，返回负值；version1 = version2，返回0；version1 > version2，返回正数；如果异常，返回-1
     */
    public static int compareVersion(String version1, String version2) {
        try {
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int idx = 0;
            int minLength = Math.min(versionArr1.length, versionArr2.length);
            int diff = 0;

            // Segments are compared first by length, then lexically, which orders digit strings
            // without leading zeros numerically without parsing. For 1.10 against 1.9, the second
            // segment gives a length difference of 1, so 1.10 is greater.
            while (idx < minLength
                    && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                    && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
                ++idx;
            }
            // When all shared segments match, the longer version wins: 1.2 against 1.2.0 returns
            // -1. A null argument throws, is logged, and also returns -1.
            diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
            return diff;
        } catch (Throwable ex) {
            ErrorLogger.log(ex, "Utils", "compareVersion");
            return -1;
        }
    }

    public static boolean isVersionEqual(String localVersion, String serverVersion) {
        return isVersionString(localVersion) && isVersionString(serverVersion) && compareVersion(localVersion, serverVersion) == 0;
    }

    public static boolean isVersionString(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        if (versionPattern == null) {
            // Accepts any non-empty run of digits, dots and plus signs, such as 1.2.3 or 10.
            versionPattern = Pattern.compile("[\\d+\\.]+");
        }
        return versionPattern.matcher(version).matches();
    }

    private static Pattern versionPattern = null;
}
